/*
 * An event with a name and an optional list of at most 10 parameters. The limit is checked in
 * setParameters, which the public constructor also uses.
 */
package com.jalrinia.android.tracker.model;

import com.jalrinia.android.exception.NUUncheckedException;

import java.util.List;

public class NUEvent {

    private String eventName;

    private List<String> parameters;

    public NUEvent(String eventName, List<String> parameters) {
        this.eventName = eventName;
        setParameters(parameters);
    }

    /**
     * Subclasses using this constructor start with null parameters and bypass the size check until
     * they call setParameters.
     */
    protected NUEvent(String eventName) {
        this.eventName = eventName;
    }

    public String getEventName() {
        return eventName;
    }

    public List<String> getParameters() {
        return parameters;
    }

    /**
     * A null list or one of up to 10 entries is stored by reference as given. An 11-entry list
     * throws NUUncheckedException and leaves the previous value in place.
     */
    public void setParameters(List<String> parameters) {
        if(parameters != null && parameters.size() > 10)
            throw new NUUncheckedException("Invalid number of parameters, NUEvent supports up to 10 distinct parameters.");
        this.parameters = parameters;
    }
}
