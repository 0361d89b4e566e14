/*
 * Gson model of the notification part of a push payload, read only through getters. Title and body
 * come either as literal text or as a resource key plus arguments. SerializedName maps the
 * snake_case keys, and the other fields bind by their Java names.
 */
package com.jalrinia.android.tracker.firebase.configuration;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * What the notification shows: literal texts, or string resource names with format args.
 */
public class AndroidNotification {

    private String title;

    private String body;

    /**
     * Names a string resource; titleLocArgs holds its format arguments, and bodyLocKey with
     * bodyLocArgs work the same way for the body.
     */
    @SerializedName("title_loc_key")
    private String titleLocKey;

    @SerializedName("title_loc_args")
    private List<String> titleLocArgs;

    @SerializedName("body_loc_key")
    private String bodyLocKey;

    @SerializedName("body_loc_args")
    private List<String> bodyLocArgs;

    private String icon;

    /**
     * Kept as the raw string sent, such as the hex form #1E88E5 in the example payload.
     */
    private String color;

    private String tag;

    public String getTitle() {
        return title;
    }

    public String getBody() {
        return body;
    }

    public String getTitleLocKey() {
        return titleLocKey;
    }

    public List<String> getTitleLocArgs() {
        return titleLocArgs;
    }

    public String getBodyLocKey() {
        return bodyLocKey;
    }

    public List<String> getBodyLocArgs() {
        return bodyLocArgs;
    }

    public String getIcon() {
        return icon;
    }

    public String getColor() {
        return color;
    }

    public String getTag() {
        return tag;
    }
}
