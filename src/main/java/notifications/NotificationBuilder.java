/*
 * Holds a notification's values in public fields, then build() hands them to a
 * Notification.Builder bound to the given channel. The notification field is only storage, for the
 * small icon and for the flag bits that setFlag turns on and off. build() ORs those flags onto the
 * built notification. The stored flags can therefore add to what Notification.Builder set, but
 * they cannot clear it.
 */
package notifications;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;

/** Collects a notification's values and builds it with android.app.Notification.Builder. */
public final class NotificationBuilder {
   // The length Android's notification builders keep of a text.
   private static final int MAX_CHARSEQUENCE_LENGTH = 5120;

   public final Notification notification = new Notification();
   public CharSequence contentTitle;
   public CharSequence contentText;
   public int number;
   public int badgeIconType;
   public int priority;
   public PendingIntent contentIntent;
   public String groupKey;
   public boolean groupSummary;
   private final Context context;
   private final String channelId;

   public NotificationBuilder(Context context, String channelId) {
      this.context = context;
      this.channelId = channelId;
   }

   /**
    * A 6000-char text comes back as its first 5120 chars; null, or anything of 5120 chars or
    * fewer, is returned unchanged.
    */
   public static CharSequence limitCharSequenceLength(CharSequence text) {
      if (text != null && text.length() > MAX_CHARSEQUENCE_LENGTH) {
         return text.subSequence(0, MAX_CHARSEQUENCE_LENGTH);
      }
      return text;
   }

   public final void setFlag(int mask, boolean on) {
      if (on) {
         this.notification.flags |= mask;
      } else {
         // &= ~mask clears only the mask's bits: flags 0x18 with mask 0x10 leaves 0x08.
         this.notification.flags &= ~mask;
      }
   }

   public final Notification build() {
      Notification built = new Notification.Builder(this.context, this.channelId)
            .setSmallIcon(this.notification.icon)
            .setContentTitle(this.contentTitle)
            .setContentText(this.contentText)
            .setNumber(this.number)
            .setBadgeIconType(this.badgeIconType)
            .setPriority(this.priority)
            .setContentIntent(this.contentIntent)
            .setGroup(this.groupKey)
            .setGroupSummary(this.groupSummary)
            .build();
      // OR-ing keeps the flags the builder derived, such as the group summary bit, alongside the
      // ones set through setFlag.
      built.flags |= this.notification.flags;
      return built;
   }
}
