package com.jalrinia.android.tracker.iam.model;

import java.util.List;

/**
 * The instant_workflows JSON of an in-app messages response: the workflows and the messages they
 * show.
 */
public class InstantWorkflowPayload {

    public List<Workflow> workflows;

    public List<InAppMessage> messages;
}
