package com.syneno.freecameraeffects;

import android.app.Application;
import android.content.Context;

import com.squareup.picasso.Picasso;

/**
 * Holds the application context and the one Picasso that the whole app loads pictures with.
 */
public class MyApplication extends Application {

    public static Context appContext;
    private static Picasso picassoInstance;

    @Override
    public void onCreate() {
        super.onCreate();
        appContext = getApplicationContext();
        picassoInstance = new Picasso.Builder(this).build();
    }

    public static Picasso getPicassoInstance() {
        return picassoInstance;
    }
}
