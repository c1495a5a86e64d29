/*
 * Checks the storage-permission flow across MainActivity starts: the system's dialog on the first
 * two starts, then the helper's own dialog leading to the settings page. It also checks that the
 * helper neither grants nor requests a code it does not know. The rationale flag is set on
 * Robolectric's package manager between starts.
 */
package com.helper.userpermissions;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.provider.Settings;
import android.widget.ListView;

import com.syneno.freecameraeffects.MainActivity;
import com.syneno.freecameraeffects.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import static com.syneno.freecameraeffects.MainActivityTest.Run;
import static com.syneno.freecameraeffects.MainActivityTest.Start;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class UserPermisionsHelperTest {

    private static final String STORAGE = Manifest.permission.WRITE_EXTERNAL_STORAGE;

    private static void SystemOffersARationale(boolean rationale) {
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setShouldShowRequestPermissionRationale(STORAGE, rationale);
    }

    @Test
    public void aRemememberedRefusalLeadsToTheSettingsPageAndTheFoldersLoadWhenStorageIsAllowedThere() {
        // The first start has no rationale yet, and the second has rationale true after one
        // refusal. Both go to the system's dialog, while rationale false after an earlier request
        // makes the third start show the helper's dialog instead.
        assertNotNull("first start: the system's dialog", shadowOf(Start()).getLastRequestedPermission());
        SystemOffersARationale(true); // refused once
        assertNotNull("the system's dialog again", shadowOf(Start()).getLastRequestedPermission());
        SystemOffersARationale(false); // refused for good

        MainActivity activity = Start();
        assertNull(shadowOf(activity).getLastRequestedPermission());
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(activity.getString(R.string.permission_required), shadowOf(dialog).getTitle());
        assertEquals(activity.getString(R.string.app_name) + " needs access to your storage to show your pictures. Open the settings and allow Storage.",
                shadowOf(dialog).getMessage());
        while (shadowOf(activity).getNextStartedActivityForResult() != null) {
            // the permission requests of the earlier starts
        }
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Run(0);
        ShadowActivity.IntentForResult settings = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.intent.getAction());
        // The settings page is opened for this app's own package through a "package:" uri.
        assertEquals("package:com.syneno.freecameraeffects", settings.intent.getDataString());
        assertFalse(dialog.isShowing());

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(STORAGE);
        // RESULT_CANCELED still loads the folders, because MainActivity checks the grant and
        // ignores the result code.
        shadowOf(activity).receiveResult(settings.intent, Activity.RESULT_CANCELED, null);
        assertNotNull(((ListView) activity.findViewById(R.id.folder_list)).getAdapter());
    }

    @Test
    public void anUnknownCodeIsNeitherGrantedNorAskedFor() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(STORAGE);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        UserPermisionsHelper helper = new UserPermisionsHelper(activity);

        // Code 1 counts as not granted even though storage is granted, and asking for it shows
        // neither the system's dialog nor the helper's.
        assertFalse(helper.CheckIfUserPermmisionGranted(1));
        helper.RequestUserPermission(1);
        assertNull(shadowOf(activity).getLastRequestedPermission());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }
}
