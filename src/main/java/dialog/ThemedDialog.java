package dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.util.TypedValue;

/** A Dialog on an alert dialog theme whose content is laid out by its DialogController. */
public class ThemedDialog extends Dialog {
   public final DialogController controller;

   public ThemedDialog(Context context, int themeResId) {
      super(context, resolveDialogTheme(context, themeResId));
      this.controller = new DialogController(this);
   }

   /** A resource id (its package byte is 1 or more) stays; else the theme's android:alertDialogTheme. */
   public static int resolveDialogTheme(Context context, int resid) {
      if (resid >>> 24 >= 1) {
         return resid;
      }
      TypedValue value = new TypedValue();
      context.getTheme().resolveAttribute(android.R.attr.alertDialogTheme, value, true);
      return value.resourceId;
   }

   @Override
   protected void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      this.controller.installContent();
   }
}
