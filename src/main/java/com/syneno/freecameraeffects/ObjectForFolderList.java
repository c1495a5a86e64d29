/*
 * One entry of the folder list: a folder file, whether it sits on an SD card, and whether it is
 * the special entry that opens the gallery instead of a folder.
 */
package com.syneno.freecameraeffects;

import java.io.File;

public class ObjectForFolderList {

    boolean fromSdCard;
    boolean pickFromGallery;
    File file;

    /**
     * The third argument sets pickFromGallery, which makes the adapter show the gallery label and
     * skip selection for this entry.
     */
    public ObjectForFolderList(boolean fromSdCard,  File file, boolean pickFromGalley) {
        this.fromSdCard = fromSdCard;
        this.file = file;
        this.pickFromGallery = pickFromGalley;
    }

    public boolean isLoadFromGalleryElement(){ //// matehod which tells if clicking this element should open gallery
        return pickFromGallery;
    }

    public boolean isFromSdCard() {
        return fromSdCard;
    }

    public void setFromSdCard(boolean fromSdCard) {
        this.fromSdCard = fromSdCard;
    }

    public File getFile() {
        return file;
    }

    public void setFile(File file) {
        this.file = file;
    }
}
