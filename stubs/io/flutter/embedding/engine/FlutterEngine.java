// Stand-in for Flutter's FlutterEngine: it only holds the DartExecutor that method channels talk through.
package io.flutter.embedding.engine;

import io.flutter.embedding.engine.dart.DartExecutor;

public class FlutterEngine {
   private final DartExecutor dartExecutor = new DartExecutor();

   public DartExecutor getDartExecutor() {
      return dartExecutor;
   }
}
