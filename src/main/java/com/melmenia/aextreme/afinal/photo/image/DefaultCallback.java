package com.melmenia.aextreme.afinal.photo.image;

/**
 * EasyImage callbacks with nothing to do on cancel.
 */
public abstract class DefaultCallback implements EasyImage.Callbacks {

    @Override
    public void onCanceled(EasyImage.ImageSource source, int type) {
    }
}
