// Stand-in for the Banner library (com.youth.banner), written for this project (only what the app calls).
package com.youth.banner.listener;

/**
 * Called with the index (into the list given to setImages) of the banner picture clicked.
 */
public interface OnBannerListener {

    void OnBannerClick(int position);
}
