/*
 * Turns the fields filled in before creation into the dialog's views. ThemedDialog.onCreate calls
 * installContent, which inflates alert_dialog and then fills, in order, the top panel, the custom
 * panel and the negative button. The top panel gets either the custom title view, or the title
 * text with an optional icon. The custom panel gets either the custom view or the list; the view
 * wins when both are set. Button clicks go through the main-looper handler as messages, so the
 * listener and the dismissal run only when that message is processed, not inside the click itself.
 */
package dialog;

import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.lanvarix.app.R;

/** Holds what AlertBuilder.create() sets and puts it on screen when the dialog is created. */
public final class DialogController {
   public final ThemedDialog dialog;
   public View customTitleView;
   public CharSequence title;
   public TextView titleView;
   public Drawable icon;
   public ImageView iconView;
   public CharSequence negativeButtonText;
   /**
    * Only used as a template: each click sends a copy made by Message.obtain, so the same stored
    * message serves repeated clicks.
    */
   public Message negativeButtonMessage;
   public ListAdapter adapter;
   /**
    * Only values above -1 are checked and scrolled to in installContent.
    */
   public int checkedItem = -1;
   public ListView listView;
   public View view;
   public boolean viewSpacingSpecified;
   public final int listLayout = R.layout.select_dialog;
   public final int listItemLayout = android.R.layout.select_dialog_item;
   public final int singleChoiceItemLayout = android.R.layout.select_dialog_singlechoice;
   // A message calls the DialogInterface.OnClickListener in obj with its what, then dismisses.
   public final Handler handler;

   public DialogController(ThemedDialog dialog) {
      this.dialog = dialog;
      this.handler = new Handler(Looper.getMainLooper(), message -> {
         // The fallback message from obtainMessage(BUTTON_NEGATIVE) carries no obj, so for it only
         // the dismissal runs.
         if (message.obj != null) {
            ((DialogInterface.OnClickListener) message.obj).onClick(dialog, message.what);
         }
         dialog.dismiss();
         // Returning true marks the message handled, so the Handler's own handleMessage is not
         // called.
         return true;
      });
   }

   public final void installContent() {
      // Must come first: every findViewById below looks inside this layout.
      this.dialog.setContentView(R.layout.alert_dialog);
      ViewGroup topPanel = this.dialog.findViewById(R.id.topPanel);
      this.titleView = this.dialog.findViewById(R.id.alertTitle);
      this.iconView = this.dialog.findViewById(R.id.icon);
      if (this.customTitleView != null) {
         // This drops the default title and icon, so titleView and iconView keep views that are no
         // longer shown, and title and icon have no effect.
         topPanel.removeAllViews();
         topPanel.addView(this.customTitleView);
      } else {
         this.titleView.setText(this.title);
         // Without an icon, the icon view keeps the visibility the layout gives it.
         if (this.icon != null) {
            this.iconView.setVisibility(View.VISIBLE);
            this.iconView.setImageDrawable(this.icon);
         }
      }

      ViewGroup customPanel = this.dialog.findViewById(R.id.customPanel);
      if (this.view != null) {
         customPanel.addView(this.view);
      } else if (this.listView != null) {
         this.listView.setAdapter(this.adapter);
         if (this.checkedItem > -1) {
            this.listView.setItemChecked(this.checkedItem, true);
            this.listView.setSelection(this.checkedItem);
         }
         customPanel.addView(this.listView);
      }

      Button negativeButton = this.dialog.findViewById(R.id.button2);
      // A null text hides the button, and no click listener is attached.
      if (this.negativeButtonText == null) {
         negativeButton.setVisibility(View.GONE);
      } else {
         negativeButton.setText(this.negativeButtonText);
         // Without a listener the click only dismisses.
         negativeButton.setOnClickListener(button -> this.handler.sendMessage(this.negativeButtonMessage != null
               ? Message.obtain(this.negativeButtonMessage) : this.handler.obtainMessage(DialogInterface.BUTTON_NEGATIVE)));
      }
   }
}
