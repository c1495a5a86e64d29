/*
 * Shows one square gallery thumbnail and loads it off the UI thread through a nested AsyncTask.
 * SetSource records the photo path and cell width, cancels any task still held for this cell and
 * starts a new one. That task's onPreExecute blanks the image, doInBackground decodes a bitmap,
 * and onPostExecute puts it into the image view with center crop. Decoding first looks for a
 * cached preview file whose path HelperMethods derives from the photo path. If there is none, it
 * decodes a downsampled, EXIF-rotated copy and writes it to that path as JPEG so later loads can
 * reuse it. The task reads the outer fields filePath, itemWidth and instance, so SetSource sets
 * them before calling execute.
 */
package customviews;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.os.AsyncTask;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.syneno.freecameraeffects.HelperMethods;
import com.syneno.freecameraeffects.MainActivity;
import com.syneno.freecameraeffects.R;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class GalleryGridElement extends RelativeLayout {
    LayoutInflater mInflater;
    ProgressBar progressBar;
    ImageView galleryRealImage;
    Context con;
    /**
     * The view whose image the task clears and fills; the task reaches it through this field
     * rather than through the enclosing view.
     */
    GalleryGridElement instance;
    /**
     * Cell width in pixels passed to SetSource; the background decode asks for half of it on each
     * side.
     */
    public int itemWidth;
    SetImageResourceAsyncTask taskForSettingImageResource;
    /**
     * Absolute path of the photo last passed to SetSource, null until the first call;
     * doInBackground decodes from it.
     */
    String filePath = null;

    public int imageOrientation = 0;

    public GalleryGridElement(Context context) {
        super(context);
        mInflater = LayoutInflater.from(context);
        init();
    }

    public GalleryGridElement(Context context, AttributeSet attrs) {
        super(context, attrs);
        con = context;
        mInflater = LayoutInflater.from(context);
        init();
    }

    public GalleryGridElement(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mInflater = LayoutInflater.from(context);
        init();
    }
    /**
     * Inflates the cell layout into this view and gives the image view a square of
     * MainActivity.galleryElementAdWidth pixels per side, so each cell has its final size before
     * any bitmap arrives.
     */
    public void init() {
        View v = mInflater.inflate(R.layout.gallery_grid_element, this, true);
        galleryRealImage = v.findViewById(R.id.gallery_real_image);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(MainActivity.galleryElementAdWidth, MainActivity.galleryElementAdWidth);
        galleryRealImage.setLayoutParams(params);

        progressBar = v.findViewById(R.id.progressBar);
    }

    public ProgressBar getProgressBar() {
        return progressBar;
    }

    public ImageView getGallery_real_image() {
        return galleryRealImage;
    }


    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    /**
     * The empty catch also absorbs the NullPointerException thrown when SetSource has not yet
     * created a task.
     */
    public void CancelAsynctask(){
        try{
            taskForSettingImageResource.cancel(true);
        }catch (Exception e){

        }

    }

    /**
     * Points this cell at a new photo, given the view that should show the result and the cell
     * width. Any earlier task is cancelled with interruption allowed before the new one starts,
     * and AsyncTask skips onPostExecute for cancelled tasks, so a reused cell is not handed an
     * older photo's bitmap.
     */
    public void SetSource(GalleryGridElement instance, File filePath, int itemWidth, boolean getFromQueue){

        if(this.filePath != filePath.getAbsolutePath() ){
            this.instance = instance;
            this.itemWidth = itemWidth;
            this.filePath = filePath.getAbsolutePath();
            // The preview path is computed here only to tell the new task whether a cached preview
            // already exists.
            String hashedPreviewName = HelperMethods.GenerateHashnameForPriview(this.filePath);
            File previewFile = new File(hashedPreviewName);
            boolean vecPostoji = false;
            if(previewFile.exists()){
                vecPostoji = true;
            }

            if(taskForSettingImageResource != null){
                taskForSettingImageResource.cancel(true);
            }
            taskForSettingImageResource = new SetImageResourceAsyncTask(vecPostoji);
            taskForSettingImageResource.execute();
        }

    }


    /**
     * Loads one thumbnail per execution; the String type arguments carry no data, and the decoded
     * bitmap passes from the worker thread to onPostExecute through tmpBitmap.
     */
    class SetImageResourceAsyncTask  extends AsyncTask<String, String, String> {
        Bitmap tmpBitmap;
        boolean vecPostoji;
        SetImageResourceAsyncTask(boolean vecPostoji){
            this.vecPostoji = vecPostoji;
        }
        /**
         * Turns the -1 that getorientationfromexif reports for unknown or unreadable orientation
         * into 0, so the caller can always pass the result to Matrix.postRotate.
         */
        public int getimageorientation(Context context, String photoPath) {
            int rotate = 0;
            int rotacija = getorientationfromexif(photoPath);
            if(rotacija>0) { // ako je moguće ostavi dobivenu rotaciju, ako nije ne mjenjaj
                rotate = rotacija;
            }
            return rotate;
        }

        /**
         * Maps the EXIF orientation tag to 0, 90, 180 or 270 degrees, and a missing tag counts as
         * normal and gives 0. Tag values outside the switch, such as mirrored orientations, and
         * any IOException while reading the file leave the result at -1.
         */
        private int getorientationfromexif(String photoPath){
            int rotate = -1;
            try {
                ExifInterface exif = new ExifInterface(photoPath);
                int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION,
                        ExifInterface.ORIENTATION_NORMAL);

                switch (orientation) {
                    case ExifInterface.ORIENTATION_ROTATE_270:
                        rotate = 270;
                        break;
                    case ExifInterface.ORIENTATION_ROTATE_180:
                        rotate =  180;
                        break;
                    case ExifInterface.ORIENTATION_ROTATE_90:
                        rotate = 90;
                        break;
                    case ExifInterface.ORIENTATION_NORMAL:
                        rotate =  0;
                        break;

                }
            } catch (IOException e) {
                Log.e("test", "unable to get image exif orientation", e);
            }
            return rotate;
        }


        /**
         * Picks a power-of-two downsampling factor from the bounds stored in op, keeping both
         * decoded sides at least as large as requested. For example, a 4000x3000 photo with a
         * 100x100 request has halves of 2000 and 1500. The loop doubles 1, 2, 4 and 8 to 16, then
         * stops because 1500/16 = 93 is not above 100, so the decode comes out at about 250x187.
         * An image already within the request gets 1.
         */
        public int calculateInSampleSize(BitmapFactory.Options op, int reqWidth, int reqHeight) {
            final int height = op.outHeight;
            final int width = op.outWidth;
            int inSampleSize = 1;

            if (height > reqHeight || width > reqWidth) {
                final int halfHeight = height / 2;
                final int halfWidth = width / 2;

                // Calculate the largest inSampleSize value that is a power of 2 and keeps both
                // height and width larger than the requested height and width.
                while ((halfHeight / inSampleSize) > reqHeight
                        && (halfWidth / inSampleSize) > reqWidth) {
                    inSampleSize *= 2;
                }
            }

            return inSampleSize;
        }


        /**
         * Runs on the UI thread before decoding; clearing the image at once keeps a reused cell
         * from showing its previous photo while the new one loads.
         */
        protected void onPreExecute() {
            tmpBitmap = null;
            instance.galleryRealImage.setImageBitmap(null);
            super.onPreExecute();
        }

        /**
         * An existing preview is decoded as it is, since it was stored already scaled and rotated.
         * Otherwise the photo is decoded twice: first only its bounds, to choose inSampleSize, and
         * then its pixels at that reduced size.
         */
        public Bitmap decodeSampledBitmapFromResource(String photoPath, int reqWidth, int reqHeight){
            String hashedpreviewName = HelperMethods.GenerateHashnameForPriview(photoPath);
            File previewFile = new File(hashedpreviewName);
            String filePath = previewFile.getAbsolutePath();

            if(previewFile.exists()){

                return BitmapFactory.decodeFile(filePath, null);

            }else {

                // Dimenzije originalne slike
                BitmapFactory.Options options = new BitmapFactory.Options();
                // With inJustDecodeBounds set, decodeFile fills outWidth and outHeight without
                // allocating pixels, which is all calculateInSampleSize reads.
                options.inJustDecodeBounds = true;
                BitmapFactory.decodeFile(photoPath, options);

                // Odrediti inSampleSize za originalnu sliku
                options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);

                // Dekodiraj originalnu bitmapu sa novim inSampleSize
                options.inJustDecodeBounds = false;
                Bitmap tmpImage = BitmapFactory.decodeFile(photoPath, options);

                int orientacijaSlike = getimageorientation(con, photoPath);

                Matrix matrix = new Matrix();
                matrix.postRotate(orientacijaSlike);
                // The rotation is applied to the small decoded bitmap rather than the full photo,
                // and the rotated result is what gets cached, so later loads from the preview need
                // no EXIF handling.
                tmpImage = Bitmap.createBitmap(tmpImage , 0,0, tmpImage.getWidth(), tmpImage.getHeight(), matrix, true);


                FileOutputStream out = null;
                try {
                    // Saves the rotated thumbnail at the preview path as quality-100 JPEG; a write
                    // failure is only printed, and the bitmap is still returned for display.
                    out = new FileOutputStream(filePath);
                    tmpImage.compress(Bitmap.CompressFormat.JPEG, 100, out);

                    out.flush();
                    out.close();

                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }

                return tmpImage;
            }

        }

        @Override
        protected String doInBackground(String... strings) {
            try {
                // Runs on a worker thread. For example, an itemWidth of 301 gives a request of
                // round(150.5) = 151 pixels per side. Any exception leaves tmpBitmap null, so the
                // cell is then shown empty.
                tmpBitmap = decodeSampledBitmapFromResource(filePath,
                        Math.round(itemWidth  / 2.0F), Math.round(itemWidth  / 2.0F));
            }catch (Exception e){

            }
            return "bilosta";
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);

            try {
                // Center crop fills the square cell and trims the longer side of a thumbnail that
                // is not square.
                instance.galleryRealImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
                instance.galleryRealImage.setImageBitmap(tmpBitmap);
            }catch (Exception e){

            }
        }
    }




}
