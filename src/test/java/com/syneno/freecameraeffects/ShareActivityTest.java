/*
 * Robolectric tests for ShareActivity, which takes an ACTION_SEND image, finishes itself, stores
 * the picture and then starts MainActivity. Share sends the intent and polls the main looper until
 * that start appears, because the storing finishes off the main thread. The first test checks that
 * a rotated, oversized picture is stored upright and scaled down, and that MainActivity sends its
 * file URI to the engine once. The second test checks that a stream that cannot be opened still
 * leads to MainActivity, together with a toast.
 */
package com.syneno.freecameraeffects;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.preference.PreferenceManager;

import androidx.exifinterface.media.ExifInterface;

import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ShareActivityTest {

    private final Context context = RuntimeEnvironment.getApplication();

    /** Shares the uri into the app and returns the intent that ShareActivity then starts. */
    private Intent Share(Uri uri) throws InterruptedException {
        // The picture travels as EXTRA_STREAM on a jpeg-typed ACTION_SEND intent.
        Intent send = new Intent(Intent.ACTION_SEND).setType("image/jpeg").putExtra(Intent.EXTRA_STREAM, uri);
        ShareActivity shareActivity = Robolectric.buildActivity(ShareActivity.class, send).setup().get();
        // ShareActivity is already finishing after setup, before the stored picture or the start
        // of MainActivity appears.
        assertTrue(shareActivity.isFinishing());
        // This polls for up to 400 rounds of 25 ms of real time, about 10 s, idling the main
        // looper each round so that work posted back from the other thread can run.
        for (int i = 0; i < 400; i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
            Intent started = shadowOf(shareActivity).getNextStartedActivity();
            if (started != null) {
                // After the start appears, one more short wait and idle let the tasks posted just
                // after it run before the caller checks the results.
                Thread.sleep(100);
                shadowOf(Looper.getMainLooper()).idle();
                assertEquals(MainActivity.class.getName(), started.getComponent().getClassName());
                return started;
            }
        }
        throw new AssertionError("ShareActivity never opened MainActivity");
    }

    @Test
    public void sharedPictureIsStoredUprightWithin1024PixelsAndReachesTheEngine() throws Exception {
        // 1600x1200, red on its left half, blue on its right, stored turned: EXIF orientation 6.
        Bitmap picture = Bitmap.createBitmap(1600, 1200, Bitmap.Config.ARGB_8888);
        picture.eraseColor(Color.BLUE);
        int[] red = new int[800 * 1200];
        Arrays.fill(red, Color.RED);
        // The canvas is filled blue, and then setPixels, with a stride of 800, paints the left 800
        // columns red.
        picture.setPixels(red, 0, 800, 0, 0, 800, 1200);
        final File jpeg = new File(context.getCacheDir(), "turned.jpg");
        try (OutputStream out = new FileOutputStream(jpeg)) {
            picture.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        ExifInterface exif = new ExifInterface(jpeg.getPath());
        // The orientation tag is added after compressing, so the stored pixels stay 1600 by 1200
        // while the file says they should be turned 90 degrees.
        exif.setAttribute(ExifInterface.TAG_ORIENTATION, Integer.toString(ExifInterface.ORIENTATION_ROTATE_90));
        exif.saveAttributes();
        Uri shared = Uri.parse("content://com.example.sharing/turned.jpg");
        // Every open of the content URI gets a new stream from the file, so the app can read it
        // more than once.
        shadowOf(context.getContentResolver()).registerInputStreamSupplier(shared, () -> {
            try {
                return new FileInputStream(jpeg);
            } catch (FileNotFoundException e) {
                throw new UncheckedIOException(e);
            }
        });

        Intent started = Share(shared);

        File stored = new File(context.getFilesDir(), "com.syneno.freecameraeffects_external/photo_editor_temp.jpg");
        Bitmap upright = BitmapFactory.decodeFile(stored.getPath());
        // Upright, the picture is 1200 by 1600. Scaling the longer side to 1024 gives 1200 × 1024
        // / 1600 = 768.
        assertEquals(768, upright.getWidth());
        assertEquals(1024, upright.getHeight());
        // Turned a quarter clockwise, the left half is on top.
        assertTrue(Color.red(upright.getPixel(384, 100)) > 200 && Color.blue(upright.getPixel(384, 100)) < 50);
        // The bottom of the upright picture comes from the right half, which is blue.
        assertTrue(Color.blue(upright.getPixel(384, 900)) > 200 && Color.red(upright.getPixel(384, 900)) < 50);
        UnityPlayer.sentMessages.clear();
        // Pausing and resuming after setup would send LoadPicture twice if the flag were read
        // again.
        Robolectric.buildActivity(MainActivity.class, started).setup().pause().resume();
        int loads = 0;
        for (String[] message : UnityPlayer.sentMessages) {
            if (message[1].equals("LoadPicture")) {
                // The engine gets the file URI of the stored copy, not the shared content URI.
                assertEquals(Uri.fromFile(stored).toString(), message[2]);
                loads++;
            }
        }
        assertEquals("the flag is cleared once it is read", 1, loads);
    }

    @Test
    public void streamThatCannotBeOpenedGivesTheToastAndStillOpensMainActivity() throws Exception {
        // A file URI for a file that does not exist makes opening the stream fail.
        Share(Uri.fromFile(new File(context.getCacheDir(), "missing.jpg")));

        assertEquals("Problem loading image, please try gain later", ShadowToast.getTextOfLatestToast());
        // When nothing was stored, the shared-picture preference flag stays false.
        assertFalse(PreferenceManager.getDefaultSharedPreferences(context).getBoolean("birao_iz_defaultnog_share_a", false));
    }
}
