package com.syneno.freecameraeffects;

import android.os.Environment;

import java.io.File;

public class HelperMethods {

    // Path of a preview file named after the hash of the given string
    public static String GenerateHashnameForPriview(String url ){
        String dirname = Environment.getExternalStorageDirectory().toString();
        File myNewFolder = new File(dirname + "/ktdsopffi_GALLERY_PRIVIEW");
        if(!myNewFolder.exists())
            myNewFolder.mkdirs();
        // hashCode may be negative, giving a leading "-", and different strings can map to the
        // same file.
        String filename = Integer.toString(url.hashCode()) ;
        return  myNewFolder.getAbsolutePath() + File.separator+ filename;
    }

}
