/*
 * Holds the runtime state that the request classes share: init status, cookies, user, config and
 * caches. The constructor makes an unloaded SdkConfig. init(Context) starts afresh: it clears the
 * session cookie, makes a new user and cache, and restores the device cookie saved under
 * device_cookie_key, which is null if none was stored.
 */
package com.jalrinia.android.tracker.core.internal;

import android.content.Context;

import com.jalrinia.android.R;
import com.jalrinia.android.tracker.AppCache;
import com.jalrinia.android.tracker.core.NUConnectivityChangeReceiver;
import com.jalrinia.android.tracker.model.NUUser;
import com.jalrinia.android.util.StringUtil;

public final class TrackerState {
    public InitStatus status = InitStatus.NONE;
    public boolean ready;
    public String deviceCookie;
    public String sessionCookie;
    public NUUser user;
    public SdkConfig config;
    public AppCache appCache;
    public NUConnectivityChangeReceiver connectivityReceiver;
    private String sdkVersion;


    public TrackerState() {
        config = new SdkConfig();
    }

    public void init(Context context) {
        sessionCookie = null;
        user = new NUUser();
        appCache = new AppCache(context);
        deviceCookie = PreferenceStore.getString(context, "device_cookie_key");

    }

    public String getTrackingId() {
        // With requireApiKey false, the default, the wid serves as the tracking id.
        return config.requireApiKey ? config.apiKey : config.wid;
    }

    /**
     * False once the tracker is disabled (SdkConfig.enabled).
     */
    public boolean isActive() {
        return config.enabled;
    }

    public boolean isInitialized() {
        return status != null && status.equals(InitStatus.INITIALIZED);
    }

    public String getSdkVersion(Context context) {

        // The version resource is read once and cached, and an empty value is looked up again on
        // the next call.
        if (StringUtil.isEmpty(sdkVersion)) {

            sdkVersion = context.getResources().getString(R.string.sdk_version);
        }
        return sdkVersion;
    }
}
