/*
 * Shrinks pictures to a target box in two stages. decodeFileScaled decodes the file at a
 * power-of-two sample size. scaleBitmap then draws the bitmap, through a source and a destination
 * rectangle, onto a new filtered ARGB_8888 bitmap.
 */
package com.renlavel.lottedutyfreeEng.notify;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

public class BitmapScaler {

    /**
     * Decodes the file sampled down by powers of two while both sides stay over the box's, so the
     * picture comes back inside the box only when the file already was (for FIT and CROP alike).
     */
    public static Bitmap decodeFileScaled(String path, int width, int height, ScaleMode mode) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        // This pass fills only outWidth and outHeight and allocates no pixels. The flag must be
        // cleared before the real decode.
        BitmapFactory.decodeFile(path, options);
        options.inJustDecodeBounds = false;
        options.inSampleSize = sampleSize(options.outWidth, options.outHeight, width, height);
        return BitmapFactory.decodeFile(path, options);
    }

    static int sampleSize(int srcWidth, int srcHeight, int width, int height) {
        int sample = 1;
        while (srcWidth / (sample * 2) > width && srcHeight / (sample * 2) > height) sample *= 2;
        return sample;
    }

    /** FIT: scaled to lie inside width x height, aspect kept; CROP: exactly width x height, centre kept. */
    public static Bitmap scaleBitmap(Bitmap bitmap, int width, int height, ScaleMode mode) {
        Rect src = srcRect(bitmap.getWidth(), bitmap.getHeight(), width, height, mode);
        Rect dst = dstRect(bitmap.getWidth(), bitmap.getHeight(), width, height, mode);
        Bitmap scaled = Bitmap.createBitmap(dst.width(), dst.height(), Bitmap.Config.ARGB_8888);
        new Canvas(scaled).drawBitmap(bitmap, src, dst, new Paint(Paint.FILTER_BITMAP_FLAG));
        return scaled;
    }

    static Rect srcRect(int srcWidth, int srcHeight, int width, int height, ScaleMode mode) {
        if (mode == ScaleMode.CROP) {
            float srcAspect = (float) srcWidth / srcHeight;
            float dstAspect = (float) width / height;
            if (srcAspect > dstAspect) {
                // The source is wider than the box, so a centred strip with the box's aspect is
                // taken. For example, 1000x500 into 400x400 gives w 500, left 250, and a rect from
                // 250 to 750.
                int w = Math.round(srcHeight * dstAspect);
                int left = (srcWidth - w) / 2;
                return new Rect(left, 0, left + w, srcHeight);
            }
            int h = Math.round(srcWidth / dstAspect);
            int top = (srcHeight - h) / 2;
            return new Rect(0, top, srcWidth, top + h);
        }
        return new Rect(0, 0, srcWidth, srcHeight);
    }

    static Rect dstRect(int srcWidth, int srcHeight, int width, int height, ScaleMode mode) {
        if (mode == ScaleMode.FIT) {
            float srcAspect = (float) srcWidth / srcHeight;
            float dstAspect = (float) width / height;
            if (srcAspect > dstAspect) {
                // The source is wider than the box, so the width is kept and the height follows
                // the aspect, at least 1 pixel because createBitmap needs positive sizes. For
                // example, 1000x500 into 400x400 gives 400x200.
                return new Rect(0, 0, width, Math.max(1, Math.round(width / srcAspect)));
            }
            return new Rect(0, 0, Math.max(1, Math.round(height * srcAspect)), height);
        }
        return new Rect(0, 0, width, height);
    }
}
