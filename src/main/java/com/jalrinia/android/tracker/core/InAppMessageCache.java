/*
 * Stores in-app messages as one JSON list in the AppCache file keyed "iams_json". initialize must
 * run first to bind appCache and cacheFile. saveMessages reads the stored list, unites it with the
 * new messages in a HashSet and rewrites the file, so equal messages collapse and order is not
 * kept. findMessage reads the same list and scans it by id. Both hold messagesLock, so a read
 * never sees a half-rewritten file from this class, while the view state has its own viewLock.
 */
package com.jalrinia.android.tracker.core;

import com.google.gson.reflect.TypeToken;
import com.jalrinia.android.tracker.AppCache;
import com.jalrinia.android.tracker.NUModule;
import com.jalrinia.android.tracker.core.internal.TrackerState;
import com.jalrinia.android.tracker.iam.exception.InAppMessageException;
import com.jalrinia.android.tracker.iam.model.InAppMessage;
import com.jalrinia.android.tracker.iam.view.InAppMessageState;
import com.jalrinia.android.util.GsonUtils;
import com.jalrinia.android.util.IOUtil;

import java.io.File;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Handle to service holding resources for In-App messages.
 */
public class InAppMessageCache implements NUModule {

    static Logger logger = LoggerFactory.getLogger(InAppMessageCache.class);

    final Object messagesLock = new Object();
    final Object viewLock = new Object();

    InAppMessageState inAppView;

    private File cacheFile;

    private AppCache appCache;

    @Override
    public final void initialize(TrackerState sessionContext) {
        this.appCache = sessionContext.appCache;
        this.cacheFile = appCache.getFileForKey("iams_json");
    }

    @Override
    public final void disable() {
    }

    /**
     * Returns the first stored message whose id matches. It returns null when the file is missing,
     * empty or unreadable, or when no message matches; read errors are logged, not thrown.
     */
    public final InAppMessage findMessage(int id) {
        synchronized (messagesLock) {
            try {
                List<InAppMessage> messages = loadMessages();
                if (messages != null && !messages.isEmpty()) {
                    for (InAppMessage m : messages) {
                        if (m.id == id) {
                            return m;
                        }
                    }
                }
            } catch (InAppMessageException e) {
                logger.warn("Could not fetch inAppMessage #" + id, e);
            }
        }
        return null;
    }

    /**
     * If reading fails, nothing is written, since the exception skips both branches. A missing
     * file gives a null list, and then the new messages are written alone.
     */
    public final void saveMessages(List<InAppMessage> messages) {
        synchronized (messagesLock) {
            try {
                List<InAppMessage> previousMessages = loadMessages();
                if (previousMessages != null) {
                    HashSet<InAppMessage> mergeSet = new HashSet<>();
                    mergeSet.addAll(previousMessages);
                    mergeSet.addAll(messages);
                    writeMessages(mergeSet);
                } else {
                    writeMessages(messages);
                }
            } catch (InAppMessageException e) {
                logger.warn("Could not persist inAppMessages:", e);
            }
        }
    }

    /**
     * Returns null when the cache file does not exist, which callers treat as no stored messages.
     * Any read or parse failure is logged and rethrown, wrapped.
     */
    final List<InAppMessage> loadMessages() throws InAppMessageException {
        try {
            if (!appCache.containsFile(this.cacheFile)) {
                return null;
            }
            String json = IOUtil.readFromFile(this.cacheFile);
            return GsonUtils.deserializeJSONObject(json, new TypeToken<List<InAppMessage>>() {}.getType());
        } catch (Exception e) {
            logger.warn("Could not fetch inAppMessages from app cache:", e);
            throw new InAppMessageException(e);
        }
    }

    /**
     * Finds the old file by name among the cache folder's files and deletes it, then writes the
     * whole collection as fresh JSON. Any failure is logged and rethrown, wrapped.
     */
    final void writeMessages(Collection<InAppMessage> messages) throws InAppMessageException {
        try {
            if (appCache.containsFile(cacheFile)) {
                File[] files = appCache.cacheDir.listFiles();
                if (files != null && cacheFile != null) {
                    for (File f : files) {
                        if (f.getName().equals(cacheFile.getName())) {
                            f.delete();
                            break;
                        }
                    }
                }
            }
            String json = GsonUtils.serializeJSONObject(messages);
            IOUtil.writeToFile(cacheFile, json);
        } catch (Exception e) {
            logger.warn("Could not persist messages to app cache:", e);
            throw new InAppMessageException(e);
        }
    }

    /**
     * Guarded by viewLock rather than messagesLock, so reading the view never waits on file input
     * or output.
     */
    public final InAppMessageState getInAppView() {
        synchronized (viewLock) {
            return inAppView;
        }
    }
}
