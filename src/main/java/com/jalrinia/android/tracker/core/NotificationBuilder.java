/*
 * Turns incoming push data into Android notifications and keeps one group summary notification
 * current. A data map, or the JSON held in an Intent's "data_message_key" extra, is parsed by
 * parsePayload, which reads the JSON under "nu" into a NotificationPayload. buildNotification then
 * fills a channel-bound NotificationCompat.Builder with the title, body, icons, colour and tap and
 * delete broadcasts aimed at NUNotificationsBroadcastReceiver. getConfiguration lazily builds a
 * default configuration from string resources and is also the only place that sets summaryFormat,
 * which updateSummaryNotification formats into the summary text. The summary is posted under id
 * Integer.MAX_VALUE and reports how many other notifications are showing.
 */
package com.jalrinia.android.tracker.core;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.RingtoneManager;
import android.os.Build;
import android.service.notification.StatusBarNotification;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.NotificationManagerCompat;

import com.google.gson.reflect.TypeToken;
import com.jalrinia.android.R;
import com.jalrinia.android.exception.NUException;
import com.jalrinia.android.tracker.AppCache;
import com.jalrinia.android.tracker.core.internal.PreferenceStore;
import com.jalrinia.android.tracker.core.internal.ImageRequest;
import com.jalrinia.android.tracker.firebase.configuration.AndroidConfig;
import com.jalrinia.android.tracker.firebase.configuration.AndroidNotification;
import com.jalrinia.android.tracker.firebase.configuration.PNCustomConfiguration;
import com.jalrinia.android.tracker.firebase.configuration.NotificationPayload;
import com.jalrinia.android.util.AndroidUtil;
import com.jalrinia.android.util.GsonUtils;
import com.jalrinia.android.util.StringUtil;

import java.lang.reflect.Type;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class NotificationBuilder {
    static Logger log = LoggerFactory.getLogger(NotificationBuilder.class);
    /**
     * Default configuration, built once by getConfiguration and then returned on every later call.
     */
    private PNCustomConfiguration configuration;
    /**
     * Format text for the summary body, which receives the notification count as a string; it is
     * assigned only inside getConfiguration.
     */
    private String summaryFormat;


    /**
     * Returns null when the data carries no usable "nu" payload. Otherwise it builds with the
     * given configuration, or with the lazily built default when that argument is null; an
     * NUException is logged and then rethrown.
     */
    final Notification createNotification(Context context, Map<String, String> data, PNCustomConfiguration configuration) throws NUException {

        try {
            NotificationPayload payload = parsePayload(data);
            if (payload == null) return null;
            return buildNotification(context, payload, configuration != null ? configuration : getConfiguration(context));
        } catch (NUException e) {
            log.error(e.getMessage(), e);
            throw e;
        }
    }


    /**
     * Splits the ids stored under "active_notifications_ids_key" on commas, so "12,40,12" gives
     * the set {12, 40}. A missing or empty value gives an empty set, and its size is the summary
     * count below Android M.
     */
    static Set<String> getActiveNotificationIds(Context context) {
        String ids = PreferenceStore.getString(context, "active_notifications_ids_key");

        if (!StringUtil.isEmpty(ids)) return new HashSet<String>(Arrays.asList(ids.split(",")));

        return new HashSet<String>();

    }


    final PNCustomConfiguration getConfiguration(Context context) {

        // The resource strings are read only on the first call, so later calls get the same
        // object.
        if (configuration == null) {
            configuration = new PNCustomConfiguration();
            configuration.setChannelID(context.getString(R.string.pn_channel_name));
            configuration.setChannelDescription(context.getString(R.string.pn_channel_description));
            configuration.setGroupID(context.getString(R.string.nu_notifications_group));

            summaryFormat = context.getString(R.string.pn_summary_format);
        }
        return configuration;
    }


    /**
     * Returns null when the payload has no Android config or notification, or when no channel
     * builder can be made. Any exception, such as a NumberFormatException from a non-numeric tag
     * or an IllegalArgumentException from a bad colour, is wrapped in NUException.
     */
    final Notification buildNotification(Context context, NotificationPayload payload, PNCustomConfiguration configuration) throws NUException {

        try {

            AndroidConfig androidConfig = payload.androidConfig;
            if (androidConfig == null) return null;

            AndroidNotification androidNotification = androidConfig.getNotification();

            if (androidNotification == null) return null;

            NotificationCompat.Builder notificationBuilder = createChannelBuilder(context, configuration.getChannelID(), configuration.getChannelDescription());

            if (notificationBuilder == null) return null;

            notificationBuilder.setAutoCancel(true);
            notificationBuilder.setPriority(Notification.PRIORITY_DEFAULT);
            // Sound and vibration are written onto the passed configuration, and the builder
            // takes them from there.
            configuration.setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));
            // Entries alternate off and on times in milliseconds: no delay, then three 100 ms
            // buzzes separated by 100 ms pauses.
            configuration.setVibratePattern(new long[]{0, 100, 100, 100, 100, 100});
            notificationBuilder.setSound(configuration.getSound());
            notificationBuilder.setVibrate(configuration.getVibratePattern());
            // Re-posting a notification under the same id then updates it without sounding or
            // vibrating again.
            notificationBuilder.setOnlyAlertOnce(true);
            notificationBuilder.setGroup(configuration.getGroupID());


            // The tag must parse as an int. It serves as the PendingIntent request code and as the
            // id extra the receiver gets, so tag "42" gives request code 42 and extra 42.
            // Different tags keep the PendingIntents of different notifications apart.
            int tapId = Integer.parseInt(androidNotification.getTag());
            Intent tapIntent = new Intent(context, NUNotificationsBroadcastReceiver.class);
            tapIntent.setAction("nu_pn_tap");
            tapIntent.putExtra("deleted_notification_ids_key", tapId);
            // The tap tracking events travel as a JSON string in the extra.
            tapIntent.putExtra("notification_track_event_key", GsonUtils.serializeJSONObject(payload.tapTrackEvents));
            // FLAG_UPDATE_CURRENT puts this notification's extras into an existing matching
            // PendingIntent. The delete intent below uses FLAG_CANCEL_CURRENT, so its extras are
            // replaced too.
            notificationBuilder.setContentIntent(PendingIntent.getBroadcast(context, tapId, tapIntent, PendingIntent.FLAG_UPDATE_CURRENT));


            // This uses the same tag value as the tap intent; the different action keeps the two
            // PendingIntents distinct even though they share a request code.
            int deleteId = Integer.parseInt(androidNotification.getTag());
            Intent deleteIntent = new Intent(context, NUNotificationsBroadcastReceiver.class);
            deleteIntent.setAction("nu_pn_delete");
            deleteIntent.putExtra("deleted_notification_ids_key", deleteId);
            deleteIntent.putExtra("notification_track_event_key", GsonUtils.serializeJSONObject(payload.deleteTrackEvents));
            notificationBuilder.setDeleteIntent(PendingIntent.getBroadcast(context, deleteId, deleteIntent, PendingIntent.FLAG_CANCEL_CURRENT));


            // A localisation key wins over the literal title. When it is set, the title is looked
            // up as a string resource by that name and filled with the key's arguments; the body
            // below follows the same rule.
            String notificationTitle = !StringUtil.isEmpty(androidNotification.getTitleLocKey()) ? AndroidUtil.buildStringByResourceName(context, androidNotification.getTitleLocKey(), androidNotification.getTitleLocArgs()) : androidNotification.getTitle();
            notificationBuilder.setContentTitle(notificationTitle);

            CharSequence notificationBody = !StringUtil.isEmpty(androidNotification.getBodyLocKey()) ? AndroidUtil.buildStringByResourceName(context, androidNotification.getBodyLocKey(), androidNotification.getBodyLocArgs()) : androidNotification.getBody();
            notificationBuilder.setContentText(notificationBody);
            // BigTextStyle lets the whole body show when the notification is expanded, while the
            // content text shows it collapsed.
            notificationBuilder.setStyle(new NotificationCompat.BigTextStyle().bigText(notificationBody));


            // A payload without an icon name falls back to the application icon.
            notificationBuilder.setSmallIcon(getSmallIconResId(context, androidNotification));

            //load remote large icon

            if (androidConfig.getData() != null && androidConfig.getData().containsKey("big_icon_url") && !StringUtil.isEmpty(androidConfig.getData().get("big_icon_url"))) {
                // The icon URL is passed to the loader through request.url.
                ImageRequest request = new ImageRequest();
                // Width and height both come from the same resource value, so the requested icon
                // is square.
                request.reqHeight = context.getResources().getInteger(R.integer.large_icon_size);
                request.reqWidth = context.getResources().getInteger(R.integer.large_icon_size);
                request.useLargerDimensions = true;
                request.url = androidConfig.getData().get("big_icon_url");
                ImageLoader loader = getImageLoader(context);
                // If the loader returns null, the notification is posted without a large icon.
                if (loader.loadBitmap(request) != null) {
                    Bitmap bitmap = loader.loadBitmap(request);
                    notificationBuilder.setLargeIcon(bitmap);
                }
            }


            // setColor is applied only on Lollipop and later. The string goes through
            // Color.parseColor, so "#FF0000" works, while an unparseable value throws and ends up
            // as NUException.
            if (!StringUtil.isEmpty(androidNotification.getColor()) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
                notificationBuilder.setColor(Color.parseColor(androidNotification.getColor()));

            return notificationBuilder.build();
        } catch (Exception e) {
            throw new NUException(e.getMessage(), e);
        }
    }

    /**
     * Recounts the notifications on show, then either posts the group summary under id
     * Integer.MAX_VALUE or cancels it when nothing is left. summaryFormat must already have been
     * set through getConfiguration.
     */
    final void updateSummaryNotification(Context context, PNCustomConfiguration configuration, AndroidNotification androidNotification) throws NUException {
        try {

            Thread.sleep(100);
            int size = 0;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

                NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

                if (manager != null) {
                    StatusBarNotification[] barNotifications = manager.getActiveNotifications();

                    boolean summary = false;
                    for (StatusBarNotification notification : barNotifications) {
                        // The summary is itself one of the active notifications, so it is left out
                        // of the count: four active including the summary gives size 3.
                        if (notification.getId() == Integer.MAX_VALUE) {
                            summary = true;
                            break;
                        }
                    }
                    size = summary ? barNotifications.length - 1 : barNotifications.length;
                }

            } else {

                // Below M the count comes from the stored id set instead of the system.
                size = getActiveNotificationIds(context).size();
            }

            NotificationManagerCompat notificationManager = NotificationManagerCompat.from(context);
            if (size > 0) {

                // The count is passed as a String, so the format has to take it with %s.
                String body = String.format(summaryFormat, String.valueOf(size));

                NotificationCompat.Builder summaryBuilder = createChannelBuilder(context, configuration.getChannelID(), configuration.getChannelDescription());

                if (summaryBuilder == null) {
                    return;
                }
                summaryBuilder.setSmallIcon(getSmallIconResId(context, androidNotification));
                summaryBuilder.setStyle(new NotificationCompat.BigTextStyle().setSummaryText(body));
                // The same group id as the single notifications lets the system bundle them under
                // this summary.
                summaryBuilder.setGroup(configuration.getGroupID());
                summaryBuilder.setGroupSummary(true);

                notificationManager.notify(Integer.MAX_VALUE, summaryBuilder.build());

            } else {
                notificationManager.cancel(Integer.MAX_VALUE);
            }

        } catch (Exception e) {
            throw new NUException(e.getMessage(), e);
        }
    }


    /**
     * Returns null when the intent has no extras or lacks "data_message_key". Otherwise the extra
     * is read as a JSON object of string pairs and parsed exactly like a data map.
     */
    static NotificationPayload extractPayload(Intent intent) throws NUException {

        try {
            if (intent.getExtras() == null || intent.getExtras().isEmpty() || !intent.getExtras().containsKey("data_message_key"))
                return null;
            String body = intent.getExtras().getString("data_message_key");
            Type type = new TypeToken<Map<String, String>>() {
            }.getType();
            Map<String, String> data = GsonUtils.deserializeJSONObject(body, type);

            return parsePayload(data);
        } catch (Exception e) {
            throw new NUException(e.getMessage(), e);
        }
    }

    /**
     * Only the "nu" entry is used, and its string value is itself JSON for a NotificationPayload.
     * A null or empty map, or an empty "nu" value, gives null.
     */
    private static NotificationPayload parsePayload(Map<String, String> data) throws NUException {

        try {

            if (data == null || data.isEmpty()) return null;

            String body = data.get("nu");
            if (StringUtil.isEmpty(body)) return null;

            Type type = new TypeToken<NotificationPayload>() {
            }.getType();
            return GsonUtils.deserializeJSONObject(body, type);
        } catch (Exception e) {
            throw new NUException(e.getMessage(), e);
        }
    }

    /**
     * Created lazily in getImageLoader.
     */
    private ImageLoader imageLoader;

    /**
     * Created once and reused for every notification this builder makes. It shares the tracker's
     * AppCache when there is one, because a new AppCache clears the folder of the cached messages.
     */
    private ImageLoader getImageLoader(Context context) {
        if (imageLoader == null) {
            // This needs the tracker singleton's session to be non-null when the first large icon
            // is loaded.
            AppCache cache = NUTrackerImpl.getInstance().session.appCache;
            imageLoader = new ImageLoader(cache != null ? cache : new AppCache(context));
        }
        return imageLoader;
    }


    /**
     * Resolves the payload's icon name as a drawable resource in the app; a null notification or
     * empty name gives the application icon.
     */
    private static int getSmallIconResId(Context context, AndroidNotification notification) throws PackageManager.NameNotFoundException {


        if (notification == null || StringUtil.isEmpty(notification.getIcon())) {
            return AndroidUtil.getApplicationIconResId(context);
        }
        return AndroidUtil.getResourceIdByName(context, notification.getIcon(), "drawable");
    }

    /**
     * On O and later the channel is registered first, with the id also used as its visible name.
     * It returns null only when the NotificationManager service is unavailable there; below O the
     * id is simply handed to the compat builder.
     */
    private static NotificationCompat.Builder createChannelBuilder(Context context, final String notificationChannelId, final String description) {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

            NotificationChannel notificationChannel = new NotificationChannel(notificationChannelId, notificationChannelId, NotificationManager.IMPORTANCE_DEFAULT);
            notificationChannel.setDescription(description);
            notificationChannel.enableLights(true);
            notificationChannel.setLightColor(Color.RED);

            NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            if (notificationManager == null) {
                return null;
            }
            notificationManager.createNotificationChannel(notificationChannel);
        }

        return new NotificationCompat.Builder(context, notificationChannelId);
    }
}
