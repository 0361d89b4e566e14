/*
 * Value type pairing a TriggerType with a string. equals and hashCode both use type and value with
 * null-safe handling, so Triggers work in contains checks and as hash keys.
 */
package com.jalrinia.android.tracker.iam.model;

/**
 * A tracked event, or a workflow's condition: equal type and value match.
 */
public class Trigger {

    public TriggerType type;

    public String value;

    public Trigger(TriggerType type, String value) {
        this.type = type;
        this.value = value;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof Trigger)) return false;
        Trigger trigger = (Trigger) o;
        return type == trigger.type && (value != null ? value.equals(trigger.value) : trigger.value == null);
    }

    @Override
    public int hashCode() {
        // Computed as 31 * hash(type) + hash(value), with null parts counting as 0, consistent
        // with equals.
        int result = type != null ? type.hashCode() : 0;
        return 31 * result + (value != null ? value.hashCode() : 0);
    }
}
