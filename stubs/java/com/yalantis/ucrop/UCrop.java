// Stand-in for the uCrop image cropping library: scales the picture down to the max size.
package com.yalantis.ucrop;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Stand-in for the uCrop library (its crop screen is not rebuilt): start() writes the source
 * picture, scaled down to fit the max result size, to the destination at once; getOutput reads the
 * destination from a result intent's extra "output".
 */
public class UCrop {

    public static final String EXTRA_OUTPUT_URI = "output";

    private final Uri mSrc;
    private final Uri mDst;
    private int mMaxWidth = Integer.MAX_VALUE;
    private int mMaxHeight = Integer.MAX_VALUE;

    private UCrop(Uri src, Uri dst) {
        mSrc = src;
        mDst = dst;
    }

    public static UCrop of(Uri src, Uri dst) {
        return new UCrop(src, dst);
    }

    public UCrop withMaxResultSize(int width, int height) {
        mMaxWidth = width;
        mMaxHeight = height;
        return this;
    }

    public void start(Activity activity) {
        ContentResolver resolver = activity.getContentResolver();
        try (InputStream in = resolver.openInputStream(mSrc); OutputStream out = resolver.openOutputStream(mDst)) {
            Bitmap bitmap = BitmapFactory.decodeStream(in);
            float scale = Math.min(1f, Math.min((float) mMaxWidth / bitmap.getWidth(), (float) mMaxHeight / bitmap.getHeight()));
            if (scale < 1f) {
                bitmap = Bitmap.createScaledBitmap(bitmap, Math.round(bitmap.getWidth() * scale), Math.round(bitmap.getHeight() * scale), true);
            }
            bitmap.compress(mDst.getPath().endsWith(".png") ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG, 90, out);
        } catch (IOException e) {
            Log.e("UCrop", "crop " + mSrc, e);
        }
    }

    public static Uri getOutput(Intent intent) {
        return intent.getParcelableExtra(EXTRA_OUTPUT_URI);
    }
}
