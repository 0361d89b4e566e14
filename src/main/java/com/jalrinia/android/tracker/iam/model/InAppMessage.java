package com.jalrinia.android.tracker.iam.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * An in-app message as the server sends it and the cache stores it. Equal ids mean the same
 * message. remaining counts the showings left after the next one; a negative value never runs out.
 */
public class InAppMessage {

    public int id;

    public int remaining;

    @SerializedName("background_color")
    public String backgroundColor;

    @SerializedName("close_button_color")
    public String closeButtonColor;

    @SerializedName("buttons_over_image")
    public boolean buttonsOverImage;

    public Content content;

    public Layout layout;

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof InAppMessage)) return false;
        return id == ((InAppMessage) o).id;
    }

    @Override
    public int hashCode() {
        return id;
    }

    /**
     * Texts, image, buttons and the action run by a tap on the message. Every part may be absent.
     */
    public static class Content {

        public TextContent header;

        public TextContent title;

        public TextContent body;

        @SerializedName("image_url")
        public String imageUrl;

        public List<ButtonConfig> buttons;

        public InAppMsgAction action;
    }

    /**
     * type is a LayoutType constant. position is read by PositionUtil (skinny layout only); framed
     * and headerOnRight shape the skinny layout too.
     */
    public static class Layout {

        public int type;

        public int position;

        public boolean framed;

        @SerializedName("header_on_right")
        public boolean headerOnRight;
    }
}
