/*
 * Launches MainActivity under Robolectric, after creating an older channel, then checks the
 * notification channels and the two method channels it sets up. Each call goes through
 * DartExecutor.invokeMethod, whose reply is a string: "success VALUE", "error CODE MESSAGE" or
 * "notImplemented". Badge updates are checked through the posted notification 99999 and the
 * broadcasts recorded on the application. Clearing is checked through the active notifications and
 * the badge count that is broadcast after it.
 */
package com.lanvarix.app;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Intent;
import android.media.RingtoneManager;

import io.flutter.embedding.engine.dart.DartExecutor;

import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNotificationManager;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
   private MainActivity activity;
   private NotificationManager manager;
   private DartExecutor dart;

   /**
    * Runs before every test; lowRamDeviceGetsNoBubbles also calls it a second time to relaunch.
    */
   @Before
   public void launch() {
      // The channel of an older version exists before the launch.
      RuntimeEnvironment.getApplication().getSystemService(NotificationManager.class)
            .createNotificationChannel(new NotificationChannel("recharge_alerts_v4", "old", 4));
      // setup() drives the activity through create, start and resume; onCreate configures the
      // engine, which registers the channel handlers.
      activity = Robolectric.buildActivity(MainActivity.class).setup().get();
      manager = activity.getSystemService(NotificationManager.class);
      dart = activity.getFlutterEngine().getDartExecutor();
   }

   private String badge(String method, Object arguments) {
      return dart.invokeMethod("com.lanvarix.app/badge", method, arguments);
   }

   @Test
   public void launchCreatesChannelsAndHandlers() {
      NotificationChannel recharge = manager.getNotificationChannel("recharge_alerts_v5");
      assertEquals("Recharge Requests", recharge.getName());
      assertEquals(NotificationManager.IMPORTANCE_HIGH, recharge.getImportance());
      assertEquals(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION), recharge.getSound());
      // The pattern reads as 0 ms delay, then 500 on, 200 off, 500 on.
      assertArrayEquals(new long[]{0, 500, 200, 500}, recharge.getVibrationPattern());
      assertTrue(recharge.shouldShowLights() && recharge.canShowBadge() && recharge.canBubble());
      assertEquals(Notification.VISIBILITY_PUBLIC, recharge.getLockscreenVisibility());
      assertNotNull(manager.getNotificationChannel("default_alerts_v2"));
      assertNotNull(manager.getNotificationChannel("default_alerts"));
      NotificationChannel badges = manager.getNotificationChannel("badge_alerts_channel");
      assertEquals(NotificationManager.IMPORTANCE_LOW, badges.getImportance());
      assertFalse(badges.shouldShowLights() || badges.shouldVibrate());
      // Launching removes the older recharge channel that launch() created.
      assertTrue(shadowOf(manager).isChannelDeleted("recharge_alerts_v4"));
      assertTrue(dart.hasHandler("com.lanvarix.app/agent_alert") && dart.hasHandler("com.lanvarix.app/badge"));
   }

   @Test
   public void lowRamDeviceGetsNoBubbles() {
      // The low-RAM flag is set after the first launch. Resetting and launching again makes the
      // channels be built with the flag on.
      shadowOf(activity.getSystemService(ActivityManager.class)).setIsLowRamDevice(true);
      ShadowNotificationManager.reset();
      launch();
      assertFalse(manager.getNotificationChannel("recharge_alerts_v5").canBubble());
   }

   @Test
   public void badgeCountPostsNotificationAndBroadcasts() throws Exception {
      // A count of 3 posts notification 99999 on the badge channel and answers true.
      assertEquals("success true", badge("updateBadgeCount", Map.of("count", 3)));
      Notification notification = shadowOf(manager).getNotification(99999);
      assertEquals("badge_alerts_channel", notification.getChannelId());
      assertEquals("LanvaRix", notification.extras.getString(Notification.EXTRA_TITLE));
      assertEquals("3 nouvelles notifications", notification.extras.getString(Notification.EXTRA_TEXT));
      assertEquals(3, notification.number);
      // Masking both bits shows that auto-cancel is set and ongoing is not.
      assertEquals(Notification.FLAG_AUTO_CANCEL, notification.flags & (Notification.FLAG_AUTO_CANCEL | Notification.FLAG_ONGOING_EVENT));
      assertEquals("lanvarix_badges", notification.getGroup());
      assertTrue((notification.flags & Notification.FLAG_GROUP_SUMMARY) != 0);
      Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
      assertEquals(MainActivity.class.getName(), tap.getComponent().getClassName());
      Intent broadcast = shadowOf(activity.getApplication()).getBroadcastIntents().get(0);
      assertEquals("android.intent.action.BADGE_COUNT_UPDATE", broadcast.getAction());
      assertEquals(3, broadcast.getIntExtra("badge_count", -1));
      assertEquals(MainActivity.class.getName(), broadcast.getStringExtra("badge_count_class_name"));
      // One update sends six broadcasts; the first is the BADGE_COUNT_UPDATE checked above.
      assertEquals(6, shadowOf(activity.getApplication()).getBroadcastIntents().size());

      badge("updateBadgeCount", Map.of("count", 1));
      // A count of 1 switches the text to the singular form.
      assertEquals("1 nouvelle notification", shadowOf(manager).getNotification(99999).extras.getString(Notification.EXTRA_TEXT));
      badge("updateBadgeCount", Map.of("count", 0));
      // A count of 0 cancels the badge notification instead of posting one.
      assertNull(shadowOf(manager).getNotification(99999));
   }

   @Test
   public void clearNotificationsCancelsAllAndResetsBadges() {
      badge("updateBadgeCount", Map.of("count", 2));
      manager.notify(7, new Notification.Builder(activity, "default_alerts").setSmallIcon(R.mipmap.ic_launcher).build());
      // Dropping earlier broadcasts makes index 0 the one sent by clearNotifications.
      shadowOf(activity.getApplication()).clearBroadcastIntents();
      assertEquals("success true", badge("clearNotifications", null));
      // Clearing removes the app's other notification 7 as well as the badge notification.
      assertEquals(0, manager.getActiveNotifications().length);
      assertEquals(0, shadowOf(activity.getApplication()).getBroadcastIntents().get(0).getIntExtra("badge_count", -1));
   }

   @Test
   public void channelSetupFromDartKeepsChannels() {
      assertEquals("success true", dart.invokeMethod("com.lanvarix.app/agent_alert", "createNotificationChannels", null));
      // The four channels are recharge v5, default v2, default and badge. Calling again adds no
      // duplicates and does not bring back the deleted v4.
      assertEquals(4, manager.getNotificationChannels().size());
      assertArrayEquals(new long[]{0, 500, 200, 500}, manager.getNotificationChannel("recharge_alerts_v5").getVibrationPattern());
   }

   @Test
   public void wrongCallsAnswerNotImplementedOrError() {
      // Unknown methods, and methods called on the other channel, answer notImplemented.
      assertEquals("notImplemented", badge("vibrate", null));
      assertEquals("notImplemented", badge("createNotificationChannels", null));
      assertEquals("notImplemented", dart.invokeMethod("com.lanvarix.app/agent_alert", "clearNotifications", null));
      // A missing count fails while unboxing, and that failure comes back as an error reply.
      assertTrue(badge("updateBadgeCount", Map.of()).startsWith("error "));
   }
}
