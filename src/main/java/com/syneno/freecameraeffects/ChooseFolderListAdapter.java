/*
 * Feeds a list of folder rows built from ObjectForFolderList entries, and reuses row views through
 * a ViewHolder kept in each view's tag. Each row shows the folder's file name, or the gallery
 * label for the gallery entry, plus an icon for SD-card or gallery entries. The adapter tracks the
 * selected row index itself. A click on a non-gallery row moves the selection, reports the
 * position to the registered callback, and redraws the list so the selected row's text turns grey.
 */
package com.syneno.freecameraeffects;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;

///custom adapter for list opf folder pickup

public class ChooseFolderListAdapter extends BaseAdapter {

    private Context mContext;
    ArrayList<ObjectForFolderList> listOfFolders ;
    LayoutInflater inflater;
    /**
     * Index of the highlighted folder row, drawn in grey text. It starts from the constructor
     * argument and changes only when a non-gallery row is clicked.
     */
    int currentIndexOfFolder = 0;

    public ChooseFolderListAdapter(Context context,ArrayList<ObjectForFolderList> listOfFolders,int currentIndexOfFolder ) {

        this.mContext = context;
        this.listOfFolders = listOfFolders;
        this.currentIndexOfFolder = currentIndexOfFolder;
        inflater =  LayoutInflater.from(context);

    }

    public interface ChooseFolderCallback{
        void ItemClicked(int position);
    }

    /**
     * Optional listener. While it is null, clicks still move the selection but notify no one.
     */
    private ChooseFolderCallback callback = null;

    public void setClickcallback(ChooseFolderCallback callback){
        this.callback = callback;
    }

    @Override
    public int getCount() {
        return this.listOfFolders.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns null for every position, so entries must be read from the list given to the
        // constructor, not through getItem.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {

        ChooseFolderListAdapter.ViewHolder holder;
        if (view == null) {
            // Inflated with a null parent, so layout params declared on the root of the row layout
            // are not applied to the row.
            view = inflater
                    .inflate(R.layout.folder_list_item, null);
            holder = new ChooseFolderListAdapter.ViewHolder();

            holder.folderName = view
                    .findViewById(R.id.folder_name_tv);
            holder.folderListwrapper = view
                    .findViewById(R.id.folder_list_wrapper);
            holder.sdCradImageOrGalleryImage = view.findViewById(R.id.sdCardGalleryIndicator);
            view.setTag(holder);
        } else {

            holder = (ChooseFolderListAdapter.ViewHolder) view.getTag();
        }

        if(holder.folderName != null){

            // The gallery entry is always white and never highlighted, because clicking it leaves
            // currentIndexOfFolder unchanged.
            if(listOfFolders.get(position).isLoadFromGalleryElement()) {
                holder.folderName.setText(mContext.getString(R.string.gallery_label));
                holder.folderName.setTextColor(Color.parseColor("#ffffff"));
            }
            else{
                // With currentIndexOfFolder 2, row 2 gets #494949 and every other folder row gets
                // white. Both branches set a colour because a recycled view still carries the
                // colour of the row it showed before.
                if(position == currentIndexOfFolder){
                    holder.folderName.setTextColor(Color.parseColor("#494949"));
                }
                else{
                    holder.folderName.setTextColor(Color.parseColor("#ffffff"));
                }
                holder.folderName.setText(listOfFolders.get(position).getFile().getName());
            }
        }

        if(holder.sdCradImageOrGalleryImage != null){
            // The SD-card check comes first, so an entry flagged both ways shows the SD-card icon.
            // INVISIBLE rather than GONE keeps the icon's space, so the names stay aligned.
            if(listOfFolders.get(position).isFromSdCard()) {
                holder.sdCradImageOrGalleryImage.setImageResource(R.drawable.sd_card_icon);
                holder.sdCradImageOrGalleryImage.setVisibility(View.VISIBLE);
            }
            else if(listOfFolders.get(position).isLoadFromGalleryElement()){
                holder.sdCradImageOrGalleryImage.setImageResource(R.drawable.ic_gallery);
                holder.sdCradImageOrGalleryImage.setVisibility(View.VISIBLE);
            }
            else{
                holder.sdCradImageOrGalleryImage.setVisibility(View.INVISIBLE);
            }
        }


        holder.folderListwrapper.setSoundEffectsEnabled(false);

        // A fresh listener is set on every bind, so the captured position matches the row a
        // recycled view now shows.
        holder.folderListwrapper.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if(!listOfFolders.get(position).isLoadFromGalleryElement())
                    currentIndexOfFolder = position;

                if(callback != null)
                    callback.ItemClicked(position);
                // Rebinds every visible row, so the old highlight clears and the new one appears.
                notifyDataSetChanged();
            }
        });

        return view;
    }

    /**
     * Caches a row's child views so findViewById runs only when the row is first inflated.
     */
    static class ViewHolder {

        TextView folderName;
        RelativeLayout folderListwrapper;
        ImageView sdCradImageOrGalleryImage;
    }

}
