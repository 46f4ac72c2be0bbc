package dialog;

import android.view.View;
import android.widget.AdapterView;

/** Hands a list item click to the params' item listener; a single-choice list stays open. */
public final class ItemClickListener implements AdapterView.OnItemClickListener {
   private final DialogParams params;
   private final DialogController controller;

   public ItemClickListener(DialogParams params, DialogController controller) {
      this.params = params;
      this.controller = controller;
   }

   @Override
   public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
      this.params.itemClickListener.onClick(this.controller.dialog, position);
      if (!this.params.singleChoice) {
         this.controller.dialog.dismiss();
      }
   }
}
