/*
 * Mutable settings bean the app fills to shape the notifications the tracker builds: channel,
 * channel description, group, sound and vibration. Every field starts null and has a plain getter
 * and setter with no checks.
 */
package com.jalrinia.android.tracker.firebase.configuration;

import android.net.Uri;

/**
 * App-side settings for the notifications the tracker builds: channel, group, sound and vibration.
 */
public class PNCustomConfiguration {

    private String channelID;
    private String channelDescription;
    private String groupID;
    private Uri sound;
    /**
     * Setter and getter pass the same array reference without copying, so later changes by the
     * caller show through.
     */
    private long[] vibratePattern;

    public String getChannelID() {
        return channelID;
    }

    public void setChannelID(String channelID) {
        this.channelID = channelID;
    }

    public String getChannelDescription() {
        return channelDescription;
    }

    public void setChannelDescription(String channelDescription) {
        this.channelDescription = channelDescription;
    }

    public String getGroupID() {
        return groupID;
    }

    public void setGroupID(String groupID) {
        this.groupID = groupID;
    }

    public Uri getSound() {
        return sound;
    }

    public void setSound(Uri sound) {
        this.sound = sound;
    }

    public long[] getVibratePattern() {
        return vibratePattern;
    }

    public void setVibratePattern(long[] vibratePattern) {
        this.vibratePattern = vibratePattern;
    }
}
