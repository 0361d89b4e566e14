package com.jalrinia.android.tracker.iam.model;

/**
 * One text section of a message. Color is a string Color.parseColor accepts; alignment is read
 * by GravityMapper, and 0 keeps the layout's own alignment.
 */
public class TextContent {

    private String text;

    private String color;

    private int alignment;

    public String getText() {
        return text;
    }

    public String getColor() {
        return color;
    }

    public int getAlignment() {
        return alignment;
    }
}
