/*
 * An ArrayAdapter over text items, built from a row layout, the text view id inside it and the
 * item array.
 */
package dialog;

import android.content.Context;
import android.widget.ArrayAdapter;

public final class ItemAdapter extends ArrayAdapter<CharSequence> {
   public ItemAdapter(Context context, int resource, int textViewResourceId, CharSequence[] objects) {
      super(context, resource, textViewResourceId, objects);
   }
}
