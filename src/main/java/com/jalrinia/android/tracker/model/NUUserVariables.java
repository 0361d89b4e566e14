/*
 * Collects string key-value pairs in a map; adding a key that exists replaces its value.
 */
package com.jalrinia.android.tracker.model;

import java.util.HashMap;
import java.util.Map;

/**
 * Key-value user variables sent to the tracker.
 */
public class NUUserVariables {

    private Map<String, String> variables = new HashMap<>();

    /**
     * Returns the live map, so changes made to it change this object too.
     */
    public Map<String, String> getVariables() {
        return variables;
    }

    public void addVariable(String key, String value) {
        variables.put(key, value);
    }
}
