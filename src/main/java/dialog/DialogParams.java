/*
 * Public fields for a dialog's title, icon, negative button, list and custom view, which the
 * caller assigns directly. Only the context and an inflater made from it are fixed at
 * construction; nothing is checked or copied.
 */
package dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListAdapter;

import input.DialogKeyListener;

/** What a caller sets for AlertBuilder.create(). */
public final class DialogParams {
   public final Context context;
   public final LayoutInflater inflater;
   public View customTitleView;
   public CharSequence title;
   public Drawable icon;
   public CharSequence negativeButtonText;
   public DialogInterface.OnClickListener negativeButtonListener;
   public ListAdapter adapter;
   /**
    * When true, ItemClickListener leaves the dialog open after an item click; when false, it
    * dismisses it.
    */
   public boolean singleChoice;
   // -1 checks no item.
   public int checkedItem = -1;
   public DialogInterface.OnClickListener itemClickListener;
   public View view;
   public DialogKeyListener keyListener;

   public DialogParams(Context context) {
      this.context = context;
      this.inflater = LayoutInflater.from(context);
   }
}
