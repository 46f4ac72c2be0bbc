/*
 * Activity hosting a Flutter app that sets up notification channels and keeps an unread count on
 * the launcher icon. createNotificationChannels runs from both onCreate and
 * configureFlutterEngine, and configureFlutterEngine also opens two MethodChannels whose
 * ChannelCallHandler instances answer calls from Dart. updateBadgeCount posts or cancels a summary
 * notification under the fixed id 99999, then sends the same count through a series of launcher
 * broadcasts and content-provider calls, each in its own try block. clearNotifications cancels all
 * of the app's notifications and then resets the count to zero through updateBadgeCount.
 */
package com.lanvarix.app;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.AudioAttributes;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;

import io.flutter.embedding.android.FlutterFragmentActivity;
import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.plugin.common.MethodChannel;

import channels.ChannelCallHandler;

import notifications.NotificationBuilder;

public final class MainActivity extends FlutterFragmentActivity {
   public static final int badgeCount = 0;

   /**
    * If the service is missing or not a NotificationManager, manager stays null and both cancels
    * are skipped; any Throwable is swallowed.
    */
   public static void clearNotifications(Context context) {
      try {
         Object systemService = context.getSystemService("notification");
         NotificationManager manager;
         if (systemService instanceof NotificationManager) {
            manager = (NotificationManager)systemService;
         } else {
            manager = null;
         }

         if (manager != null) {
            manager.cancel(99999);
         }

         if (manager != null) {
            manager.cancelAll();
         }
      } catch (Throwable ignored) {
      }

      // Outside the try, so it runs even when cancelling failed; a count of 0 cancels id 99999
      // again and sends zero to every launcher path.
      updateBadgeCount(context, 0);
   }

   /**
    * Does nothing below API 26, where notification channels do not exist; each channel is created
    * in its own try, so one failure does not stop the later ones.
    */
   public static void createNotificationChannels(MainActivity activity) {
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
         try {
            Object systemService = activity.getSystemService("notification");
            NotificationManager manager = null;
            if (systemService instanceof NotificationManager) {
               manager = (NotificationManager)systemService;
            }

            if (manager == null) {
               return;
            }

            systemService = activity.getSystemService("activity");
            ActivityManager activityManager = null;
            if (systemService instanceof ActivityManager) {
               activityManager = (ActivityManager)systemService;
            }

            // lowRam stays false when the ActivityManager is unavailable, which leaves bubbles
            // allowed on API 29 and later.
            boolean lowRam = false;
            if (activityManager != null) {
               lowRam = activityManager.isLowRamDevice();
            }

            try {
               // Removes the earlier recharge channel id from the system; any failure is ignored
               // so the v5 channel is still created.
               manager.deleteNotificationChannel("recharge_alerts_v4");
            } catch (Throwable ignored) {
            }

            try {
               // Uses the default notification sound (TYPE_NOTIFICATION, 2) with sonification
               // content type (4) and notification usage (5).
               Uri soundUri = RingtoneManager.getDefaultUri(2);
               AudioAttributes attributes = (new AudioAttributes.Builder()).setContentType(4).setUsage(5).build();
               // Importance 4 is NotificationManager.IMPORTANCE_HIGH.
               NotificationChannel rechargeChannel = new NotificationChannel("recharge_alerts_v5", "Recharge Requests", 4);
               rechargeChannel.setDescription("Alerts when a player requests a deposit or recharge from an agent");

               try {
                  rechargeChannel.setSound(soundUri, attributes);
               } catch (Throwable soundError) {
                  Log.w("MainActivity", "System sound setSound failed: " + soundError.getMessage());
               }

               rechargeChannel.enableVibration(true);
               // The pattern waits 0 ms, vibrates 500 ms, pauses 200 ms, then vibrates 500 ms.
               rechargeChannel.setVibrationPattern(new long[]{0L, 500L, 200L, 500L});
               rechargeChannel.enableLights(true);
               rechargeChannel.setShowBadge(true);
               // 1 is Notification.VISIBILITY_PUBLIC, so the full content shows on the lock
               // screen.
               rechargeChannel.setLockscreenVisibility(1);
               // Bubbles are skipped on low-RAM devices
               if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && !lowRam) {
                  try {
                     rechargeChannel.setAllowBubbles(true);
                  } catch (Throwable ignored) {
                  }
               }

               // Once a channel id exists, later create calls only update its name and
               // description, so the sound, vibration and lights above take effect only on the
               // first creation.
               manager.createNotificationChannel(rechargeChannel);
            } catch (Throwable rechargeError) {
               Log.w("MainActivity", "Failed creating rechargeChannel with system sound: " + rechargeError.getMessage() + ". Retrying fallback channel...");

               try {
                  // The fallback keeps the same id, name and importance but drops the custom
                  // sound, lights, lock-screen visibility and bubbles.
                  NotificationChannel fallbackChannel = new NotificationChannel("recharge_alerts_v5", "Recharge Requests", 4);
                  fallbackChannel.setDescription("Alerts when a player requests a deposit or recharge from an agent");
                  fallbackChannel.setShowBadge(true);
                  fallbackChannel.enableVibration(true);
                  manager.createNotificationChannel(fallbackChannel);
               } catch (Throwable ignored) {
               }
            }

            try {
               // Both general channels share one try, so if creating default_alerts_v2 throws,
               // default_alerts is not created.
               NotificationChannel channel = new NotificationChannel("default_alerts_v2", "General Notifications", 4);
               channel.setDescription("General game updates and account notifications");
               channel.setShowBadge(true);
               channel.enableVibration(true);
               manager.createNotificationChannel(channel);
               channel = new NotificationChannel("default_alerts", "Notifications", 4);
               channel.setDescription("General game updates and account notifications");
               channel.setShowBadge(true);
               channel.enableVibration(true);
               manager.createNotificationChannel(channel);
            } catch (Throwable defaultError) {
               Log.w("MainActivity", "Failed creating defaultChannel: " + defaultError.getMessage());
            }

            try {
               // Importance 2 is IMPORTANCE_LOW, with lights and vibration also off;
               // updateBadgeCount posts its summary notification on this channel.
               NotificationChannel channel = new NotificationChannel("badge_alerts_channel", "Notification Badges", 2);
               channel.setDescription("Displays unread notifications count on the launcher app icon");
               channel.setShowBadge(true);
               channel.enableLights(false);
               channel.enableVibration(false);
               manager.createNotificationChannel(channel);
            } catch (Throwable badgeError) {
               Log.w("MainActivity", "Failed creating badgeChannel: " + badgeError.getMessage());
            }
         } catch (Throwable e) {
            Log.e("MainActivity", "createNotificationChannels failed safely: " + e.getMessage(), e);
         }

      }
   }

   /**
    * The class name comes from the launcher intent's component when there is one, and otherwise is
    * the package name plus ".MainActivity".
    */
   public static void updateBadgeCount(Context context, int count) {
      Intent launchIntent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
      String className;
      if (launchIntent != null && launchIntent.getComponent() != null) {
         className = launchIntent.getComponent().getClassName();
         if (className == null) {
            className = context.getPackageName() + ".MainActivity";
         }
      } else {
         className = context.getPackageName() + ".MainActivity";
      }

      // Set only in the sixth launcher block, where it becomes true for a positive count.
      boolean showMessage = false;

      try {
         Object systemService = context.getSystemService("notification");
         NotificationManager manager;
         if (systemService instanceof NotificationManager) {
            manager = (NotificationManager)systemService;
         } else {
            manager = null;
         }

         if (manager != null) {
            // A zero or negative count removes the summary notification; a positive count posts it
            // or replaces it under the same id.
            if (count <= 0) {
               manager.cancel(99999);
            } else {
               // Without a launcher intent an explicit one is built whose flags reuse a running
               // instance; the PendingIntent below uses request code 0 with FLAG_UPDATE_CURRENT,
               // so every call reuses one PendingIntent and updates it.
               if (launchIntent == null) {
                  launchIntent = new Intent(context, MainActivity.class);
                  launchIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
               }

               // A mutability flag is required from API 31.
               PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, launchIntent,
                     PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
               String text;
               // For example, 1 gives "1 nouvelle notification" and 5 gives "5 nouvelles
               // notifications".
               if (count == 1) {
                  text = "1 nouvelle notification";
               } else {
                  text = count + " nouvelles notifications";
               }

               // Posted on the low-importance badge channel, so it carries the channel's settings
               // of no sound and no vibration.
               NotificationBuilder builder = new NotificationBuilder(context, "badge_alerts_channel");
               builder.notification.icon = R.mipmap.ic_launcher;
               builder.contentTitle = NotificationBuilder.limitCharSequenceLength("LanvaRix");
               builder.contentText = NotificationBuilder.limitCharSequenceLength(text);
               // The count is stored as the notification number, and the group key with
               // groupSummary makes this the summary of that group.
               builder.number = count;
               builder.badgeIconType = Notification.BADGE_ICON_SMALL;
               builder.priority = Notification.PRIORITY_LOW;
               builder.setFlag(2, false);
               builder.setFlag(16, true);
               builder.contentIntent = pendingIntent;
               builder.groupKey = "lanvarix_badges";
               builder.groupSummary = true;
               Notification notification = builder.build();
               // The fixed id makes each call replace the previous badge notification, and both
               // cancel paths remove it by the same id.
               manager.notify(99999, notification);
            }
         }
      } catch (Exception e) {
         // Only Exception is caught here; the error is logged and the launcher updates below still
         // run.
         Log.w("MainActivity", "NotificationManager badge error: " + e.getMessage());
      }

      // Launcher-specific badge updates for various device vendors
      try {
         // These blocks run for every count, including zero, so launchers that keep their own
         // counter receive the reset too.
         Intent intent = new Intent("android.intent.action.BADGE_COUNT_UPDATE");
         intent.putExtra("badge_count", count);
         intent.putExtra("badge_count_package_name", context.getPackageName());
         intent.putExtra("badge_count_class_name", className);
         context.sendBroadcast(intent);
      } catch (Exception ignored) {
      }

      try {
         Intent intent = new Intent("com.sec.android.app.launcher.action.BADGE_COUNT_UPDATE");
         intent.putExtra("badge_count", count);
         intent.putExtra("badge_count_package_name", context.getPackageName());
         intent.putExtra("badge_count_class_name", className);
         context.sendBroadcast(intent);
      } catch (Exception ignored) {
      }

      try {
         Intent intent = new Intent("android.intent.action.APPLICATION_MESSAGE_UPDATE");
         // The component is given as "package/class", for example
         // "com.lanvarix.app/com.lanvarix.app.MainActivity".
         intent.putExtra("android.intent.extra.update_application_component_name", context.getPackageName() + "/" + className);
         String messageText;
         // Zero and negative counts both send "0" here, while the other paths send the raw value;
         // a count of -2 gives "0" here but -2 as badge_count.
         if (count > 0) {
            messageText = String.valueOf(count);
         } else {
            messageText = "0";
         }

         intent.putExtra("android.intent.extra.update_application_message_text", messageText);
         context.sendBroadcast(intent);
      } catch (Exception ignored) {
      }

      try {
         Bundle extras = new Bundle();
         extras.putString("package", context.getPackageName());
         extras.putString("class", className);
         extras.putInt("badgenumber", count);
         // ContentResolver.call throws when no provider has this authority, and the catch absorbs
         // that.
         context.getContentResolver().call(Uri.parse("content://com.huawei.android.launcher.settings/badge/"), "change_badge", null, extras);
      } catch (Exception ignored) {
      }

      try {
         Intent intent = new Intent("launcher.action.CHANGE_APPLICATION_NOTIFICATION_NUM");
         intent.putExtra("packageName", context.getPackageName());
         intent.putExtra("className", className);
         intent.putExtra("notificationNum", count);
         context.sendBroadcast(intent);
      } catch (Exception ignored) {
      }

      try {
         Bundle extras = new Bundle();
         extras.putInt("app_badge_count", count);
         context.getContentResolver().call(Uri.parse("content://com.android.badge/badge"), "setAppBadgeCount", null, extras);
      } catch (Exception ignored) {
      }

      try {
         Intent intent = new Intent("com.sonyericsson.home.action.UPDATE_BADGE");
         intent.putExtra("com.sonyericsson.home.intent.extra.badge.PACKAGE_NAME", context.getPackageName());
         intent.putExtra("com.sonyericsson.home.intent.extra.badge.ACTIVITY_NAME", className);
         // showMessage is true only for a positive count, so for zero or below the message is
         // hidden while MESSAGE still carries the number.
         if (count > 0) {
            showMessage = true;
         }

         intent.putExtra("com.sonyericsson.home.intent.extra.badge.SHOW_MESSAGE", showMessage);
         intent.putExtra("com.sonyericsson.home.intent.extra.badge.MESSAGE", String.valueOf(count));
         context.sendBroadcast(intent);
      } catch (Exception ignored) {
      }

      try {
         // This path sends only the package name and the count, with no class name.
         Intent intent = new Intent("com.htc.launcher.action.UPDATE_SHORTCUT");
         intent.putExtra("packagename", context.getPackageName());
         intent.putExtra("count", count);
         context.sendBroadcast(intent);
      } catch (Exception ignored) {
      }

   }

   @Override
   public final void configureFlutterEngine(FlutterEngine engine) {
      // The superclass runs first so Flutter's own engine setup is done before channels are
      // registered.
      super.configureFlutterEngine(engine);

      try {
         // A failure here is only logged as a warning, and MethodChannel registration below still
         // runs.
         createNotificationChannels(this);
      } catch (Throwable e) {
         Log.w("MainActivity", "Warning during configureFlutterEngine channel setup: " + e.getMessage());
      }

      // Dart code must use exactly these channel names; each channel gets its own
      // ChannelCallHandler bound to this activity, told apart by the int argument.
      MethodChannel channel = new MethodChannel(engine.getDartExecutor().getBinaryMessenger(), "com.lanvarix.app/agent_alert");
      channel.setMethodCallHandler(new ChannelCallHandler(this, 0));
      channel = new MethodChannel(engine.getDartExecutor().getBinaryMessenger(), "com.lanvarix.app/badge");
      channel.setMethodCallHandler(new ChannelCallHandler(this, 1));
   }

   @Override
   public final void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);

      try {
         // Also runs in configureFlutterEngine; re-creating existing channels does not reset
         // settings fixed at first creation.
         createNotificationChannels(this);
      } catch (Throwable e) {
         Log.e("MainActivity", "Failed to initialize notification channels in onCreate: " + e.getMessage(), e);
      }

   }
}
