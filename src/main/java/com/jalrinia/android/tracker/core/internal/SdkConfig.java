/*
 * Holds SDK settings, filling some from the nextuser.properties asset when load runs and keeping
 * defaults for the rest. load reads wid, api_key, the optional URLs, log level and dev mode, then
 * insists on an identifier. TrackerState reads the package-private apiKey and requireApiKey to
 * pick its tracking id.
 */
package com.jalrinia.android.tracker.core.internal;

import android.content.Context;

import ch.qos.logback.classic.Level;

import com.jalrinia.android.exception.NUException;
import com.jalrinia.android.exception.NUUncheckedException;
import com.jalrinia.android.util.AssetsPropertyReader;
import com.jalrinia.android.util.StringUtil;

import java.io.IOException;
import java.util.Properties;

public final class SdkConfig {

    /**
     * load never sets these flags, so they keep these defaults unless other code changes them.
     */
    public boolean enabled = true;
    public boolean inAppMessagesEnabled = true;
    public boolean pushEnabled = true;
    public boolean debug = false;
    public boolean productionMode = true;
    public String wid;
    String apiKey;
    boolean requireApiKey = false;
    public Level logLevel;
    /**
     * Optional tracker_url / ai_url: replace the fixed hosts, e.g. to reach a server on this machine.
     */
    public String trackerUrl;
    public String aiUrl;
    private Properties properties;

    public void load(Context context) throws NUException {
        try {
            properties = AssetsPropertyReader.readProperties(context, "nextuser.properties");
            if (properties == null) {
                throw new NUException("nextuser.properties file missing. Please add this file inside assets folder.");
            }
            wid = properties.getProperty("wid", null);
            apiKey = properties.getProperty("api_key", null);
            trackerUrl = properties.getProperty("tracker_url", null);
            aiUrl = properties.getProperty("ai_url", null);
            // An absent log_level gives ERROR, and logback maps a name it does not recognize to
            // DEBUG.
            String logLevelName = properties.getProperty("log_level", "ERROR");
            logLevel = Level.toLevel(logLevelName);
            // Only a case-insensitive "true" turns dev mode on, so dev_mode=yes leaves
            // productionMode true.
            boolean devMode = Boolean.parseBoolean(properties.getProperty("dev_mode", "false"));
            productionMode = !devMode;
        } catch (IOException e) {
            throw new NUException("Exception occurred on reading properties file:", e);
        }

        // A required but empty api_key throws the checked NUException. Whenever that branch does
        // not fire, an empty wid throws the unchecked one, so wid is demanded even when a required
        // key is present.
        if (requireApiKey && StringUtil.isEmpty(apiKey)) {

            throw new NUException("Property *** api_key *** missing...");

        } else if (StringUtil.isEmpty(wid)) {

            throw new NUUncheckedException("Property *** wid *** missing...");
        }

    }
}
