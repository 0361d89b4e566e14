package com.jalrinia.android.tracker.iam.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Shows message messageId when any of its triggers is tracked.
 */
public class Workflow {

    @SerializedName("message_id")
    public int messageId;

    public List<Trigger> triggers;
}
