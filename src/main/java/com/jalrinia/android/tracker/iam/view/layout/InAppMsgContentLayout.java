/*
 * Base view for an in-app message. It checks a message state, then fills its parts in a fixed
 * order: root background, parent height cap, base layout, optional header with text and close
 * button, optional image, and optional scrolling title and body. bind finds or inflates each part,
 * wires the primary action and passes the views to an abstract setup hook, so subclasses decide
 * sizes, rules and margins. Bound parts are kept in protected fields that later hooks read; for
 * example, the image hook checks whether a header was made. Subclasses also supply the header
 * layout, container and close button ids and the root background drawable.
 */
package com.jalrinia.android.tracker.iam.view.layout;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.jalrinia.android.R;
import com.jalrinia.android.tracker.iam.exception.InAppMessageException;
import com.jalrinia.android.tracker.iam.model.GravityMapper;
import com.jalrinia.android.tracker.iam.model.InAppMessage;
import com.jalrinia.android.tracker.iam.model.TextContent;
import com.jalrinia.android.tracker.iam.view.InAppMessageState;
import com.jalrinia.android.tracker.iam.view.util.InteractionRunnables;
import com.jalrinia.android.tracker.iam.view.util.ViewUtils;
import com.jalrinia.android.tracker.iam.view.component.InAppMsgImageView;
import com.jalrinia.android.tracker.iam.view.component.InAppMsgMaxHeightView;
import com.jalrinia.android.tracker.iam.view.component.InAppMsgScrollView;
import com.jalrinia.android.tracker.iam.view.component.InAppMsgTextView;
import com.jalrinia.android.util.StringUtil;

public abstract class InAppMsgContentLayout extends RelativeLayout implements LayoutBinder{
    /**
     * Holds the state from the last bind that passed both checks at the top of bind; subclass
     * hooks read it while bind is still running.
     */
    protected InAppMessageState message;

    protected LayoutInflater inflater;

    protected RelativeLayout baseLayout;
    /**
     * bind sets each of these part fields to null when the message lacks that part, so hooks test
     * them before use, while baseLayout always holds the plain lookup result.
     */
    protected LinearLayout headerLayout;
    protected RoundedCornersLayout imageContainer;
    protected InAppMsgScrollView scrollView;

    public InAppMsgContentLayout(Context context) {
        super(context);
        inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public InAppMsgContentLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The inflater is assigned in both constructors. bindHeader and the footer inflation
        // depend on it.
        inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * Throws before any view is touched when the state, its message or its callback is null, or
     * when an image is flagged but no bitmap is loaded, so a rejected bind leaves the message
     * field from the previous bind unchanged.
     */
    @Override
    public void bind(InAppMessageState message) throws InAppMessageException {

        if (message == null || message.inAppMessage == null || message.callback == null) {
            throw new InAppMessageException("Incorrect iam view data");
        }

        if (message.hasImage && message.imageBitmap == null) {
            throw new InAppMessageException("Missing image bitmap");
        }

        this.message = message;

        InAppMessage configuration = message.inAppMessage;

        // The root takes the subclass's background drawable, which tintDrawable then gets together
        // with the configured color string and the light background color from resources.
        int mainBackground = getMainLayoutBackground();
        String backgroundColorHex = configuration.backgroundColor;

        // root background
        setBackgroundResource(mainBackground);
        ViewUtils.tintDrawable(getBackground(), backgroundColorHex,
                ContextCompat.getColor(getContext(), R.color.nextuser_iam_background_light));

        // parent max height
        setupParentMaxHeight((InAppMsgMaxHeightView) getParent());

        // base layout for rest of the content
        baseLayout = (RelativeLayout) findViewById(R.id.nextuser_iam_base_layout);
        // The subclass sizes the base layout before the header or footer is inflated into it.
        setupBaseLayout(baseLayout, message);

        // header and close button
        headerLayout = message.hasHeader || message.hasCloseButton
                ? bindHeader(inflater, baseLayout,
                            getHeaderLayoutId(), getHeaderContainerId())
                : null;

        // A header is inflated when header text or a close button is wanted, and each of those is
        // looked up only if requested, so setupHeader can get a null text view or a null close
        // button, but never both.
        if (headerLayout != null) {
            InAppMsgTextView headerTextView = message.hasHeader ? bindHeaderText(headerLayout, message) : null;
            ImageButton headerCloseButton = message.hasCloseButton ? bindHeaderCloseButton(headerLayout, message, getCloseButtonIdentifier()) : null;

            setupHeader(headerLayout, headerTextView, headerCloseButton, message);
        }

        // image
        imageContainer = message.hasImage ? bindImage(message) : null;

        if (imageContainer != null) {
            // The bitmap cannot be null here, because the second check at the top of bind rejected
            // that case.
            InAppMsgImageView imageView = (InAppMsgImageView) imageContainer.findViewById(R.id.nextuser_iam_image);
            imageView.setImageBitmap(message.imageBitmap);
            setupImage(imageContainer, imageView, message);
        }

        // scroll view
        scrollView = message.hasText() ? bindScrollView(message) : null;
        // bindScrollView fills only the sections whose text is non-empty, so a hook can get a
        // section view that was never filled, for example a title view when only a body is set.
        if (scrollView != null) {
            InAppMsgTextView titleTextView = scrollView.getSectionView(InAppMsgScrollView.Section.TITLE);
            InAppMsgTextView contentTextView = scrollView.getSectionView(InAppMsgScrollView.Section.CONTENT);

            setupScrollView(scrollView, titleTextView, contentTextView, message);
        }
    }

    /**
     * Inflates the header layout as a child of the base layout, then looks the container up by id
     * across this whole view. The cast means the container id must name a LinearLayout.
     */
    private LinearLayout bindHeader(LayoutInflater inflater, RelativeLayout baseLayout,
                                    int headerLayoutId, int headerContainerId) {
        inflater.inflate(headerLayoutId, baseLayout);
        return (LinearLayout) findViewById(headerContainerId);
    }

    /**
     * Makes the header text clickable with the primary action and sets its text. The color is
     * changed only when a color string is given, and the gravity only when the alignment is
     * non-zero, so zero keeps the layout's own gravity. Color.parseColor throws
     * IllegalArgumentException for a string it cannot parse.
     */
    private InAppMsgTextView bindHeaderText(LinearLayout headerLayout, InAppMessageState message) {
        InAppMsgTextView headerTextView =
                (InAppMsgTextView) headerLayout.findViewById(R.id.nextuser_iam_main_header_text);
        ViewUtils.setViewInteractive(headerTextView, true);
        ViewUtils.setClickAction(headerTextView, InteractionRunnables.createPrimaryAction(message));
        headerTextView.setText(message.getHeader().getText());
        if (!StringUtil.isEmpty(message.getHeader().getColor())) {
            headerTextView.setTextColor(Color.parseColor(message.getHeader().getColor()));
        }
        if (message.getHeader().getAlignment() != 0) {
            headerTextView.setGravity(GravityMapper.toGravity(message.getHeader().getAlignment()));
        }
        ViewUtils.setTextSizeFromResource(getContext(), headerTextView, R.dimen.nextuser_iam_main_header_text_size);
        return headerTextView;
    }

    /**
     * Looks up the close button by the subclass's id, makes it interactive and tints its
     * background with the configured close button color; its click action is set later, in
     * setupHeader.
     */
    private ImageButton bindHeaderCloseButton(LinearLayout headerLayout, InAppMessageState message,
                                              int closeButtonId) {
        ImageButton closeButton = (ImageButton) headerLayout.findViewById(closeButtonId);
        ViewUtils.setViewInteractive(closeButton, true);
        ViewUtils.tintDrawable(closeButton.getBackground(), message.inAppMessage.closeButtonColor,
                ContextCompat.getColor(getContext(), R.color.nextuser_iam_background_light));
        return closeButton;
    }

    /**
     * The image container is looked up, not inflated, so it must already be in this view's
     * hierarchy; a tap on it runs the primary action.
     */
    private RoundedCornersLayout bindImage(InAppMessageState message) {
        RoundedCornersLayout container =
                (RoundedCornersLayout) findViewById(R.id.nextuser_iam_image_container);
        ViewUtils.setViewInteractive(container, true);
        ViewUtils.setClickAction(container, InteractionRunnables.createPrimaryAction(message));
        return container;
    }

    /**
     * Each filled section gets its own primary action runnable, and title and body use different
     * text size dimensions; at the end the scroll view itself is passed false for interactivity.
     */
    private InAppMsgScrollView bindScrollView(InAppMessageState message) {
        InAppMsgScrollView textScrollView = (InAppMsgScrollView) findViewById(R.id.nextuser_iam_scroll_view);

        // title section, only when it has text
        TextContent title = message.inAppMessage.content.title;
        Runnable titleAction = InteractionRunnables.createPrimaryAction(message);
        // A null TextContent or empty text leaves that section unfilled.
        if (title != null && !StringUtil.isEmpty(title.getText())) {
            textScrollView.fillSection(InAppMsgScrollView.Section.TITLE, title.getText(), title.getColor(),
                    title.getAlignment(), R.dimen.nextuser_iam_secondary_header_text_size, titleAction);
        }

        // content section, only when it has text
        TextContent body = message.inAppMessage.content.body;
        Runnable bodyAction = InteractionRunnables.createPrimaryAction(message);
        if (body != null && !StringUtil.isEmpty(body.getText())) {
            textScrollView.fillSection(InAppMsgScrollView.Section.CONTENT, body.getText(), body.getColor(),
                    body.getAlignment(), R.dimen.nextuser_iam_text_size, bodyAction);
        }

        ViewUtils.setViewInteractive(textScrollView, false);
        return textScrollView;
    }

    /**
     * Called from bind with this view's parent cast to the max-height view, so the parent must be
     * of that type when bind runs.
     */
    protected abstract void setupParentMaxHeight(InAppMsgMaxHeightView maxHeightView);

    protected abstract void setupBaseLayout(RelativeLayout baseLayout, InAppMessageState message);

    protected abstract void setupHeader(LinearLayout headerLayout, InAppMsgTextView headerTextView,
                                        ImageButton headerCloseButton, InAppMessageState message);

    protected abstract void setupImage(RoundedCornersLayout imageContainer, InAppMsgImageView imageView,
                                       InAppMessageState message);

    protected abstract void setupScrollView(InAppMsgScrollView scrollView, InAppMsgTextView titleTextView,
                                            InAppMsgTextView contentTextView, InAppMessageState message);

    /**
     * Resource ids each subclass supplies: the close button inside the header, the header layout
     * to inflate, the header container to look up after inflating it, and the root background
     * drawable.
     */
    protected abstract int getCloseButtonIdentifier();

    protected abstract int getHeaderLayoutId();

    protected abstract int getHeaderContainerId();

    protected abstract int getMainLayoutBackground();

}
