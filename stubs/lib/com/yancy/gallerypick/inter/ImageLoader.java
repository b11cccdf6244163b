// Stand-in for the GalleryPick library (com.yancy.gallerypick), written for this project (only what the app calls).
package com.yancy.gallerypick.inter;

import android.app.Activity;
import android.content.Context;

import com.yancy.gallerypick.widget.GalleryImageView;

/**
 * The app's image loading, handed to the gallery through GalleryConfig.Builder.imageLoader.
 */
public interface ImageLoader {

    void displayImage(Activity activity, Context context, String path, GalleryImageView galleryImageView, int width, int height);

    void clearMemoryCache();
}
