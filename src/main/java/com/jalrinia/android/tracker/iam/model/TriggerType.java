package com.jalrinia.android.tracker.iam.model;

/**
 * Kinds of tracked events a workflow can react to. Written by name in the workflow JSON.
 */
public enum TriggerType {
    NEW_SESSION,
    SCREEN_VIEW,
    ACTION,
    PURCHASE
}
