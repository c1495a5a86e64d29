/*
 * Fills a gallery grid with square cells, one per ObjectForGalleryAdapter entry, each sized to the
 * width passed to the constructor. A photo entry loads a smaller, center-cropped thumbnail through
 * the app's shared Picasso instance, and a tap reports the file's absolute path to the registered
 * callback. Ad entries get neither. UpdateGalleryContent swaps the whole list and triggers a
 * redraw, and recycled cells keep their views in a ViewHolder tag.
 */
package com.syneno.freecameraeffects;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;

import customviews.GalleryGridElement;

import java.util.ArrayList;

public class GalleryElementsAdapter extends BaseAdapter {

    private Context mContext;
    /**
     * Side length in pixels of each square cell, which also sets the thumbnail size.
     */
    private int grItemWidth;
    private ArrayList<ObjectForGalleryAdapter> galleryObjectsList;
    LayoutInflater inflater;
    private boolean onlyForTest = false;

    /**
     * Replaces the list reference itself and then notifies the grid, so cells rebind against the
     * new entries.
     */
    public void UpdateGalleryContent(ArrayList<ObjectForGalleryAdapter> galleryObjectsList) {
        this.galleryObjectsList = galleryObjectsList;
        this.notifyDataSetChanged();
    }

    public GalleryElementsAdapter(Context context,
                                  ArrayList<ObjectForGalleryAdapter> galleryObjectsList, int grItemWidth) {
        this.grItemWidth = grItemWidth;
        this.mContext = context;
        this.galleryObjectsList = galleryObjectsList;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return this.galleryObjectsList.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        // Every item reports id 0, so ids cannot tell cells apart.
        return 0;
    }

    public interface gridAdapterCallback {
        void ImageClicked(String path);
    }

    private gridAdapterCallback callback = null;

    public void setClickcallback(gridAdapterCallback callback) {
        this.callback = callback;
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {


        ViewHolder holder;

        if (view == null) {
            view = inflater
                    .inflate(R.layout.gallery_grid_item, null);
            holder = new ViewHolder();
            holder.imageH = view
                    .findViewById(R.id.gallery_contentwrapper);
            holder.wrapper = view.findViewById(R.id.wrapper);
            view.setTag(holder);

            // Square cell of the computed item width
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(grItemWidth, grItemWidth);
            // Size is applied only when a cell is first inflated. Recycled cells keep it because
            // grItemWidth never changes after construction.
            holder.wrapper.setLayoutParams(layoutParams);


        } else {

            holder = (ViewHolder) view.getTag();
        }

        /////////handling image load ////////////////////

        if (holder.imageH != null) {

            // Ad slots get no image load and no click listener here; a recycled cell drops
            // the photo and the listener that it had.
            if (!galleryObjectsList.get(position).isThisAd) {

                // Decodes at half the cell width. A 270 px cell loads a 135x135 center-cropped
                // image.
                final int imageSize = Math.round(grItemWidth / 2.0f);

                MyApplication.getPicassoInstance()
                        .load(Uri.fromFile(galleryObjectsList.get(position).file))
                        .resize(imageSize,
                                imageSize).centerCrop()
                        .into(holder.imageH.getGallery_real_image());

                holder.imageH.getGallery_real_image().setVisibility(View.VISIBLE);
                holder.imageH.getProgressBar().setVisibility(View.VISIBLE);
                holder.wrapper.setSoundEffectsEnabled(false);



                // Set again on every bind so that position refers to the entry this cell now
                // displays.
                holder.wrapper.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (callback != null)
                            callback.ImageClicked(galleryObjectsList.get(position).file.getAbsolutePath());
                    }
                });
            } else {
                // Cancelling first stops a pending load for an earlier photo in this recycled cell
                // from landing after the image is cleared.
                MyApplication.getPicassoInstance().cancelRequest(holder.imageH.getGallery_real_image());
                holder.imageH.getGallery_real_image().setImageDrawable(null);
                holder.wrapper.setOnClickListener(null);
            }
        }

        return view;
    }


    /**
     * Holds the custom grid element and its wrapper, so the lookups happen only at inflation.
     */
    static class ViewHolder {
        GalleryGridElement imageH;
        RelativeLayout wrapper;
    }
}
