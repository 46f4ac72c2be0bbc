// Stand-in for Flutter's FlutterFragmentActivity (the Flutter engine is served by no reachable registry):
// an Activity whose onCreate makes a FlutterEngine and hands it to configureFlutterEngine.
package io.flutter.embedding.android;

import android.app.Activity;
import android.os.Bundle;

import io.flutter.embedding.engine.FlutterEngine;

public class FlutterFragmentActivity extends Activity {
   private FlutterEngine flutterEngine;

   @Override
   public void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      flutterEngine = new FlutterEngine();
      configureFlutterEngine(flutterEngine);
   }

   public void configureFlutterEngine(FlutterEngine engine) {
   }

   public FlutterEngine getFlutterEngine() {
      return flutterEngine;
   }
}
