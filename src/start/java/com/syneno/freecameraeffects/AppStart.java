// The app's start on this machine. Robolectric, Android's host here, launches the app's own
// activities as Android does; this class does only the host's and the user's part: it puts a folder
// of pictures on external storage, delivers a shared picture, grants storage when the app asks,
// taps, acts as the system picker, then prints what reached the engine stand-in and saves PNGs of
// the screen. Run it as README.md says.
package com.syneno.freecameraeffects;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.time.Duration;
import java.util.stream.Stream;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AppStart {

    /**
     * Relative to the working directory; both screenshots and the copy of the shared picture go
     * here.
     */
    private static final File SCREENS = new File("target/start");

    @Test
    public void start() throws Exception {
        // Files.walk yields the folder itself first and then its contents top-down, so each
        // directory exists before its files are copied. Example: /tmp/holiday/a/b.jpg lands at
        // <external>/holiday/a/b.jpg, and the folder itself relativizes to "" and so maps onto
        // onStorage.
        String pictures = System.getProperty("pictures");
        if (pictures != null) {
            File folder = new File(pictures);
            Path onStorage = Environment.getExternalStorageDirectory().toPath().resolve(folder.getName());
            try (Stream<Path> files = Files.walk(folder.toPath())) {
                for (Path file : (Iterable<Path>) files::iterator) {
                    Files.copy(file, onStorage.resolve(folder.toPath().relativize(file).toString()), StandardCopyOption.REPLACE_EXISTING);
                }
            }
            System.out.println("Put " + folder + " on external storage as " + onStorage);
        }

        // The default launch; when a share is given, it is replaced by the intent that
        // ShareActivity starts.
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        String share = System.getProperty("share");
        if (share != null) {
            // The sharing app hands on a content uri that its provider opens.
            final File shared = new File(share);
            Uri sharedUri = Uri.parse("content://com.example.sharingapp.files/shared/" + shared.getName());
            // Each open gets a fresh stream of the file; the checked IOException is wrapped
            // because the supplier cannot throw it.
            shadowOf(RuntimeEnvironment.getApplication().getContentResolver()).registerInputStreamSupplier(sharedUri, () -> {
                try {
                    return new FileInputStream(shared);
                } catch (IOException e) {
                    throw new UncheckedIOException(e);
                }
            });
            Intent send = new Intent(Intent.ACTION_SEND).setType("image/jpeg").putExtra(Intent.EXTRA_STREAM, sharedUri);
            Activity shareActivity = Robolectric.buildActivity(ShareActivity.class, send).setup().get();
            // Set to null so the loop polls up to 300 times, each poll after 100 ms of looper
            // time, until ShareActivity starts its next activity.
            launch = null;
            for (int i = 0; i < 300 && launch == null; i++) {
                Run(100);
                launch = shadowOf(shareActivity).getNextStartedActivity();
            }
            System.out.println("Shared " + share + ": ShareActivity finished " + shareActivity.isFinishing()
                    + ", then started " + launch.getComponent().getShortClassName()
                    + (ShadowToast.getLatestToast() != null ? ", toast \"" + ShadowToast.getTextOfLatestToast() + "\"" : ""));
            // Checked only if it exists; decoding it gives the printed width and height.
            File stored = new File(shareActivity.getFilesDir(), "com.syneno.freecameraeffects_external/photo_editor_temp.jpg");
            if (stored.exists()) {
                Bitmap storedPicture = BitmapFactory.decodeFile(stored.getPath());
                SCREENS.mkdirs();
                Files.copy(stored.toPath(), new File(SCREENS, "shared-picture.png").toPath(), StandardCopyOption.REPLACE_EXISTING);
                System.out.println("Stored " + stored + ": " + storedPicture.getWidth() + "x" + storedPicture.getHeight()
                        + ", copied to " + SCREENS + "/shared-picture.png");
            }
        }

        // setup runs create, start and resume, so any permission request from onCreate is already
        // recorded.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, launch).setup().get();
        if (shadowOf(activity).getLastRequestedPermission() != null) {
            // The user allows storage in the system's dialog.
            shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            // Called directly, as the system would after its dialog, once the grant is in place,
            // so MainActivity's own check passes and the folders load.
            activity.onRequestPermissionsResult(shadowOf(activity).getLastRequestedPermission().requestCode,
                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, new int[]{PackageManager.PERMISSION_GRANTED});
            System.out.println("Storage permission asked for and granted");
        }
        // 100 steps of 100 ms looper time, with about one second of real sleep for background
        // threads.
        Run(10000);
        SaveScreen(activity, "1-started.png");

        ListView folderList = activity.findViewById(R.id.folder_list);
        GridView grid = activity.findViewById(R.id.gallery_grid);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // A showing dialog, for example the force-update one, blocks the taps, so the steps below
        // are skipped.
        if (dialog != null && dialog.isShowing()) {
            System.out.println("A dialog is open over the app: the user can tap nothing behind it");
        } else {
            View notice = activity.findViewById(R.id.tap_to_continue_label);
            if (notice.isShown()) {
                Tap(notice);
                System.out.println("Tapped the notice's label");
            }
            // Tap throws if the continue button is not shown and enabled, so this also checks that
            // the loader is still offering it.
            Tap(activity.findViewById(R.id.continueButtonBg));
            System.out.println("Tapped continue: loader " + (activity.findViewById(R.id.loader_view).isShown() ? "still shown" : "closed"));
            if (System.getProperty("folder") != null) {
                // Row 0 is the gallery entry and starts the picker; getChildAt counts only rows
                // that are laid out.
                int row = Integer.parseInt(System.getProperty("folder"));
                Tap(folderList.getChildAt(row).findViewById(R.id.folder_list_wrapper));
                System.out.println("Tapped folder row " + row);
                String pick = System.getProperty("pick");
                Intent pickIntent = shadowOf(activity).getNextStartedActivity();
                if (pick != null && pickIntent != null) {
                    // The system's picker hands back the user's choice.
                    shadowOf(activity).receiveResult(pickIntent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(new File(pick))));
                    System.out.println("Picked " + pick + " in the system's picker");
                }
            }
            // Gives the grid time to load the opened folder's pictures before a cell is tapped.
            Run(3000);
            if (System.getProperty("tap") != null) {
                int cell = Integer.parseInt(System.getProperty("tap"));
                Tap(grid.getChildAt(cell).findViewById(R.id.wrapper));
                System.out.println("Tapped picture " + cell);
            }
        }
        for (int i = 0; i < folderList.getAdapter().getCount(); i++) {
            // With a null convertView, a fresh row is built for every position, including rows off
            // screen.
            TextView name = folderList.getAdapter().getView(i, null, folderList).findViewById(R.id.folder_name_tv);
            System.out.println("Folder row " + i + ": " + name.getText() + (name.getCurrentTextColor() == 0xFF494949 ? " (open)" : ""));
        }
        System.out.println("Grid: " + grid.getAdapter().getCount() + " pictures");
        SaveScreen(activity, "2-continued.png");

        System.out.println("The engine stand-in received:");
        // Each entry is printed as its three strings in the form first.second(third).
        for (String[] message : UnityPlayer.sentMessages) {
            System.out.println("  " + message[0] + "." + message[1] + "(" + message[2] + ")");
        }
    }

    /** A user's tap: it fails unless the view is shown and enabled. */
    private static void Tap(View view) {
        shadowOf(view).checkedPerformClick();
    }

    /** Runs the main looper for that many milliseconds, giving the app's other threads time too. */
    private static void Run(int milliseconds) throws InterruptedException {
        // Time goes in whole 100 ms steps: Run(150) idles 200 ms and Run(0) idles nothing.
        for (int passed = 0; passed < milliseconds; passed += 100) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(10);
        }
    }

    private static void SaveScreen(Activity activity, String name) throws Exception {
        View screen = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        screen.draw(canvas);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The dialog has its own window, so its decor view is drawn over the same canvas.
        if (dialog != null && dialog.isShowing()) dialog.getWindow().getDecorView().draw(canvas);
        SCREENS.mkdirs();
        File file = new File(SCREENS, name);
        try (OutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality argument has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Saved the screen to " + file);
    }
}
