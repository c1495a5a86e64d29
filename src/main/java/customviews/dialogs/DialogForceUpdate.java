/*
 * A full-screen dialog that blocks the app until the user acts: its backdrop swallows touches, its
 * install button opens the store through the main activity, and dismissing it finishes that
 * activity. Create it with newInstance, which puts the given string in the arguments bundle that
 * onCreateView reads before wiring the views.
 */
package customviews.dialogs;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.syneno.freecameraeffects.MainActivity;
import com.syneno.freecameraeffects.R;

public class DialogForceUpdate extends ParrentClassDialog {

    View coliderDialog;
    TextView dialogInstallBtn;

    public static String FORCE_UPDATE_DIALOG_TAG = "FORCE_UPDATE_DIALOG_TAG";
    private static String parcelableKey = "dialog_parcelable_key";


    public DialogForceUpdate() {
        // The no-frame style with the app's dialog theme is applied at construction, before the
        // fragment creates its dialog.
        setStyle(STYLE_NO_FRAME, R.style.DialogsTheme);
    }

    public static DialogForceUpdate newInstance(String dialogParcelable) {
        DialogForceUpdate f = new DialogForceUpdate();

        Bundle args = new Bundle();
        args.putString(parcelableKey, dialogParcelable);
        f.setArguments(args);

        return f;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_force_update, container);

            // getArguments() is only set by newInstance; creating the fragment through the bare
            // constructor leaves it null and this call throws.
            InitializeDialogView(getArguments().getString(parcelableKey), view);

        return view;
    }

    private void InitializeDialogView(String dialogParcelable, View view) {
        view.findViewById(R.id.white_bck_with_shadow).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;//ignore dialog backround touch
            }
        });

        coliderDialog = view.findViewById(R.id.colider_dialog);
        // Even an empty listener makes the view clickable, so taps on it are consumed here and go
        // nowhere.
        coliderDialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });

        dialogInstallBtn = view.findViewById(R.id.install_btn);
        dialogInstallBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MainActivity.mainActivityInstance.GoToStoreToRate();
            }
        });
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // Any exception from finishing, such as a null static activity instance, is swallowed so
        // the dismissal itself still completes.
        try {
            MainActivity.mainActivityInstance.finish();
        } catch (Exception e) {
        }
    }
}
