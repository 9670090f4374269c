/*
 * Decodes downloaded image data into a Bitmap and records the outcome in an ImageProviderResult,
 * as the image-specific part of the generic URL provider. The URL download machinery calls
 * createResult for a holder and getLocalTempFileForDownload for a target file, then passes the
 * stream to loadFromStream. Decoding stores the bitmap and a result code together in that holder.
 * The download lands directly in the cache entry's own file.
 */
package com.cyvotia.app400500.image.provider;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.cyvotia.app400500.cache.Result;
import com.cyvotia.app400500.error.ErrorHandler;
import com.cyvotia.app400500.image.cache.ImageCacheRef;
import com.cyvotia.app400500.io.PatchInputStream;
import com.cyvotia.app400500.net.IDownloader;
import com.cyvotia.app400500.provider.UrlDataProvider;

import java.io.File;
import java.io.InputStream;

public class ImageProvider extends UrlDataProvider<Bitmap, ImageCacheRef, ImageProviderResult> {

    public ImageProvider(IDownloader downloader) {
        super(downloader);
    }

    @Override
    public ImageProviderResult createResult() {
        return new ImageProviderResult();
    }

    @Override
    public void loadFromStream(Context context, ImageProviderResult result, ImageCacheRef cacheRef, InputStream stream) throws Exception {

        // The URL is lower-cased so the extension check ignores case, for example "photo.JPG"
        // becomes "photo.jpg" and matches, while "photo.jpeg" does not.
        String url = cacheRef.getUrl().toLowerCase();
        Bitmap bitmap = null;
        try {
            if (url.endsWith("jpg")) {
                bitmap = BitmapFactory.decodeStream(new PatchInputStream(stream));
            } else {
                bitmap = BitmapFactory.decodeStream(stream);
            }

            // result codes: image available, decoding failed, out of memory
            if (bitmap != null) {
                result.setData(bitmap);
                result.setResult(Result.RESULT_SUCCESS);
            } else {
                // A null from decodeStream means the bytes could not be decoded, and that case is
                // reported as RESULT_FAIL_NOT_FOUND.
                result.setResult(Result.RESULT_FAIL_NOT_FOUND);
            }
        }
        catch (OutOfMemoryError e) {
            ErrorHandler.handleException(e);
            result.setResult(Result.RESULT_FAIL_OUT_OF_MEMORY);
        }
    }

    @Override
    public File getLocalTempFileForDownload(Context context, ImageCacheRef cacheRef) {
        // The download target is the cache entry's own file, so a finished download is already in
        // the cache.
        return cacheRef.getFile(context);
    }

    @Override
    public boolean isRemoveTempFileAfterDownload() {
        // False reports that the downloaded file must stay, since it is the cache entry returned
        // above.
        return false;
    }

}
