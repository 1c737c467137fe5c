/*
 * Glide transformation that crops a bitmap to a circle through TransformationUtils.circleCrop. It
 * has no settings, so every instance equals every other, and Glide's caches share one entry for
 * all of them.
 */
package transform;

import android.graphics.Bitmap;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.TransformationUtils;

import java.security.MessageDigest;

/**
 * Crops an image to the largest circle centred in it, for profile pictures.
 */
public class CircleTransform extends BitmapTransformation {
    /**
     * Disk cache key bytes; they are constant because the result depends only on the input image.
     */
    private static final byte[] ID = "transform.CircleTransform".getBytes(CHARSET);

    @Override
    protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
        return TransformationUtils.circleCrop(pool, toTransform, outWidth, outHeight);
    }

    /**
     * True for any other CircleTransform, and hashCode returns one constant, so equals and
     * hashCode agree.
     */
    @Override
    public boolean equals(Object other) {
        return other instanceof CircleTransform;
    }

    @Override
    public int hashCode() {
        return CircleTransform.class.getName().hashCode();
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        messageDigest.update(ID);
    }
}
