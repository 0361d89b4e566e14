/*
 * Shows in-app messages one at a time as fragments over the resumed activity. Ids enter through
 * enqueue into a bounded queue, and DisplayWorker takes each one, stores its view in
 * InAppMessageCache and waits on lock. Lifecycle callbacks track the resumed activity; two seconds
 * after a resume, delayedShowTask adds the fragment on the main thread when a view is pending, the
 * keyboard is hidden and the activity is in portrait. On a confirmed dismiss, dismissTask updates
 * the message's remaining count, clears the pending view and notifies lock, so the worker moves on
 * to the next id. initialize must run before enqueue or disable, since both use fields it sets.
 */
package com.jalrinia.android.tracker.core;

import android.app.Activity;
import android.app.Application;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.jalrinia.android.R;
import com.jalrinia.android.task.TaskExecutor;
import com.jalrinia.android.task.TaskFactory;
import com.jalrinia.android.tracker.NUModule;
import com.jalrinia.android.tracker.core.internal.TrackerState;
import com.jalrinia.android.tracker.core.rest.response.BaseResponse;
import com.jalrinia.android.tracker.iam.exception.InAppMessageException;
import com.jalrinia.android.tracker.iam.model.InAppMessage;
import com.jalrinia.android.tracker.iam.model.Workflow;
import com.jalrinia.android.tracker.iam.view.InAppMessageFragment;
import com.jalrinia.android.tracker.iam.view.InAppMessageState;
import com.jalrinia.android.tracker.iam.view.InAppViewFactory;
import com.jalrinia.android.tracker.iam.view.util.DisplayDimens;
import com.jalrinia.android.tracker.iam.view.util.KeyboardVisibility;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Callable;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class InAppMessageManager implements NUModule {
  private static Logger logger = LoggerFactory.getLogger(InAppMessageManager.class);
  /**
   * Every Runnable in this class is posted here, so they all run on the main thread.
   */
  Handler mainHandler = new Handler(Looper.getMainLooper());
  private final Object lock = new Object();
  private BlockingQueue<Integer> pendingIds;
  private Thread workerThread;
  /**
   * Kept so onActivityPaused can cancel a resume that was posted but has not run yet.
   */
  Runnable resumeTask;
  /**
   * Set by resumeTask and cleared on pause, so null means no activity is currently resumed.
   */
  WeakReference<Activity> activityRef;
  Runnable delayedShowTask;
  /** The fragment that shows the pending view, while it is added to an activity. */
  WeakReference<InAppMessageFragment> shownFragment;
  private Runnable dismissTask;
  /**
   * Written by the keyboard listener of every created activity, so the last report from any
   * activity wins.
   */
  boolean keyboardShown;
  private InAppMessageFragment.DismissListener dismissListener;
  private Application.ActivityLifecycleCallbacks lifecycleCallbacks;

  /** The original orientation. */
  private Integer originalOrientation;

  @Override
  public final void initialize(final TrackerState sdk) {
    try {
      Application application = NUTrackerImpl.getInstance().application;

      delayedShowTask = new Runnable() {
        @Override
        public final void run() {
          // Nothing to show without a pending in-app view, nor while it still shows on an earlier
          // activity (its fragment is still added there).
          if (NUTrackerImpl.getInstance().getModule(InAppMessageCache.class).getInAppView() == null
              || (shownFragment != null && shownFragment.get() != null && shownFragment.get().isAdded())) {
            return;
          }

          Activity activity = null;
          // Only a resumed portrait activity with no keyboard shown gets the message; otherwise
          // nothing is shown until the next resume posts this task again.
          if (activityRef != null && !keyboardShown) {
            Activity resumedActivity = activityRef.get();
            if ((resumedActivity != null) && (!resumedActivity.isFinishing()) && (resumedActivity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT)) {
              // get original orientation
              originalOrientation = resumedActivity.getRequestedOrientation();
              // lock orientation
              resumedActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_NOSENSOR);
              activity = resumedActivity;
            }
          }
          if (activity == null) return;
          InAppMessageFragment dialogFragment = new InAppMessageFragment();
          dialogFragment.dismissListener = dismissListener;
          // Kept weakly so a later run can see whether this fragment is still added.
          shownFragment = new WeakReference<>(dialogFragment);

          // A full-size RelativeLayout with id in_app_msg_mask is added to the window's root view
          // and then used as the container of the fragment transaction.
          ViewGroup rootView = (ViewGroup) activity.findViewById(android.R.id.content).getRootView();

          RelativeLayout layout = new RelativeLayout(activity);
          layout.setGravity(Gravity.CENTER);
          RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
          layout.setLayoutParams(params);
          layout.setId(R.id.in_app_msg_mask);

          rootView.addView(layout);
          FragmentManager fm = activity.getFragmentManager();
          FragmentTransaction transaction = fm.beginTransaction();
          // Only an enter animation is set; 0 means no exit animation.
          transaction.setCustomAnimations(R.animator.nextuser_iam_slide_in_animation, 0);
          transaction.add(R.id.in_app_msg_mask, dialogFragment, "nextuser.nextuser_iam_fragment");
          transaction.commit();
        }
      };
      // Posted to the main thread when a dismiss is confirmed. It hands the cache update to the
      // task executor, which wakes DisplayWorker, waiting on lock, only after the update, so the
      // next queued id can be shown.
      dismissTask = new Runnable() {
        @Override public final void run() {
          synchronized (lock) {
          TaskExecutor.getInstance().execute(TaskFactory.create(new Callable() {
                  @Override public final Object call() throws Exception {
                    InAppMessageCache cache = NUTrackerImpl.getInstance().getModule(InAppMessageCache.class);
                    synchronized (cache.viewLock) {
                      InAppMessage iam = cache.inAppView.inAppMessage;
                      // A negative remaining skips the counting and the stored-list update, and
                      // only the pending view is cleared.
                      if (iam.remaining >= 0) {
                        // At 0 the message has used its last showing, so the workflow that
                        // triggers it is removed and it is dropped from the stored list.
                        // Otherwise, for example, remaining 2 becomes 1 and the message is stored
                        // again.
                        boolean deleted = iam.remaining == 0;

                        if (deleted) {
                          InstantWorkflowEvaluator evaluator = NUTrackerImpl.getInstance().getModule(InstantWorkflowEvaluator.class);
                          int id = iam.id;
                          synchronized (evaluator.lock) {
                            if (evaluator.workflows != null) {
                              //clean up triggers, we don't need more
                              Workflow workflow = null;
                              for (Workflow w : evaluator.workflows) {
                                if (w.messageId == id) {
                                  workflow = w;
                                  break;
                                }
                              }
                              if (workflow != null) evaluator.workflows.remove(workflow);
                            }
                          }
                        }
                        else {
                          iam.remaining--;
                        }

                        synchronized (cache.messagesLock) {
                          try {
                            List<InAppMessage> msgs = cache.loadMessages();
                            if (msgs != null) {
                              // contains and remove depend on InAppMessage equality. Removing and
                              // appending moves the updated copy to the end of the list before the
                              // write.
                              if (msgs.contains(iam)) {
                                msgs.remove(iam);
                                if (!deleted) msgs.add(iam);
                                cache.writeMessages(msgs);
                              }
                            }
                          } catch (InAppMessageException e) {
                            InAppMessageCache.logger.warn("Could not update inAppMessage #" + iam.id, e);
                          }
                        }
                      }
                      // Cleared in every case, so delayedShowTask has nothing to show until the
                      // worker sets the next view.
                      cache.inAppView = null;
                      InAppMessageCache.logger.info("pending iam is null");
                    }
                    // The worker holds lock from setting the view until wait() releases it, so
                    // this notify cannot arrive before the worker is waiting.
                    synchronized (lock) {
                      lock.notify();
                    }
                    return new BaseResponse();
                  }
                }, "clear_pending_iam"
              )
            );
            logger.info("Iam dismissed operation completed");
          }
        }
      };
      dismissListener = new InAppMessageFragment.DismissListener() {
        @Override
        public final void onDismiss(boolean dismiss) {
          // The orientation is restored whether or not the dismiss is confirmed.
          if (activityRef != null && originalOrientation != null) {
            activityRef.get().setRequestedOrientation(originalOrientation);
            originalOrientation = null;
          }
          // When dismiss is false, only the orientation is restored, and the worker keeps waiting
          // with the same view pending.
          if (dismiss) mainHandler.post(dismissTask);
        }
      };
      new DisplayDimens(application.getApplicationContext());
      // The queue holds up to 100 ids. offer in enqueue returns false when it is full, and the id
      // is dropped.
      pendingIds = new ArrayBlockingQueue<>(100);
      // Add listener to keep track of activities
      lifecycleCallbacks = new Application.ActivityLifecycleCallbacks() {
        @Override public final void onActivityCreated(final Activity activity, final Bundle bundle) {
          // Registered for every created activity, and each listener writes the same shared flag.
          KeyboardVisibility.KeyboardListener listener = new KeyboardVisibility.KeyboardListener() {
            @Override
            public final void onKeyboardVisibilityChanged(boolean shown) {
              keyboardShown = shown;
            }
          };
          KeyboardVisibility.register(activity, listener);
        }

        @Override public final void onActivityStarted(Activity activity) {
        }

        @Override public final void onActivityDestroyed(Activity activity) {
        }

        // The activity is recorded on a later main-loop turn, and the show is scheduled 2000 ms
        // after that.
        @Override public final void onActivityResumed(final Activity activity) {
          resumeTask = new Runnable() {
            @Override public final void run() {
              activityRef = new WeakReference<>(activity);
              mainHandler.postDelayed(delayedShowTask, 2000);
            }
          };
          mainHandler.post(resumeTask);
        }

        @Override public final void onActivityPaused(Activity activity) {
          // Pausing cancels any scheduled show, so a message is shown only after an activity has
          // stayed resumed for the whole delay.
          activityRef = null;
          mainHandler.removeCallbacks(delayedShowTask);
          if (resumeTask != null) mainHandler.removeCallbacks(resumeTask);
        }

        @Override public final void onActivityStopped(Activity activity) {
        }

        @Override public final void onActivitySaveInstanceState(Activity activity, Bundle bundle) {

        }
      };
      application.registerActivityLifecycleCallbacks(lifecycleCallbacks);

      workerThread = new Thread(new DisplayWorker());
      workerThread.join();
      workerThread.start();

    } catch (Exception ex) {
      // Any failure during setup is only logged, and the fields set before it stay as they are.
      logger.error("Could not start NUIAMUIManager...", ex);
    }
  }

  @Override public final void disable() {
    // Interrupting the worker ends its take() or wait() with an InterruptedException, which
    // DisplayWorker catches and which ends its loop.
    workerThread.interrupt();
    NUTrackerImpl.getInstance().application.unregisterActivityLifecycleCallbacks(lifecycleCallbacks);
  }

  public final void enqueue(int messageId) {
    // Ignores an id that is already queued, so enqueue(5) twice before it is taken leaves one
    // entry. An id that has already been taken can be queued again.
    if (!pendingIds.contains(messageId)) {
      pendingIds.offer(messageId);
    }
  }

  /**
   * Holds lock from setting the pending view until wait() releases it, and not while it waits for
   * the next id. An id with no cached message is skipped without waiting. Interrupting the thread
   * ends the loop through the catch.
   */
  private final class DisplayWorker implements Runnable {
    @Override
    public final void run() {
        try {
          while (true) {
            // Blocks until an id arrives.
            int id = pendingIds.take();
            InAppMessage iam = NUTrackerImpl.getInstance().getModule(InAppMessageCache.class).findMessage(id);

            if (iam != null) {
              InAppMessageState view = InAppViewFactory.create(iam);
              InAppMessageCache cache = NUTrackerImpl.getInstance().getModule(InAppMessageCache.class);
              // Takes lock before viewLock. The dismiss callable takes viewLock and then lock one
              // after the other, never nested.
              synchronized (lock) {
                synchronized (cache.viewLock) {
                  cache.inAppView = view;
                }
                lock.wait();
              }
            }
          }
        } catch (Exception e) {
          logger.warn("DisplayWorker Thread interrupted by user...", e);
        }
    }
  }
}
