/*
 * Glide transformation that draws a bitmap into a pooled bitmap of the same size as a rounded
 * rectangle, inset by a margin on every side, with its corners rounded by a radius. Radius and
 * margin make up its identity in equals, hashCode and the disk cache key, so instances with
 * different settings are cached apart.
 */
package transformations;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

/**
 * Glide transformation that rounds an image's corners by the given radius, drawing it inset by
 * the given margin (pixels).
 */
public class ImageTransformation extends BitmapTransformation {
    private final int radius;
    private final int margin;

    public ImageTransformation(Context context, int radius, int margin) {
        this.radius = radius;
        this.margin = margin;
    }

    @Override
    protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
        int width = toTransform.getWidth();
        int height = toTransform.getHeight();
        // The result takes the source's own size; alpha is needed because pixels outside the
        // rounded shape stay transparent.
        Bitmap result = pool.get(width, height, Bitmap.Config.ARGB_8888);
        result.setHasAlpha(true);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // The shader paints the source's own pixels into the shape; CLAMP repeats the edge pixels
        // if the rect reaches past the bitmap.
        paint.setShader(new BitmapShader(toTransform, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        // For example, a 100x80 source with margin 4 draws the rect from 4,4 to 96,76, leaving a
        // transparent border 4 pixels wide.
        new Canvas(result).drawRoundRect(new RectF(margin, margin, width - margin, height - margin),
                radius, radius, paint);
        return result;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof ImageTransformation && ((ImageTransformation) o).radius == radius
                && ((ImageTransformation) o).margin == margin;
    }

    @Override
    public int hashCode() {
        return getClass().getName().hashCode() + radius * 31 + margin;
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        // The comma keeps settings apart: radius 12 with margin 3 ends in "12,3", while radius 1
        // with margin 23 ends in "1,23".
        messageDigest.update((getClass().getName() + radius + "," + margin).getBytes(StandardCharsets.UTF_8));
    }
}
