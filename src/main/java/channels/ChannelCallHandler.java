package channels;

import com.lanvarix.app.MainActivity;

import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

/**
 * Answers the Dart side: channel 0 is com.lanvarix.app/agent_alert, channel 1 is
 * com.lanvarix.app/badge. A method the channel does not know answers notImplemented.
 */
public final class ChannelCallHandler implements MethodChannel.MethodCallHandler {
   private final MainActivity activity;
   private final int channel;

   public ChannelCallHandler(MainActivity activity, int channel) {
      this.activity = activity;
      this.channel = channel;
   }

   @Override
   public final void onMethodCall(MethodCall call, MethodChannel.Result result) {
      if (this.channel == 0 && "createNotificationChannels".equals(call.method)) {
         MainActivity.createNotificationChannels(this.activity);
      } else if (this.channel == 1 && "updateBadgeCount".equals(call.method)) {
         // A missing count throws while unboxing, and the embedding answers that as an error.
         int count = call.<Integer>argument("count");
         MainActivity.updateBadgeCount(this.activity, count);
      } else if (this.channel == 1 && "clearNotifications".equals(call.method)) {
         MainActivity.clearNotifications(this.activity);
      } else {
         result.notImplemented();
         return;
      }

      result.success(true);
   }
}
