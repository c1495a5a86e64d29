/*
 * Robolectric tests for MainActivity's start-up flow: the loader screen, a notice shown once, the
 * force-update dialog driven by remote config, the storage permission request, the folder list and
 * picture grid, and the messages sent to the engine through UnityPlayer.sentMessages. The public
 * static helpers Start, StartWithStorage, Sent, Picture, Run and Tap are also used by the other
 * test classes in this package. Before each test, the static engine message list is cleared so
 * that Sent sees only that test's messages.
 */
package com.syneno.freecameraeffects;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Fragment;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.helper.userpermissions.UserPermisionsHelper;
import com.unity3d.player.UnityPlayer;

import customviews.dialogs.DialogForceUpdate;

import org.junit.Before;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.file.Files;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void ForgetEngineMessages() {
        // The message list is static and outlives a single test, so it is emptied here.
        UnityPlayer.sentMessages.clear();
    }

    public static MainActivity Start() {
        // setup drives the activity through create, start and resume, and get returns the resumed
        // instance.
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    public static MainActivity StartWithStorage() {
        // The permission is granted before start, so the activity finds it already held and loads
        // the folders without asking.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        return Start();
    }

    /** The last message that the engine got for that method, or null. */
    public static String Sent(String methodName) {
        String last = null;
        // Each message is an array whose index 1 holds the method name and index 2 the value.
        // Later matches overwrite earlier ones, so the last message wins, and the result is null
        // when no message matches.
        for (String[] message : UnityPlayer.sentMessages) {
            if (message[1].equals(methodName)) last = message[2];
        }
        return last;
    }

    /** Writes a picture of that size, as JPEG unless the name ends in .png. */
    public static File Picture(File folder, String name, int width, int height) throws IOException {
        // mkdirs creates any missing parent folders, and its result is ignored, so an existing
        // folder is fine.
        folder.mkdirs();
        File file = new File(folder, name);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.GREEN);
        try (OutputStream out = new FileOutputStream(file)) {
            // The name is compared in lower case, so "b.PNG" is written as PNG. Every other name
            // is written as JPEG at quality 90.
            bitmap.compress(name.toLowerCase().endsWith(".png") ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG, 90, out);
        }
        return file;
    }

    private static View Row(ListView folders, int position) {
        // Running 100 ms first lets the list lay out its rows. getChildAt counts visible rows, so
        // it matches the adapter position only while the first row is on screen.
        Run(100);
        return folders.getChildAt(position).findViewById(R.id.folder_list_wrapper);
    }

    private static String RowText(ListView folders, int position) {
        TextView name = Row(folders, position).findViewById(R.id.folder_name_tv);
        // The open folder is recognised by its text colour #494949, which adds " (open)" to the
        // returned text.
        return name.getText() + (name.getCurrentTextColor() == Color.parseColor("#494949") ? " (open)" : "");
    }

    /** Runs the main looper that long, in steps of at most 100 ms as frames come. */
    public static void Run(long milliseconds) {
        // For example, Run(250) idles 100, 100 and then 50 ms. Run(0) skips the loop and only runs
        // the tasks that are due now.
        for (long left = milliseconds; left > 0; left -= 100) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Math.min(left, 100)));
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static void Tap(View view) {
        // checkedPerformClick fails when the view cannot be clicked, for example when it is
        // disabled or not shown, so Tap also checks that the view is usable.
        shadowOf(view).checkedPerformClick();
    }

    @Test
    public void startRunsTheLoaderChainThenContinueClosesTheLoader() {
        ShadowChoreographer.setPaused(true); // frames wait for the clock
        MainActivity activity = Start();
        // Start stores the created activity in the static mainActivityInstance.
        assertSame(activity, MainActivity.mainActivityInstance);
        View continueButton = activity.findViewById(R.id.continueButtonBg);
        // At 8.5 s the button is still disabled. The extra 1.5 s brings the total to 10 s, by
        // which time the continue text is shown.
        Run(8500);
        assertFalse("enabled only after the colour chain of 3 x 3 s", continueButton.isEnabled());
        Run(1500);
        assertTrue(activity.findViewById(R.id.continueTEXT).isShown());

        Tap(continueButton);

        // Tapping continue hides the whole loader view.
        assertEquals(View.GONE, activity.findViewById(R.id.loader_view).getVisibility());
    }

    @Test
    public void noticeShowsOnceAndClosesOnItsLabelOrOnBack() {
        MainActivity first = Start();
        View notice = first.findViewById(R.id.sdk_changed_view);
        assertTrue(notice.isShown());
        assertEquals("v. 5.1", ((TextView) first.findViewById(R.id.app_version)).getText().toString());
        // The first back press only closes the notice, and the activity keeps running.
        first.onBackPressed();
        assertFalse(notice.isShown());
        assertFalse("back went to the notice", first.isFinishing());

        // The notice has already been seen on this install, so the second start skips it and back
        // finishes the activity.
        MainActivity next = Start();
        assertFalse(next.findViewById(R.id.sdk_changed_view).isShown());
        next.onBackPressed();
        assertTrue(next.isFinishing());

        PreferenceManager.getDefaultSharedPreferences(app).edit().clear().commit(); // a new install
        MainActivity reinstalled = Start();
        // After the preferences are cleared the notice shows again, and a tap on its label closes
        // it.
        Tap(reinstalled.findViewById(R.id.tap_to_continue_label));
        assertFalse(reinstalled.findViewById(R.id.sdk_changed_view).isShown());
    }

    @Test
    public void remoteVersionAbove51OpensForceUpdateOnceAndItsInstallOpensTheStoreAndDismissalFinishes() throws Exception {
        File remote = new File(app.getCacheDir(), "remote.properties");
        // A remote version code of 52 is used, which is above the app's 51, so the activity must
        // offer the forced update.
        Files.write(remote.toPath(), "ver_code_for_force_update=52\n".getBytes());
        System.setProperty(FirebaseRemoteConfig.REMOTE_VALUES_FILE_SETTING, remote.getPath());
        try {
            ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
            // The extra pause and resume check that a second resume does not add a second dialog,
            // which is why exactly one DialogForceUpdate fragment is counted.
            controller.pause().resume();
            MainActivity activity = controller.get();
            int dialogs = 0;
            for (Fragment fragment : activity.getFragmentManager().getFragments()) {
                if (fragment instanceof DialogForceUpdate) dialogs++;
            }
            assertEquals(1, dialogs);
            DialogForceUpdate dialog = (DialogForceUpdate) activity.getFragmentManager().findFragmentByTag(DialogForceUpdate.FORCE_UPDATE_DIALOG_TAG);

            Tap(dialog.getView().findViewById(R.id.install_btn));
            // Install opens the store page for the app's own package and leaves the activity
            // running.
            assertEquals("market://details?id=com.syneno.freecameraeffects", shadowOf(activity).getNextStartedActivity().getDataString());
            assertFalse(activity.isFinishing());
            dialog.getDialog().cancel();
            // Cancelling the dialog posts its result, and Run(0) runs it, after which the activity
            // is finishing.
            Run(0);
            assertTrue(activity.isFinishing());
        } finally {
            // The property is cleared even when an assertion fails, so later tests read the
            // default remote values.
            System.clearProperty(FirebaseRemoteConfig.REMOTE_VALUES_FILE_SETTING);
        }
    }

    @Test
    public void storageIsAskedForAtStartAndTheFoldersLoadOnceItIsGranted() throws Exception {
        Picture(new File(Environment.getExternalStorageDirectory(), "Camera"), "a.jpg", 40, 30);
        MainActivity activity = Start();
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        // Without the permission, the start asks for write access under the helper's request code
        // and sets no adapter on the folder list.
        assertEquals(UserPermisionsHelper.sPERMISSIONS_WRITE_EXTERNAL_STORAGE_CONST, request.requestCode);
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, request.requestedPermissions[0]);
        ListView folders = activity.findViewById(R.id.folder_list);
        assertNull(folders.getAdapter());

        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // After the grant is passed to the result callback, the list has two entries: the gallery
        // entry and Camera.
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});

        assertEquals(2, folders.getAdapter().getCount());
    }

    @Test
    public void folderPickerListsGalleryThenEachFolderWithPicturesAndOpensThem() throws Exception {
        File storage = Environment.getExternalStorageDirectory();
        Picture(new File(storage, "Camera"), "a.jpg", 40, 30);
        Picture(new File(storage, "Camera"), "b.PNG", 40, 30);
        // Pictures ending in .jpg, .PNG and .jpeg all count, and a nested folder is listed as its
        // own entry. Docs holds only a .txt file and is left out, which gives the three entries
        // below.
        Picture(new File(storage, "Camera/Trip"), "c.jpeg", 40, 30);
        new File(storage, "Docs").mkdirs();
        Files.write(new File(storage, "Docs/notes.txt").toPath(), "no pictures".getBytes());
        MainActivity activity = StartWithStorage();
        ListView folders = activity.findViewById(R.id.folder_list);
        GridView grid = activity.findViewById(R.id.gallery_grid);

        assertEquals(3, folders.getAdapter().getCount());
        assertEquals("Gallery", RowText(folders, 0));
        assertEquals("Camera (open)", RowText(folders, 1));
        assertEquals("Trip", RowText(folders, 2));
        ImageView galleryIcon = Row(folders, 0).findViewById(R.id.sdCardGalleryIndicator);
        assertEquals(R.drawable.ic_gallery, shadowOf(galleryIcon.getDrawable()).getCreatedFromResId());
        assertEquals(View.INVISIBLE, Row(folders, 1).findViewById(R.id.sdCardGalleryIndicator).getVisibility());
        // Camera is open at start, so the grid shows its two pictures and not the one in Trip.
        assertEquals(2, grid.getAdapter().getCount());

        Tap(Row(folders, 2));
        // Tapping Trip opens it: the grid now shows its one picture, and the row is marked as
        // open.
        assertEquals(1, grid.getAdapter().getCount());
        assertEquals("Trip (open)", RowText(folders, 2));

        Tap(Row(folders, 0));
        Intent pick = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        assertEquals("image/*", pick.getType());
        assertEquals("the gallery entry leaves the open folder", "Trip (open)", RowText(folders, 2));
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/7")));
        // The picked URI is passed on unchanged to the engine's LoadPicture.
        assertEquals("content://media/external/images/media/7", Sent("LoadPicture"));
    }

    @Test
    public void foldersOnARemovableVolumeShowTheSdIcon() throws Exception {
        File storage = Environment.getExternalStorageDirectory();
        Picture(new File(storage, "DCIM"), "a.jpg", 40, 30);
        // With the storage marked removable, the folder row shows the SD card icon instead of
        // hiding it.
        ShadowEnvironment.setExternalStorageRemovable(storage, true);
        ListView folders = StartWithStorage().findViewById(R.id.folder_list);

        ImageView icon = Row(folders, 1).findViewById(R.id.sdCardGalleryIndicator);
        assertEquals(View.VISIBLE, icon.getVisibility());
        assertEquals(R.drawable.sd_card_icon, shadowOf(icon.getDrawable()).getCreatedFromResId());
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xxhdpi")
    public void gridCellsAreSquaresOfTheComputedWidthWithThumbnailsAndATapHandsThePathOn() throws Exception {
        File picture = Picture(new File(Environment.getExternalStorageDirectory(), "Camera"), "a.jpg", 800, 600);
        MainActivity activity = StartWithStorage();
        // 1080 px with three 15 px gaps gives (1080 - 45) / 4.
        assertEquals(259, MainActivity.galleryElementAdWidth);
        GridView grid = activity.findViewById(R.id.gallery_grid);
        View cell = grid.getChildAt(0);
        View wrapper = cell.findViewById(R.id.wrapper);
        // 1035 / 4 is 258.75, which comes out as 259, and the cell's wrapper is a 259 by 259
        // square.
        assertEquals(259, wrapper.getLayoutParams().width);
        assertEquals(259, wrapper.getLayoutParams().height);
        ImageView thumbnail = cell.findViewById(R.id.gallery_real_image);
        // The thumbnail is loaded away from the main thread, so this polls up to 200 times,
        // sleeping 25 ms of real time and running the main looper for 10 ms each round.
        for (int i = 0; i < 200 && thumbnail.getDrawable() == null; i++) {
            Thread.sleep(25);
            Run(10);
        }
        // The 800 px wide picture is shown as a thumbnail 130 px wide.
        assertEquals(130, ((BitmapDrawable) thumbnail.getDrawable()).getBitmap().getWidth());

        Tap(wrapper);

        // Tapping a picture cell sends the file's absolute path to LoadPicture.
        assertEquals(picture.getAbsolutePath(), Sent("LoadPicture"));

        // The same cell, recycled for an ad position, keeps neither the thumbnail nor the tap.
        ((GalleryElementsAdapter) grid.getAdapter()).UpdateGalleryContent(new ArrayList<>(Arrays.asList(new ObjectForGalleryAdapter(null, null, true))));
        // Passing the old cell as the convert view makes the adapter rebind it for the ad entry.
        grid.getAdapter().getView(0, cell, grid);
        // The earlier LoadPicture message is cleared, so a null result below can only mean that
        // the tap sent nothing.
        UnityPlayer.sentMessages.clear();
        Tap(wrapper);
        assertNull(thumbnail.getDrawable());
        assertNull(Sent("LoadPicture"));
    }
}
