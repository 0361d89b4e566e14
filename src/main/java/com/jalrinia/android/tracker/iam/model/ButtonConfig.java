package com.jalrinia.android.tracker.iam.model;

import com.google.gson.annotations.SerializedName;

/**
 * One footer button. Empty background colors keep the library's button colors. A null action
 * falls back to the message's default action.
 */
public class ButtonConfig {

    private String text;

    @SerializedName("text_color")
    private String textColor;

    @SerializedName("background_color")
    public String backgroundColor;

    @SerializedName("unselected_background_color")
    public String unselectedBackgroundColor;

    public InAppMsgAction action;

    public String getText() {
        return text;
    }

    public String getTextColor() {
        return textColor;
    }
}
