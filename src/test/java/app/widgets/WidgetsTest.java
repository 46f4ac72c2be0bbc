/*
 * Runs under Robolectric and checks the dialog code end to end. Each test fills the DialogParams
 * held by an AlertBuilder, creates and shows the dialog, then reads the views that installContent
 * placed. Button and item clicks are recorded through one shared listener into clicks. The last
 * test checks that FontThread runs its task on a named background-priority thread.
 */
package app.widgets;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.os.Process;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.lanvarix.app.R;

import dialog.DialogParams;
import dialog.ItemAdapter;
import dialog.ThemedDialog;

import items.Item;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class WidgetsTest {
   /**
    * JUnit makes a new instance for each test, so each test starts with its own activity and an
    * empty clicks list.
    */
   private final Activity activity = Robolectric.setupActivity(Activity.class);
   private final List<Integer> clicks = new ArrayList<>();
   private final DialogInterface.OnClickListener listener = (dialog, which) -> clicks.add(which);

   /**
    * Showing triggers onCreate and so installContent; the dialog's views exist only after this
    * call.
    */
   private ThemedDialog show(AlertBuilder builder) {
      ThemedDialog dialog = builder.create();
      dialog.show();
      return dialog;
   }

   @Test
   public void dialogShowsTitleIconAndNegativeButton() {
      AlertBuilder builder = new AlertBuilder(activity);
      DialogParams params = (DialogParams) builder.params;
      params.title = "Recharge";
      params.icon = new ColorDrawable(0xFF1E88E5);
      params.negativeButtonText = "Annuler";
      params.negativeButtonListener = listener;
      List<Integer> keys = new ArrayList<>();
      // The lambda returns add's true, which reports the key as consumed.
      params.keyListener = (dialog, keyCode, event) -> keys.add(keyCode);
      ThemedDialog dialog = show(builder);
      assertSame(dialog, ShadowDialog.getLatestDialog());
      assertEquals("Recharge", ((TextView) dialog.findViewById(R.id.alertTitle)).getText().toString());
      assertEquals(View.VISIBLE, dialog.findViewById(R.id.icon).getVisibility());
      // No cancel setting was given, so both forms of cancelling are expected to stay on.
      assertTrue(shadowOf(dialog).isCancelable() && shadowOf(dialog).isCancelableOnTouchOutside());
      dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_A));
      assertEquals(List.of(KeyEvent.KEYCODE_A), keys);

      Button negative = dialog.findViewById(R.id.button2);
      assertEquals("Annuler", negative.getText().toString());
      // The click only posts a message. Idling the main looper runs it: first the listener with
      // BUTTON_NEGATIVE, then the dismissal.
      negative.performClick();
      shadowOf(Looper.getMainLooper()).idle();
      assertEquals(List.of(DialogInterface.BUTTON_NEGATIVE), clicks);
      assertFalse(dialog.isShowing());
   }

   @Test
   public void customTitleAndViewReplaceTitleAndList() {
      AlertBuilder builder = new AlertBuilder(activity);
      DialogParams params = (DialogParams) builder.params;
      params.title = "hidden";
      params.customTitleView = new TextView(activity);
      params.view = new ImageView(activity);
      ThemedDialog dialog = show(builder);
      // The custom title replaced the default title views, so the lookup finds nothing and
      // "hidden" never shows.
      assertNull(dialog.findViewById(R.id.alertTitle));
      assertSame(params.view, ((android.view.ViewGroup) dialog.findViewById(R.id.customPanel)).getChildAt(0));
      // No negative button text was set, so the button is hidden.
      assertEquals(View.GONE, dialog.findViewById(R.id.button2).getVisibility());
   }

   private ThemedDialog showList(boolean singleChoice) {
      AlertBuilder builder = new AlertBuilder(activity);
      DialogParams params = (DialogParams) builder.params;
      params.adapter = new ItemAdapter(activity, android.R.layout.select_dialog_singlechoice, android.R.id.text1,
            new CharSequence[]{"10", "20", "50"});
      params.singleChoice = singleChoice;
      // Item 2 is checked only in single-choice mode; -1 checks nothing. isItemChecked(2) must
      // therefore equal singleChoice.
      params.checkedItem = singleChoice ? 2 : -1;
      params.itemClickListener = listener;
      ThemedDialog dialog = show(builder);
      ListView list = dialog.controller.listView;
      // Idling runs the work queued by showing the dialog before the list is queried.
      shadowOf(Looper.getMainLooper()).idle();
      assertEquals(singleChoice, list.isItemChecked(2));
      // Clicking row 1 reaches the item listener with position 1, so clicks becomes [1].
      list.performItemClick(list.getChildAt(1), 1, 1);
      assertEquals(List.of(1), clicks);
      return dialog;
   }

   @Test
   public void listItemClickReachesListenerAndOnlySingleChoiceStaysOpen() {
      assertFalse(showList(false).isShowing());
      // Both calls share one clicks list within this test, so it is emptied between them.
      clicks.clear();
      assertTrue(showList(true).isShowing());
   }

   @Test(expected = NullPointerException.class)
   public void nullItemIsRefused() {
      // The (Item, int) constructor must refuse a null item with a NullPointerException.
      new AlertBuilder((Item) null, 0);
   }

   @Test
   public void fontThreadRunsInTheBackground() throws InterruptedException {
      String[] seen = new String[2];
      FontThread thread = new FontThread(() -> {
         seen[0] = Thread.currentThread().getName();
         seen[1] = String.valueOf(Process.getThreadPriority(Process.myTid()));
      });
      thread.start();
      thread.join();
      // 10 is Process.THREAD_PRIORITY_BACKGROUND. The array is written on the thread and read
      // after join, which makes those writes visible here.
      assertArrayEquals(new String[]{"fonts-androidx", "10"}, seen);
   }
}
