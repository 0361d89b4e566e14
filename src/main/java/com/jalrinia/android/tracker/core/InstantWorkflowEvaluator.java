/*
 * Turns finished tracker tasks into triggers and matches them against instant workflows to queue
 * in-app messages for display. Successful session and user tasks request messages. The message
 * response installs workflows, caches messages, enqueues recommended ids directly and starts
 * EvalWorker. Triggers that arrive before the first response are buffered, then flushed into a
 * queue sized to the workflow count. EvalWorker enqueues the message id of the first workflow
 * whose triggers contain the trigger. lock guards workflows, the buffer, the queue and evaluating,
 * and InAppMessageManager also takes it when removing a used-up workflow.
 */
package com.jalrinia.android.tracker.core;

import com.google.gson.reflect.TypeToken;
import com.jalrinia.android.task.Task;
import com.jalrinia.android.task.TaskExecutor;
import com.jalrinia.android.task.TaskListener;
import com.jalrinia.android.tracker.NUModule;
import com.jalrinia.android.tracker.TaskType;
import com.jalrinia.android.tracker.core.internal.TrackerState;
import com.jalrinia.android.tracker.core.rest.response.InAppMessagesResponse;
import com.jalrinia.android.tracker.core.rest.request.TrackerRequest;
import com.jalrinia.android.tracker.iam.model.InAppMessage;
import com.jalrinia.android.tracker.iam.model.InstantWorkflowPayload;
import com.jalrinia.android.tracker.iam.model.Trigger;
import com.jalrinia.android.tracker.iam.model.TriggerType;
import com.jalrinia.android.tracker.iam.model.Workflow;
import com.jalrinia.android.tracker.model.NUEvent;
import com.jalrinia.android.util.GsonUtils;
import com.jalrinia.android.util.StringUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class InstantWorkflowEvaluator implements TaskListener, NUModule {
  private static Logger logger = LoggerFactory.getLogger(InstantWorkflowEvaluator.class);
  final Object lock = new Object();
  /**
   * Stays false until the first successful message response, and nothing sets it back afterwards.
   */
  private boolean evaluating;
  List<Workflow> workflows;
  private Thread evalThread;
  private List<Trigger> bufferedEvents;
  private BlockingQueue<Trigger> pendingEvents;

  public InstantWorkflowEvaluator() {}

  @Override
  public final void initialize(TrackerState sdk) {
    if (sdk.config.inAppMessagesEnabled) TaskExecutor.getInstance().addListener(this);
  }

  @Override
  public final void disable() {
    if (evalThread != null) evalThread.interrupt();
  }

  @Override
  public final void onTaskDone(Task task) {
    // Failed tasks never produce triggers or requests.
    if (!task.getResult().isSuccess()) return;

    switch(task.getTaskType()) {
      case SESSION_INITIALIZATION:
        // There is no break, so a new session also falls through to the TRACK_USER case and
        // requests messages.
        enqueueEvent(TriggerType.NEW_SESSION, "true");
      case TRACK_USER: {
        if (NUTrackerImpl.getInstance().session.config.inAppMessagesEnabled) {
          RequestDispatcherUtil.dispatchRequest(TaskType.REQUEST_IN_APP_MESSAGES, null, null);
        }
        break;
      }
      case REQUEST_IN_APP_MESSAGES: {
        InAppMessagesResponse response = (InAppMessagesResponse) task.getResult();

        synchronized (lock) {
          try {
            // Workflows are replaced only when the payload has both workflows and messages;
            // otherwise the previous list stays.
            if ( !StringUtil.isEmpty(response.instantWorkflows)) {
              String json = response.instantWorkflows;
              try {
                InstantWorkflowPayload res = GsonUtils.deserializeJSONObject(json, new TypeToken<InstantWorkflowPayload>() {}.getType());
                if (res.workflows != null && ! res.workflows.isEmpty()) {
                  if (res.messages != null && !res.messages.isEmpty()) {
                    workflows = res.workflows;

                    //do a quick cache
                    InAppMessageCache cache = NUTrackerImpl.getInstance().getModule(InAppMessageCache.class);
                    cache.saveMessages(res.messages);
                  }
                }
              }
              catch (Exception e) {
                logger.debug("Exception on instant workflow caching prepare: ", e);
              }
            }
            if ( !StringUtil.isEmpty(response.recommendations)) {
              try {
                List<InAppMessage> messages = GsonUtils.deserializeJSONObject(response.recommendations, new TypeToken<List<InAppMessage>>() {}.getType());
                if (messages != null && ! messages.isEmpty()) {
                  //do a quick cache
                  InAppMessageCache cache = NUTrackerImpl.getInstance().getModule(InAppMessageCache.class);
                  cache.saveMessages(messages);

                  // Recommended messages are enqueued for display straight away, without going
                  // through workflow matching.
                  for (InAppMessage iam : messages) NUTrackerImpl.getInstance().getModule(InAppMessageManager.class).enqueue(iam.id);
                }
              }
              catch (Exception e) {
                logger.debug("Exception on instant workflow caching prepare: ", e);
              }
            }
            //start looping (if not already)
            if (workflows != null && (evalThread == null || ! evalThread.isAlive())) {
              pendingEvents = new ArrayBlockingQueue<>(workflows.size());
              evalThread = new Thread(new EvalWorker());
              evalThread.join();
              evalThread.start();
            }

            // From here on, enqueueEvent offers triggers directly to the queue instead of
            // buffering them.
            evaluating = true;
            flushBufferedEvents();
          }
          catch (InterruptedException e) {
            logger.debug("Exception on eval thread start: ", e);
          }
        }
        break;
      }
      case TRACK_SCREEN: {
        String screen = (String) ((TrackerRequest)task).getInput();
        enqueueEvent(TriggerType.SCREEN_VIEW, screen);
        break;
      } case TRACK_EVENT:
        trackActionEvents((List<NUEvent>) ((TrackerRequest)task).getInput());
        break;
      case TRACK_PURCHASE:
        enqueueEvent(TriggerType.PURCHASE, "true");
        break;
    }
  }

  @Override
  public final int getPriority() {
    return 0;
  }

  /**
   * Must run under lock. Triggers are kept until pendingEvents exists; those that do not fit are
   * dropped by offer.
   */
  private void flushBufferedEvents() {
    if (pendingEvents != null && bufferedEvents != null && !bufferedEvents.isEmpty()) {
      for (Trigger trigger : bufferedEvents) {
        pendingEvents.offer(trigger);
      }
      bufferedEvents.clear();
    }
  }

  private void trackActionEvents (List<NUEvent> events) {
    for (NUEvent event : events) {
      enqueueEvent(TriggerType.ACTION, event.getEventName());
    }
  }

  private void enqueueEvent(TriggerType type, String value) {
    synchronized (lock) {
      Trigger trigger = new Trigger(type, value);

      // Before evaluation starts, triggers are kept in a list that grows past its initial capacity
      // of 100.
      if (!evaluating) {
        if (bufferedEvents == null) bufferedEvents = new ArrayList<>(100);
        bufferedEvents.add(trigger);
      }
      else {
        // When there are no workflows, the trigger is discarded.
        if (workflows != null &&  ! workflows.isEmpty()) pendingEvents.offer(trigger);
      }
    }
  }

  private final class EvalWorker implements Runnable {
    @Override
    public final void run() {

      try {
        while (true) {
          // Blocks until a trigger arrives.
          Trigger event = pendingEvents.take();

          synchronized (lock) {
            Integer messageId = null;

            for (Workflow w : workflows) {
              // Matching depends on Trigger equality, and the first workflow in list order wins.
              if (w.triggers != null && w.triggers.contains(event)) {
                messageId = w.messageId;
                break;
              }
            }
            if (messageId != null) {
              NUTrackerImpl.getInstance().getModule(InAppMessageManager.class).enqueue(messageId);
            }
          }
        }
      }
      catch (Exception e) {
        // An interrupt from disable ends the loop here.
        logger.warn("EvalWorker exception: ", e);
      }
    }
  }
}
