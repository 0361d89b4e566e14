package com.jalrinia.android.tracker.iam.model;

/**
 * What a tap runs. A non-empty url is opened when the message is dismissed.
 */
public class InAppMsgAction {

    public String url;
}
