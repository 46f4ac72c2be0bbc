// Stand-in for Flutter's BinaryMessenger: where a MethodChannel registers its handler by channel name.
package io.flutter.plugin.common;

public interface BinaryMessenger {
   void setMethodCallHandler(String channel, MethodChannel.MethodCallHandler handler);
}
