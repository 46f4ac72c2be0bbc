/*
 * Launches MainActivity and prints each notification channel it created. Then, for each call in
 * the calls property, it prints the reply, every active notification, and the broadcasts sent by
 * that call.
 */
package com.lanvarix.app;

import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Intent;
import android.service.notification.StatusBarNotification;

import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The app's start, no test: Robolectric launches MainActivity as Android does, then each call of
 * -Dcalls=channel#method[#count],... plays the Dart side. It prints what shows and asserts nothing.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {
   @Test
   public void run() {
      MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
      NotificationManager manager = activity.getSystemService(NotificationManager.class);
      for (NotificationChannel channel : manager.getNotificationChannels()) {
         System.out.println("channel " + channel.getId() + " \"" + channel.getName() + "\" importance " + channel.getImportance());
      }
      // An unset property splits to a single empty string, and empty pieces such as those in
      // "a,,b" are skipped below.
      for (String call : System.getProperty("calls", "").split(",")) {
         if (call.isEmpty()) {
            continue;
         }
         // Channel names hold '/' but no '#', so the split holds.
         // "com.lanvarix.app/badge#updateBadgeCount#3" gives the channel, the method and "3".
         String[] parts = call.split("#");
         // Without a count the arguments map is empty, so updateBadgeCount answers with an error.
         // A non-numeric count throws NumberFormatException and ends the run.
         Map<String, Object> arguments = parts.length > 2 ? Map.of("count", Integer.parseInt(parts[2])) : Map.of();
         // Clearing before each call limits the printed broadcasts to those this call sent.
         shadowOf(activity.getApplication()).clearBroadcastIntents();
         System.out.println(call + " -> " + activity.getFlutterEngine().getDartExecutor().invokeMethod(parts[0], parts[1], arguments));
         // Lists every notification still shown, including those posted by earlier calls.
         for (StatusBarNotification shown : manager.getActiveNotifications()) {
            Notification notification = shown.getNotification();
            System.out.println("  notification " + shown.getId() + " on " + notification.getChannelId() + ": \""
                  + notification.extras.get(Notification.EXTRA_TITLE) + "\" \"" + notification.extras.get(Notification.EXTRA_TEXT)
                  + "\" number " + notification.number);
         }
         for (Intent broadcast : shadowOf(activity.getApplication()).getBroadcastIntents()) {
            System.out.println("  broadcast " + broadcast.getAction() + " " + broadcast.getExtras());
         }
      }
   }
}
