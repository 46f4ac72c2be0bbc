// Stand-in for androidx.appcompat's AlertController (its AAR's resources do not link with Debian's aapt):
// only RecycleListView, the ListView that dialog list layouts inflate.
package androidx.appcompat.app;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

public class AlertController {
   public static class RecycleListView extends ListView {
      public RecycleListView(Context context, AttributeSet attrs) {
         super(context, attrs);
      }
   }
}
