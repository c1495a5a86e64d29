/*
 * Receives images shared from other apps, prepares them and opens MainActivity. onCreate starts a
 * worker thread that reads the stream URI from the send intent and reads the EXIF orientation.
 * That thread then decodes the image, rotated and fitted within 1024 px, through Picasso, writes
 * it to app-private storage, and records its file URI and a flag in default shared preferences.
 * Whether or not this succeeds, the thread then starts MainActivity, and on failure it also posts
 * a toast to the UI thread.
 */
package com.syneno.freecameraeffects;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.widget.Toast;

import androidx.exifinterface.media.ExifInterface;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class ShareActivity extends Activity {

    public static ShareActivity shareActivityInstance;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share);

        // Picasso's get() must not run on the main thread, so the intent is handled off it.
        new Thread(new Runnable() {
            public void run() {
                processNewIntentForShare(getIntent());
            }
        }).start();
        // Finishes right after handing the intent on, so this screen is shown only briefly.
        finish();
    }

    // Takes a shared image, rotates it per EXIF, stores a scaled copy and opens MainActivity
    public void processNewIntentForShare( Intent intent) {
        // Stays false unless every step up to the preference writes completes. Any other action or
        // a non-image type also leaves it false.
        boolean imageStored = false;

        try {
            String action = intent.getAction();
            String type = intent.getType();

            if (Intent.ACTION_SEND.equals(action) && type != null) {
                if (type.startsWith("image/")) {

                    Uri send_imageUri = intent.getParcelableExtra(Intent.EXTRA_STREAM);
                    SharedPreferences PREFIS = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());

                    float rotation = 0;

                    // The EXIF read uses its own stream, closed here, while Picasso opens the URI
                    // again for decoding.
                    InputStream is=getContentResolver().openInputStream(send_imageUri);
                    ExifInterface exif = new ExifInterface(is);
                    // A missing tag gives 0, which the default case treats as no rotation. Flipped
                    // orientations land there too.
                    int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, 0);
                    is.close();

                    // Degrees handed to Picasso below; ORIENTATION_ROTATE_180, for example, gives
                    // 180.
                    switch(orientation) {
                        case ExifInterface.ORIENTATION_NORMAL:
                            Log.i("testing_rotation", "rotation is--> ORIENTATION_NORMAL");
                            // falls through to default
                        default:
                            Log.i("testing_rotation", "rotation is--> default");
                            rotation = 0;
                            break;
                        case ExifInterface.ORIENTATION_ROTATE_90:
                            Log.i("testing_rotation", "rotation is--> ORIENTATION_ROTATE_90");
                            rotation = 90;
                            break;
                        case ExifInterface.ORIENTATION_ROTATE_180:
                            Log.i("testing_rotation", "rotation is--> ORIENTATION_ROTATE_180");
                            rotation = 180;
                            break;
                        case ExifInterface.ORIENTATION_ROTATE_270:
                            Log.i("testing_rotation", "rotation is--> ORIENTATION_ROTATE_270");
                            rotation = 270;
                            break;
                    }



                    Log.i("testing_rotation", "prolaz 1");

                    ///sampling of bitmap
                    int customScaleMax = 1024;
                    // centerInside keeps the aspect ratio inside a 1024x1024 box, so a 4000x3000
                    // photo becomes 1024x768. Picasso's get() blocks this worker thread until the
                    // bitmap is ready.
                    Bitmap scaledBitmap = MyApplication.getPicassoInstance().load(send_imageUri).resize(customScaleMax,customScaleMax).centerInside().rotate(rotation).get();


                    File internalStorageFolder =  getApplicationContext().getFilesDir();
                    File externalFolder =  new File(internalStorageFolder.getAbsolutePath()+ "/com.syneno.freecameraeffects_external");
                    // mkdirs returns false when the folder already exists, so existence is checked
                    // separately on the next line.
                    externalFolder.mkdirs();
                    // If the folder could not be made, the null file makes the save return null.
                    // path.toString() then throws, and the catch marks the share as failed.
                    File imageFileGalleryPath = externalFolder.exists() ? new File(externalFolder, "photo_editor_temp.jpg") : null;

                    Uri path = SaveBitmapToPath(scaledBitmap, imageFileGalleryPath );

                    // Every share overwrites the same temp file and these keys. apply() writes
                    // both values in the background.
                    PREFIS.edit().putString("uri_iz_defaultnog_share_a", path.toString()).apply();
                    PREFIS.edit().putBoolean("birao_iz_defaultnog_share_a", true).apply();

                    imageStored = true;
                }
            }
        }
        catch (Exception e){
            imageStored = false;
        }

        if(imageStored == false) {

            Toastuj("Problem loading image, please try gain later");
        }


        // Runs on the worker thread after finish() and is reached on success and failure alike.
        startActivity(new Intent(ShareActivity.this,MainActivity.class));
    }

    /**
     * Toasts must be shown from the UI thread, so the message is posted there from the worker
     * thread.
     */
    public void Toastuj(final String toastText) {
        runOnUiThread(new Runnable() {
            public void run() {
                Toast.makeText(getApplicationContext(), toastText, Toast.LENGTH_LONG).show();
            }
        });
    }



    ///finction for saving bitmap

    private Uri SaveBitmapToPath(Bitmap bitmapToSave, File pathForBm) {


        // Holds the file URI only when compression finishes without an exception; otherwise it
        // stays null.
        Uri actualLocationPath = null;

        FileOutputStream out = null;

        try {
            out = new FileOutputStream(pathForBm);
            // PNG is lossless and ignores the quality argument.
            bitmapToSave.compress(Bitmap.CompressFormat.PNG, 100, out);
            actualLocationPath = Uri.fromFile(pathForBm);
        } catch (Exception e) {
            e.printStackTrace();
            actualLocationPath = null;
        } finally {
            // Closing in finally releases the file even when compress throws.
            try{
                if (out != null) {
                    out.close();
                }
            } catch(IOException e) {
                e.printStackTrace();
            }
        }

        return actualLocationPath;
    }
}
