/*
 * Runs a runnable on a thread named "fonts-androidx", setting priority 10 inside run so only that
 * thread changes.
 */
package app.widgets;

import android.os.Process;

public final class FontThread extends Thread {
   public final int priority;

   public FontThread(Runnable runnable) {
      super(runnable, "fonts-androidx");
      this.priority = 10;
   }

   @Override
   public final void run() {
      Process.setThreadPriority(this.priority);
      super.run();
   }
}
