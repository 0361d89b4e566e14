package com.jalrinia.android.tracker.iam.view;

import android.graphics.Bitmap;

import com.jalrinia.android.tracker.iam.model.ButtonConfig;
import com.jalrinia.android.tracker.iam.model.InAppMessage;
import com.jalrinia.android.tracker.iam.model.InAppMsgAction;
import com.jalrinia.android.tracker.iam.model.TextContent;
import com.jalrinia.android.tracker.iam.view.layout.LayoutBinder;
import com.jalrinia.android.util.StringUtil;

import java.util.List;

/**
 * A message ready to be shown: the message, what the layouts need to know about it, its image
 * bitmap and the callback that receives the chosen action. The flags are derived once, from the
 * message, when the state is built; the message needs its content and layout.
 */
public class InAppMessageState {

    public InAppMessage inAppMessage;

    public InAppMessage.Layout layout;

    /**
     * Set by the view showing the message, before binding.
     */
    public LayoutBinder.Callback callback;

    /**
     * Loaded by InAppViewFactory. Stays null when loading failed, and binding then fails.
     */
    public Bitmap imageBitmap;

    public boolean hasHeader;

    /**
     * Every message can be closed, so the close button is always shown.
     */
    public boolean hasCloseButton;

    public boolean hasImage;

    public boolean hasButtons;

    /**
     * True when one of the first two buttons has its own action.
     */
    public boolean hasButtonActions;

    public boolean headerOnRight;

    /**
     * Off unless set: the close button then only dismisses, without the content action.
     */
    public boolean secondaryActionEnabled;

    private ButtonActions buttonActions;

    public InAppMessageState(InAppMessage inAppMessage) {
        this.inAppMessage = inAppMessage;
        this.layout = inAppMessage.layout;

        InAppMessage.Content content = inAppMessage.content;
        hasHeader = hasText(content.header);
        hasCloseButton = true;
        hasImage = !StringUtil.isEmpty(content.imageUrl);
        hasButtons = content.buttons != null && !content.buttons.isEmpty();
        headerOnRight = layout.headerOnRight;

        buttonActions = new ButtonActions();
        if (hasButtons) {
            List<ButtonConfig> buttons = content.buttons;
            buttonActions.firstButtonAction = buttons.get(0).action;
            buttonActions.secondButtonAction = buttons.size() > 1 ? buttons.get(1).action : null;
        }
        hasButtonActions = buttonActions.firstButtonAction != null || buttonActions.secondButtonAction != null;
    }

    private static boolean hasText(TextContent textContent) {
        return textContent != null && !StringUtil.isEmpty(textContent.getText());
    }

    /**
     * True when the title or the body has text.
     */
    public boolean hasText() {
        return hasText(getContent().title) || hasText(getContent().body);
    }

    /**
     * An image with no text, header or buttons.
     */
    public boolean isImageOnly() {
        return hasImage && !hasText() && !hasHeader && !hasButtons;
    }

    public boolean isFramed() {
        return layout.framed;
    }

    public InAppMessage.Content getContent() {
        return inAppMessage.content;
    }

    public TextContent getHeader() {
        return getContent().header;
    }

    /**
     * Run by a tap on the header, image or text.
     */
    public InAppMsgAction getPrimaryAction() {
        return getContent().action;
    }

    /**
     * Run by a button without its own action, when another button has one.
     */
    public InAppMsgAction getDefaultAction() {
        return getContent().action;
    }

    public ButtonActions getButtonActions() {
        return buttonActions;
    }

    /**
     * The own actions of the first two buttons; null where a button has none.
     */
    public static final class ButtonActions {
        public InAppMsgAction firstButtonAction;
        public InAppMsgAction secondButtonAction;
    }
}
