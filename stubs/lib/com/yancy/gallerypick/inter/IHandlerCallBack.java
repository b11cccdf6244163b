// Stand-in for the GalleryPick library (com.yancy.gallerypick), written for this project (only what the app calls).
package com.yancy.gallerypick.inter;

import java.util.List;

/**
 * Results of a pick: onStart when the picker opens; then onSuccess (the whole selection as file
 * paths), onCancel or onError; then onFinish when the picker has closed.
 */
public interface IHandlerCallBack {

    void onStart();

    void onSuccess(List<String> photoList);

    void onCancel();

    void onFinish();

    void onError();
}
