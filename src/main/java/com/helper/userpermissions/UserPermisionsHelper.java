/*
 * Checks and requests a runtime permission chosen by a request code, and directs the user to the
 * app's settings screen once the system prompt is no longer shown. Only
 * sPERMISSIONS_WRITE_EXTERNAL_STORAGE_CONST maps to a permission; other codes are logged and
 * treated as not granted. A per-code flag in the default SharedPreferences records that the user
 * refused once. RequestUserPermission uses that flag to tell a first request apart from a later
 * one. Results of the system prompt arrive in the activity's own permission callback under the
 * same code.
 */
package com.helper.userpermissions;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.util.Log;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.syneno.freecameraeffects.R;

public class UserPermisionsHelper {
    public static final int sPERMISSIONS_WRITE_EXTERNAL_STORAGE_CONST = 2000;
    /**
     * Sentinel meaning the request code mapped to no permission.
     */
    private final String userPermissionNotFound = "USER_PERMISSION_NOT_FOUND";
    private Activity activityInstance;

    SharedPreferences sp;


    /**
     * The request code is appended to this prefix to form the flag key; for example, code 2000
     * gives the prefix followed by 2000.
     */
    private  String SP_KEY_USER_REFUSED_PERMISSION_ONCE_PREFIX = "SP_KEY_USER_REFUSED_PERMISSION_ONCE_PREFIX";

    public UserPermisionsHelper(Activity act) {
        activityInstance = act;
        sp = PreferenceManager.getDefaultSharedPreferences(activityInstance);
    }

    /**
     * Returns false for unknown codes without asking the system.
     */
    public boolean CheckIfUserPermmisionGranted(int requestCode) {
        String userPermision = userPermissionNotFound;
        if (requestCode == sPERMISSIONS_WRITE_EXTERNAL_STORAGE_CONST) {
            userPermision = android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
        }
        if (userPermision.equals(userPermissionNotFound)) {
            Log.w(getClass().getSimpleName(), "this user permison is not defined in userPermission helper");
            return false;
        }

        return ContextCompat.checkSelfPermission(activityInstance,
                userPermision) == PackageManager.PERMISSION_GRANTED;
    }

    public void RequestUserPermission(final int fRequestCode) {

        String userPermision = userPermissionNotFound;
        if (fRequestCode == sPERMISSIONS_WRITE_EXTERNAL_STORAGE_CONST) {
            userPermision = android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
        }

        if (userPermision.equals(userPermissionNotFound)) {
            Log.w(getClass().getSimpleName(), "this user permison is not defined in userPermission helper");
            return;
        }

        // shouldShowRequestPermissionRationale returns false both before the first request and
        // after the user chooses "Don't ask again", so the stored flag tells these cases apart.
        // With no flag, this is a first request and the system prompt is shown. With the flag set,
        // the user refused before, so the settings dialog is shown instead.
        if (ActivityCompat.shouldShowRequestPermissionRationale(activityInstance,
                userPermision)) {    // Provide an additional rationale to the user. This would happen if the user denied the previous permission
            // request, but didn't check "Don't ask again".
            // Set a flag user that he denied permission. So we can later show him backup message.
            sp.edit().putBoolean(SP_KEY_USER_REFUSED_PERMISSION_ONCE_PREFIX +Integer.toString(fRequestCode), true).apply();

            // Show a standard Android system permission request dialog
            ShowSystemDialogForPermission(userPermision, fRequestCode);

        } else {
            // Has the permission not been refused yet?
            if(!sp.getBoolean(SP_KEY_USER_REFUSED_PERMISSION_ONCE_PREFIX +Integer.toString(fRequestCode), false)){
                // Show a standard Android system permission request dialog
                ShowSystemDialogForPermission(userPermision, fRequestCode);
            } else{
                // Show backup dialog that he can go to settings page....
                ShowBackupDialogIfNotShownAgainChoosen(fRequestCode);
            }
        }
    }

    private void ShowSystemDialogForPermission(String permissionId, int fRequestCode) {
        // Request the prompt
        ActivityCompat.requestPermissions(activityInstance, new String[]{permissionId   }, fRequestCode);
    }

    /**
     * The message text is filled only for the storage code, with {{APP_NAME}} replaced by the app
     * name; other codes get an empty message.
     */
    private void ShowBackupDialogIfNotShownAgainChoosen(final int fRequestCode) {
        //just one for now or default
        String message ="";
        if (fRequestCode == sPERMISSIONS_WRITE_EXTERNAL_STORAGE_CONST) {
            String text = activityInstance.getString(R.string.permission_denial_of_write_external_storage_message);
            message = text.replace("{{APP_NAME}}", activityInstance.getString(R.string.app_name));
        }

        new AlertDialog.Builder(activityInstance,android.R.style.Theme_Material_Light_Dialog_Alert)
                .setTitle(activityInstance.getString(R.string.permission_required))
                .setMessage(message)
                .setNegativeButton(activityInstance.getString(R.string.not_now), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .setPositiveButton(activityInstance.getString(R.string.open_settings), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Opens this app's details page in system settings and passes the request
                        // code, so the activity can recheck the permission when it returns. A
                        // failure to start the page is ignored, and the dialog closes either way.
                        try {
                            // open app details
                            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                            Uri uri = Uri.parse("package:" + activityInstance.getPackageName());
                            intent.setData(uri);
                            intent.addCategory(Intent.CATEGORY_DEFAULT);
                            activityInstance.startActivityForResult(intent, fRequestCode);
                        } catch (Exception e) {
                        }
                        dialog.dismiss();
                    }
                })
                .setIcon(R.mipmap.ic_launcher).show();
    }
}
