// Stand-in for Flutter's DartExecutor: its messenger keeps each channel's handler, and invokeMethod plays
// the Dart side, delivering a call to the handler set on that channel.
package io.flutter.embedding.engine.dart;

import android.util.Log;

import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import java.util.HashMap;
import java.util.Map;

public class DartExecutor implements BinaryMessenger {
   private final Map<String, MethodChannel.MethodCallHandler> handlers = new HashMap<>();

   public BinaryMessenger getBinaryMessenger() {
      return this;
   }

   @Override
   public void setMethodCallHandler(String channel, MethodChannel.MethodCallHandler handler) {
      handlers.put(channel, handler);
   }

   public boolean hasHandler(String channel) {
      return handlers.containsKey(channel);
   }

   /**
    * Plays the Dart side and returns the reply as "success VALUE", "error CODE MESSAGE" or "notImplemented".
    * As in Flutter's embedding, a channel without a handler answers notImplemented and a RuntimeException
    * thrown by the handler answers an error.
    */
   public String invokeMethod(String channel, String method, Object arguments) {
      String[] reply = {"notImplemented"};
      MethodChannel.Result result = new MethodChannel.Result() {
         @Override
         public void success(Object value) {
            reply[0] = "success " + value;
         }

         @Override
         public void error(String errorCode, String errorMessage, Object errorDetails) {
            reply[0] = "error " + errorCode + " " + errorMessage;
         }

         @Override
         public void notImplemented() {
            reply[0] = "notImplemented";
         }
      };
      MethodChannel.MethodCallHandler handler = handlers.get(channel);
      try {
         if (handler != null) {
            handler.onMethodCall(new MethodCall(method, arguments), result);
         }
      } catch (RuntimeException e) {
         result.error("error", e.getMessage(), Log.getStackTraceString(e));
      }
      return reply[0];
   }
}
