/*
 * One gallery grid entry. It is a photo file or, when isThisAd is true, an ad slot whose file the
 * grid adapter does not load.
 */
package com.syneno.freecameraeffects;

import java.io.File;

public class ObjectForGalleryAdapter {

    File file;
    String placeForAdTetxTitle;
    boolean isThisAd;

    public ObjectForGalleryAdapter(File file, String placeForAdTetxTitle, boolean isThisAd) {
        this.file = file;
        this.placeForAdTetxTitle = placeForAdTetxTitle;
        this.isThisAd = isThisAd;
    }
}
