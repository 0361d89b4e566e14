/*
 * Collects an event name and up to ten positional string parameters through chained with* calls,
 * then creates an NUEvent from them. The name is checked only when building, not in the
 * constructor, so an empty name fails late with NUUncheckedException.
 */
package com.jalrinia.android.tracker.model;

import com.jalrinia.android.exception.NUUncheckedException;
import com.jalrinia.android.util.StringUtil;

import java.util.Arrays;
import java.util.List;

public class NUEventBuilder {

    private String actionName;

    private String firstParameter;
    private String secondParameter;
    private String thirdParameter;
    private String fourthParameter;
    private String fifthParameter;
    private String sixthParameter;
    private String seventhParameter;
    private String eightParameter;
    private String ninthParameter;
    private String tenthParameter;

    public NUEventBuilder(String actionName) {
        this.actionName = actionName;
    }


    public NUEventBuilder withFirstParameter(String firstParameter) {
        this.firstParameter = firstParameter;
        return this;
    }

    public NUEventBuilder withSecondParameter(String secondParameter){
        this.secondParameter = secondParameter;
        return this;
    }

    public NUEventBuilder withThirdParameter(String thirdParameter){
        this.thirdParameter = thirdParameter;
        return this;
    }

    public NUEventBuilder withFourthParameter(String fourthParameter){
        this.fourthParameter = fourthParameter;
        return this;
    }

    public NUEventBuilder withFifthParameter(String fifthParameter){
        this.fifthParameter = fifthParameter;
        return this;
    }

    public NUEventBuilder withSixthParameter(String sixthParameter){
        this.sixthParameter = sixthParameter;
        return this;
    }

    public NUEventBuilder withSeventhParameter(String seventhParameter){
        this.seventhParameter = seventhParameter;
        return this;
    }

    public NUEventBuilder withEightParameter(String eightParameter){
        this.eightParameter = eightParameter;
        return this;
    }

    public NUEventBuilder withNinthParameter(String ninthParameter){
        this.ninthParameter = ninthParameter;
        return this;
    }

    public NUEventBuilder withTenthParameter(String tenthParameter){
        this.tenthParameter = tenthParameter;
        return this;
    }

    /**
     * This overload ignores every parameter set through the with* methods and passes the given
     * list straight on. The 10-entry limit is then enforced by NUEvent.setParameters.
     */
    public NUEvent build(List<String> parameters) {
        if(StringUtil.isEmpty(actionName))
            throw new NUUncheckedException("NUEvent Name must be defined!");

        return new NUEvent(actionName, parameters);
    }

    public NUEvent build() {
        if(StringUtil.isEmpty(actionName))
            throw new NUUncheckedException("NUEvent Name must be defined!");

        // The list always has exactly ten slots in order, with null for unset ones, so positions
        // stay fixed. If only the first and third are set, the result is [first, null, third,
        // null, …] with ten entries. That can never exceed NUEvent's limit. Arrays.asList gives a
        // fixed-size list, so adding to it later throws.
        List<String> parameters = Arrays.asList(firstParameter, secondParameter, thirdParameter,
                fourthParameter, fifthParameter, sixthParameter, seventhParameter, eightParameter
                , ninthParameter, tenthParameter);
        return new NUEvent(actionName, parameters);
    }
}
