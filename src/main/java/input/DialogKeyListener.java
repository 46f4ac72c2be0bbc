package input;

import android.content.DialogInterface;

/** The key listener that AlertBuilder hands to its dialog. */
public interface DialogKeyListener extends DialogInterface.OnKeyListener {
}
