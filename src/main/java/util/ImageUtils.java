/*
 * Decodes a picture from a content URI, turns it upright by its EXIF orientation tag, and writes
 * it as a JPEG into the app's cache directory. The methods chain: loadBitmap's bitmap goes to
 * correctOrientation, whose bitmap goes to saveBitmap. correctOrientation opens the same URI a
 * second time, only to read the EXIF header.
 */
package util;

import android.content.ContentResolver;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;

import androidx.exifinterface.media.ExifInterface;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Reads a picked picture, turns it upright by its EXIF orientation and saves it as a JPEG in the
 * app's cache for upload.
 */
public final class ImageUtils {
    public static final ImageUtils instance = new ImageUtils();

    private ImageUtils() {
    }

    public Bitmap loadBitmap(ContentResolver resolver, Uri uri) throws IOException {
        try (InputStream in = resolver.openInputStream(uri)) {
            // A null stream and undecodable data both end in IOException, so a caller gets either
            // a bitmap or an exception, never null.
            Bitmap bitmap = in == null ? null : BitmapFactory.decodeStream(in);
            if (bitmap == null) {
                throw new IOException("Not a picture: " + uri);
            }
            return bitmap;
        }
    }

    /** The bitmap rotated as the picture's EXIF orientation says; unchanged without one. */
    public Bitmap correctOrientation(Context context, Bitmap bitmap, Uri uri) throws IOException {
        // Set only in the three rotation cases; every other path returns before the matrix is
        // built.
        int degrees;
        try (InputStream in = context.getContentResolver().openInputStream(uri)) {
            if (in == null) {
                return bitmap;
            }
            // A missing tag reads as ORIENTATION_NORMAL and, like the mirrored or transposed
            // orientations, falls to default and keeps the bitmap as it is.
            int orientation = new ExifInterface(in).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    degrees = 90;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    degrees = 180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    degrees = 270;
                    break;
                default:
                    return bitmap;
            }
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(degrees);
        // A new bitmap is made with filtering on. Rotating by 90 or 270 swaps the sides, so
        // 4000x3000 becomes 3000x4000.
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    public File saveBitmap(Context context, Bitmap bitmap, String name) throws IOException {
        // A repeated name overwrites the earlier file in the cache.
        File file = new File(context.getCacheDir(), name + ".jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // Quality 85 on the 0 to 100 scale.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 85, out);
        }
        return file;
    }
}
