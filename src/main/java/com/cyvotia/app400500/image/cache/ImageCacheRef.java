package com.cyvotia.app400500.image.cache;

import android.content.Context;
import android.graphics.Bitmap;

import com.cyvotia.app400500.cache.Result;
import com.cyvotia.app400500.cache.remote.RemoteCachePersistable;
import com.cyvotia.app400500.config.SystemConfig;
import com.cyvotia.app400500.error.ErrorHandler;
import com.cyvotia.app400500.event.ICallback;
import com.cyvotia.app400500.image.provider.ImageProviderResult;
import com.cyvotia.app400500.systems.LogSystem;
import com.cyvotia.app400500.ui.SafeBitmapDrawable;
import com.cyvotia.app400500.util.ImageUtils;
import com.cyvotia.app400500.util.Vector2D;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Cache entry for one image: the image itself lives in the entry's file, only its thumbnail and
 * original size are kept in memory. Loaded from the file first, else through the cache's image
 * provider, which then writes the file.
 */
public class ImageCacheRef extends RemoteCachePersistable {
    /**
     * These fields are volatile so a reader thread sees what the loading thread set.
     * originalDimensions is replaced rather than changed in place, so a Vector2D already handed
     * out never changes.
     */
    private volatile SafeBitmapDrawable thumbnail;
    private volatile Vector2D originalDimensions = new Vector2D();
    /**
     * Null until setCache. Provider loads then fail with RESULT_FAIL_NO_PROVIDER.
     */
    private ImageCache cache;

    /**
     * Public and without arguments, as DiskCacheStore rebuilds entries by class name.
     */
    public ImageCacheRef() {
    }

    /**
     * The thumbnail, or null until the image has loaded.
     */
    public SafeBitmapDrawable getThumbnail() {
        return thumbnail;
    }

    /**
     * Width and height of the full image; both 0 until the image has loaded.
     */
    public Vector2D getOriginalDimensions() {
        return originalDimensions;
    }

    /**
     * Decodes the full image from the entry's file on each call, so the caller owns (and may
     * recycle) the bitmap; null when there is no usable file.
     */
    public SafeBitmapDrawable getImage(Context ctx) {
        try {
            Bitmap bitmap = ImageUtils.load(getFile(ctx));
            return bitmap == null ? null : new SafeBitmapDrawable(ctx.getResources(), bitmap);
        }
        catch (IOException e) {
            ErrorHandler.handleException(e);
        }
        catch (OutOfMemoryError e) {
            ErrorHandler.handleException(e);
        }
        return null;
    }

    @Override
    public boolean isDataLoaded(Context ctx) {
        // The local copy makes the null check and the isRecycled check look at the same drawable.
        SafeBitmapDrawable thumb = thumbnail;
        return thumb != null && !thumb.isRecycled();
    }

    @Override
    public boolean onRemove(Context ctx, boolean cascade) {
        // The thumbnail is recycled when the entry leaves the cache; views still showing it draw
        // nothing and ask the cache again.
        SafeBitmapDrawable thumb = thumbnail;
        // The fields are cleared before recycling, so isDataLoaded reports false from here on and
        // the next load rebuilds the thumbnail.
        thumbnail = null;
        originalDimensions = new Vector2D();
        if (thumb != null) {
            thumb.recycle();
        }
        return super.onRemove(ctx, cascade);
    }

    @Override
    public boolean save(Context ctx) throws Exception {
        // The entry's file holds the image itself, so no key/value data is written to it.
        return true;
    }

    @Override
    protected <T> int loadFromLocalStore(Context ctx, ICallback<T> callback) {
        File file = getFile(ctx);
        if (!file.exists()) {
            LogSystem.getLogger().debug("File [" + file.getAbsolutePath() + "] does not exist");
            return Result.RESULT_FAIL_NOT_FOUND;
        }

        try {
            Bitmap bitmap = ImageUtils.load(file);
            if (bitmap == null) {
                // An undecodable file is dropped, so the provider loads the image again.
                LogSystem.getLogger().warn("Could not decode [" + file.getAbsolutePath() + "], deleting it");
                file.delete();
                return Result.RESULT_FAIL_NOT_FOUND;
            }
            // RESULT_SUCCESS_FILE marks a load from the file, while a provider load returns
            // RESULT_SUCCESS.
            return makeThumbnail(ctx, bitmap) ? Result.RESULT_SUCCESS_FILE : Result.RESULT_FAIL_UNKNOWN;
        }
        catch (IOException e) {
            ErrorHandler.handleException(e);
            return Result.RESULT_FAIL_IO_ERROR;
        }
        catch (OutOfMemoryError e) {
            ErrorHandler.handleException(e);
            return Result.RESULT_FAIL_OUT_OF_MEMORY;
        }
    }

    @Override
    protected <T> int loadFromProvider(Context ctx, ICallback<T> callback) {
        if (cache == null || cache.getImageProvider() == null) {
            return Result.RESULT_FAIL_NO_PROVIDER;
        }

        ImageProviderResult result = cache.getImageProvider().getData(ctx, this, callback);
        Bitmap bitmap = result.getData();
        if (bitmap == null) {
            // With no bitmap, the provider's own result code is passed on unchanged.
            return result.getResult();
        }

        try {
            // The file is written before makeThumbnail because makeThumbnail recycles the full
            // bitmap.
            if (!write(ctx, bitmap)) {
                // No thumbnail will take this bitmap, so it is recycled here.
                bitmap.recycle();
                return Result.RESULT_FAIL_IO_ERROR;
            }
            return makeThumbnail(ctx, bitmap) ? Result.RESULT_SUCCESS : Result.RESULT_FAIL_UNKNOWN;
        }
        catch (OutOfMemoryError e) {
            ErrorHandler.handleException(e);
            return Result.RESULT_FAIL_OUT_OF_MEMORY;
        }
    }

    /**
     * Writes the image to the entry's file: JPEG for .jpg/.jpeg URLs, PNG otherwise.
     */
    private boolean write(Context ctx, Bitmap bitmap) {
        File file = getFile(ctx);
        String lowerUrl = url.toLowerCase();
        // Only the end of the URL is checked. For example, "a.jpg?x=1" is written as PNG.
        boolean jpeg = lowerUrl.endsWith("jpg") || lowerUrl.endsWith("jpeg");
        OutputStream out = null;
        boolean written = false;
        try {
            out = new FileOutputStream(file);
            // The quality of 90 affects only JPEG; PNG output is lossless and ignores it.
            written = bitmap.compress(jpeg ? Bitmap.CompressFormat.JPEG : Bitmap.CompressFormat.PNG, 90, out);
            out.flush();
        }
        catch (IOException e) {
            ErrorHandler.handleException(e);
            written = false;
        }
        finally {
            if (out != null) {
                try {
                    out.close();
                }
                catch (IOException e) {
                    ErrorHandler.handleException(e);
                    // A failed close counts as a failed write, since the data may not have reached
                    // the file.
                    written = false;
                }
            }
        }
        if (!written) {
            LogSystem.getLogger().warn("Could not write image [" + url + "] to [" + file.getAbsolutePath() + "]");
            // Deleting the partial file keeps loadFromLocalStore from decoding a truncated image.
            file.delete();
        }
        return written;
    }

    /**
     * Keeps the size of the full image and a thumbnail of it at image.thumbnail.width/height,
     * then recycles the full bitmap.
     */
    private boolean makeThumbnail(Context ctx, Bitmap bitmap) {
        int width = SystemConfig.getInstance().getIntProperty("image.thumbnail.width", 64);
        int height = SystemConfig.getInstance().getIntProperty("image.thumbnail.height", 64);
        Vector2D dims = new Vector2D();
        // The size is read before the full bitmap is recycled below.
        dims.x = bitmap.getWidth();
        dims.y = bitmap.getHeight();

        Bitmap thumb;
        try {
            thumb = ImageUtils.getAsThumbnail(bitmap, width, height);
        }
        catch (IllegalArgumentException e) {
            // A very narrow image scales to a zero-sized thumbnail.
            ErrorHandler.handleSimpleWarning("No thumbnail for [" + url + "]", e);
            bitmap.recycle();
            return false;
        }

        // When getAsThumbnail hands back the input itself, that bitmap becomes the thumbnail and
        // must not be recycled.
        if (thumb != bitmap) {
            bitmap.recycle();
        }
        // The new thumbnail is published before the old one is recycled, so getThumbnail never
        // returns an empty slot while a previous image existed.
        SafeBitmapDrawable old = thumbnail;
        originalDimensions = dims;
        thumbnail = new SafeBitmapDrawable(ctx.getResources(), thumb);
        if (old != null) {
            old.recycle();
        }
        return true;
    }

    protected final void setCache(ImageCache cache) {
        this.cache = cache;
    }
}
