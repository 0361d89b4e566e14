/*
 * Holds the in-app messages reply as raw strings: instant_workflows maps by its SerializedName and
 * recommendations by its field name.
 */
package com.jalrinia.android.tracker.core.rest.response;

import com.google.gson.annotations.SerializedName;

public class InAppMessagesResponse extends BaseResponse
{
    @SerializedName("instant_workflows")
    public String instantWorkflows;

    public String recommendations;

    @Override
    public String toString() {

        return "ResponseBody{" +
                "instant_workflows='" + instantWorkflows + '\'' +
                ", recommendations='" + recommendations + '\'' +
                '}';
    }
}
