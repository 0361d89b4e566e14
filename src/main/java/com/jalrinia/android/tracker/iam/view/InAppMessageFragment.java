/*
 * Fragment that displays the in-app message state held by InAppMessageCache. onCreateView picks a
 * layout from the message's layout type and installs a callback that opens the chosen action's URL
 * and then dismisses. It then binds the state through the LayoutBinder view in that layout.
 * Dismissing removes the fragment, takes the in_app_msg_mask view out of its parent and reports
 * true to dismissListener.
 */
package com.jalrinia.android.tracker.iam.view;

import android.app.Fragment;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.jalrinia.android.R;
import com.jalrinia.android.tracker.core.InAppMessageCache;
import com.jalrinia.android.tracker.core.NUTrackerImpl;
import com.jalrinia.android.tracker.iam.exception.InAppMessageException;
import com.jalrinia.android.tracker.iam.model.InAppMsgAction;
import com.jalrinia.android.tracker.iam.view.layout.LayoutBinder;
import com.jalrinia.android.tracker.iam.view.layout.mapping.SwitchMaps;
import com.jalrinia.android.util.StringUtil;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Shows the pending in-app message inside the mask view that InAppMessageManager adds to the
 * activity. Any chosen action, or a failure to bind, dismisses the message: the fragment and the
 * mask are removed and dismissListener is told.
 */
public class InAppMessageFragment extends Fragment {
    private static Logger logger = LoggerFactory.getLogger(InAppMessageFragment.class);

    /**
     * Must be set before any dismiss, which calls it without a null check.
     */
    public DismissListener dismissListener;

    public interface DismissListener {
        void onDismiss(boolean dismiss);
    }

    /**
     * LayoutType FULL and SKINNY get their own layouts; MODAL gets the modal one.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        InAppMessageState state = NUTrackerImpl.getInstance().getModule(InAppMessageCache.class).getInAppView();

        int layoutId;
        // The type is shifted to a zero-based index, so MODAL, FULL and SKINNY (1 to 3) read
        // entries 0 to 2; the looked-up case picks the layout, and any case other than 2 or 3 gets
        // the modal one.
        switch (SwitchMaps.LayoutTypeCases.indices[state.layout.type - 1]) {
            case 2:
                layoutId = R.layout.nextuser_iam_full_layout;
                break;
            case 3:
                layoutId = R.layout.nextuser_iam_skinny_layout;
                break;
            default:
                layoutId = R.layout.nextuser_iam_modal_layout;
        }
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(layoutId, container, false);

        // Set before bind so the binder's views already have the callback to report taps to.
        state.callback = new LayoutBinder.Callback() {
            @Override
            public void accept(InAppMsgAction action) {
                // Only a non-empty url is opened; if no app handles it, the error is logged and
                // the message is still dismissed.
                if (action != null && !StringUtil.isEmpty(action.url)) {
                    try {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(action.url)));
                    } catch (ActivityNotFoundException e) {
                        logger.warn("No activity can open " + action.url, e);
                    }
                }
                dismiss();
            }
        };

        try {
            ((LayoutBinder) view.findViewById(R.id.nextuser_iam_layout)).bind(state);
        } catch (InAppMessageException e) {
            logger.warn("Could not show inAppMessage #" + state.inAppMessage.id, e);
            // The view is still returned after a bind failure such as a missing image bitmap, but
            // the fragment is already being removed.
            dismiss();
        }
        return view;
    }

    private void dismiss() {
        getFragmentManager().beginTransaction().remove(this).commit();
        // Needs the fragment attached to its activity and the mask present.
        View mask = getActivity().findViewById(R.id.in_app_msg_mask);
        ((ViewGroup) mask.getParent()).removeView(mask);
        dismissListener.onDismiss(true);
    }
}
