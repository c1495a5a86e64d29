package customviews.dialogs;

import android.app.DialogFragment;

/**
 * Base class of the app's dialogs.
 */
public class ParrentClassDialog extends DialogFragment {
}
