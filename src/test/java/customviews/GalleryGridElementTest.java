/*
 * Robolectric tests for GalleryGridElement, run against a plain Activity. The first test loads a
 * JPEG tagged with a quarter-turn EXIF orientation into a freshly inflated cell and checks the
 * thumbnail's size and orientation. It also checks that a preview file is stored and that the cell
 * reads that file on a later load. The second test calls the cell's sample-size calculation
 * directly with made-up image bounds.
 */
package customviews;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.media.ExifInterface;
import android.os.Environment;
import android.view.LayoutInflater;
import android.widget.ImageView;

import com.syneno.freecameraeffects.HelperMethods;
import com.syneno.freecameraeffects.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

import static com.syneno.freecameraeffects.MainActivityTest.Picture;
import static com.syneno.freecameraeffects.MainActivityTest.Run;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class GalleryGridElementTest {

    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    /**
     * Inflates the grid item layout with no parent and returns its content wrapper, so each call
     * gives a separate cell with no earlier state.
     */
    private GalleryGridElement Cell() {
        return LayoutInflater.from(activity).inflate(R.layout.gallery_grid_item, null).findViewById(R.id.gallery_contentwrapper);
    }

    /** Loads the file into a new cell of width 300 and returns the thumbnail it shows. */
    private Bitmap Thumbnail(File file) throws InterruptedException {
        GalleryGridElement cell = Cell();
        cell.SetSource(cell, file, 300, false);
        ImageView image = cell.getGallery_real_image();
        // Polls up to 200 times, 25 ms apart, calling Run(10) between checks; the casts assume the
        // image already holds a BitmapDrawable whose bitmap is null until loading ends.
        for (int i = 0; i < 200 && ((BitmapDrawable) image.getDrawable()).getBitmap() == null; i++) {
            Thread.sleep(25);
            Run(10);
        }
        // If the loop runs out, a null bitmap is returned and the caller's first getWidth or
        // getHeight fails.
        return ((BitmapDrawable) image.getDrawable()).getBitmap();
    }

    @Test
    public void setSourceShowsASubsampledUprightThumbnailAndReusesItsStoredPreview() throws Exception {
        File picture = Picture(new File(Environment.getExternalStorageDirectory(), "Camera"), "turned.jpg", 1200, 600);
        ExifInterface exif = new ExifInterface(picture.getPath());
        // A 90 degree orientation tag means the decoded bitmap must be turned before it is shown,
        // which swaps width and height.
        exif.setAttribute(ExifInterface.TAG_ORIENTATION, Integer.toString(ExifInterface.ORIENTATION_ROTATE_90));
        exif.saveAttributes();

        // A 150 px request halves 1200x600 once; the EXIF rotation then turns it upright.
        Bitmap thumbnail = Thumbnail(picture);
        // Halving 1200x600 gives 600x300, and the quarter turn makes that 300 wide and 600 tall.
        assertEquals(300, thumbnail.getWidth());
        assertEquals(600, thumbnail.getHeight());
        File preview = new File(HelperMethods.GenerateHashnameForPriview(picture.getAbsolutePath()));
        // The preview's width of 300 shows it is stored already turned upright.
        assertEquals(300, BitmapFactory.decodeFile(preview.getPath()).getWidth());

        Picture(picture.getParentFile(), "turned.jpg", 100, 100); // the stored preview is read, not the picture
        // A height taken from the 100x100 replacement would fail here, so 600 shows the stored
        // preview was used.
        assertEquals(600, Thumbnail(picture).getHeight());
    }

    @Test
    public void sampleSizeIsTheLargestPowerOfTwoThatKeepsBothHalvesAboveTheRequest() {
        // SetImageResourceAsyncTask is an inner class, so it needs a cell as its outer instance.
        GalleryGridElement.SetImageResourceAsyncTask task = Cell().new SetImageResourceAsyncTask(false);
        BitmapFactory.Options size = new BitmapFactory.Options();
        size.outWidth = 4000;
        size.outHeight = 3000;
        // Sample 16 leaves 250x187, both at least 150, while 32 would leave 125x93.
        assertEquals(16, task.calculateInSampleSize(size, 150, 150));
        size.outWidth = 100;
        size.outHeight = 100;
        // A 100x100 image is already below the request, so no subsampling is applied.
        assertEquals(1, task.calculateInSampleSize(size, 150, 150));
    }
}
