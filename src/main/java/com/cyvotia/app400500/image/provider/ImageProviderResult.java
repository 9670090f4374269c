/*
 * Holds the decoded Bitmap that ImageProvider sets once decoding succeeds.
 */
package com.cyvotia.app400500.image.provider;

import android.graphics.Bitmap;

import com.cyvotia.app400500.provider.ProviderResult;

public final class ImageProviderResult extends ProviderResult<Bitmap> {

    /**
     * Remains null until setData is called, for example after a failed decode.
     */
    private Bitmap image;
    
    @Override
    public Bitmap getData() {
        return image;
    }

    public void setData(Bitmap image) {
        this.image = image;
    }
}
