// Stand-in for the GalleryPick library (com.yancy.gallerypick), written for this project (only what the app calls).
package com.yancy.gallerypick.config;

import android.app.Activity;
import android.content.Intent;

import com.yancy.gallerypick.activity.GalleryPickActivity;

/**
 * Opens the gallery with the config set last.
 */
public class GalleryPick {

    private static final GalleryPick sInstance = new GalleryPick();

    private GalleryConfig mGalleryConfig;

    public static GalleryPick getInstance() {
        return sInstance;
    }

    public GalleryPick setGalleryConfig(GalleryConfig galleryConfig) {
        mGalleryConfig = galleryConfig;
        return this;
    }

    public GalleryConfig getGalleryConfig() {
        return mGalleryConfig;
    }

    /** Starts {@link GalleryPickActivity}, which asks the device's picker for the images. */
    public void open(Activity activity) {
        activity.startActivity(new Intent(activity, GalleryPickActivity.class));
    }
}
