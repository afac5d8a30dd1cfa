/*
 * Two separate push helpers. getAppRunState scans the running tasks to tell whether a package is
 * not running, in the background or in front. showNotification posts a notification whose tap
 * intent carries the push fields under short keys.
 */
package com.renlavel.lottedutyfreeEng.notify;

import android.app.ActivityManager;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;

import java.util.List;

public class NotificationHelper {

    public static final int NOT_RUNNING = 0;
    public static final int BACKGROUND = 1;
    public static final int FOREGROUND = 2;

    /** FOREGROUND when the newest task shows one of the package's screens, BACKGROUND when another task holds them. */
    @SuppressWarnings("deprecation")
    public static int getAppRunState(Context context, String packageName) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(Integer.MAX_VALUE);
        int state = NOT_RUNNING;
        // Tasks come newest first. A match in any task gives BACKGROUND, but only the first task,
        // when its top screen also belongs to the package, returns FOREGROUND at once. The null
        // check lets a null list fall through to NOT_RUNNING.
        for (int i = 0; tasks != null && i < tasks.size(); i++) {
            ActivityManager.RunningTaskInfo task = tasks.get(i);
            if (task.baseActivity != null && packageName.equals(task.baseActivity.getPackageName())) {
                if (i == 0 && task.topActivity != null && packageName.equals(task.topActivity.getPackageName())) {
                    return FOREGROUND;
                }
                state = BACKGROUND;
            }
        }
        return state;
    }

    /** Whether the package has a screen open in any task. */
    public static boolean isAppRunning(Context context, String packageName) {
        return getAppRunState(context, packageName) != NOT_RUNNING;
    }

    /**
     * Posts the push as a notification (style "0" plain, others big text); a tap opens target with the
     * extras PopupActivity reads.
     */
    public static void showNotification(Context context, String title, String message, String link, String imageUrl,
                                        String sentDate, String id, int icon, Class<?> target, String style) {
        Intent intent = new Intent(context, target);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("cd", "00");
        intent.putExtra("title", title);
        intent.putExtra("durl", link);
        intent.putExtra("iurl", imageUrl);
        // mt marks whether there is an image: "02" when the image URL is longer than five
        // characters, otherwise "01"; for example, null or "" give "01".
        intent.putExtra("mt", imageUrl != null && imageUrl.length() > 5 ? "02" : "01");
        intent.putExtra("msg", message);
        intent.putExtra("sd", sentDate);
        intent.putExtra("_id", id);
        // The push id picks both the PendingIntent request code and the notification id. A second
        // push with the same id therefore replaces the first, and FLAG_UPDATE_CURRENT gives it the
        // new extras. All pushes without an id share slot 0.
        int requestCode = id == null ? 0 : id.hashCode();
        PendingIntent pi = PendingIntent.getActivity(context, requestCode, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        NotificationCompat.Builder builder = new NotificationCompat.Builder(context)
                .setSmallIcon(icon)
                .setContentTitle(title)
                .setContentText(message)
                .setTicker(title)
                .setAutoCancel(true)
                .setDefaults(NotificationCompat.DEFAULT_SOUND)
                .setContentIntent(pi);
        // Any style other than "0", null included, expands the notification to show the whole
        // message.
        if (!"0".equals(style)) {
            builder.setStyle(new NotificationCompat.BigTextStyle().setBigContentTitle(title).bigText(message));
        }
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        nm.notify(requestCode, builder.build());
    }
}
