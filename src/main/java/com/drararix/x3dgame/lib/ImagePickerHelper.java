package com.drararix.x3dgame.lib;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.provider.MediaStore;
import android.util.Log;

import androidx.core.content.FileProvider;

import com.unity3d.player.UnityPlayer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Pictures for the engine: openCamera and openPhotoLibrary start the system screens for a result
 * (9001, 9002); onPickFinish turns that result into a file path and sends it to GameMain.OnPickImage.
 */
public class ImagePickerHelper {

    private static final String TAG = "ImagePickerHelper";
    public static final int REQUEST_CAMERA = 9001;
    public static final int REQUEST_PHOTO = 9002;

    private static Activity mActivity;
    private static File mCameraFile;

    public static void init(Activity activity) {
        mActivity = activity;
    }

    public static void openCamera() {
        openCamera(mActivity);
    }

    public static void openPhotoLibrary() {
        openPhotoLibrary(mActivity);
    }

    /** Starts the camera from activity; it writes the picture to a file of ours. */
    static void openCamera(Activity activity) {
        mCameraFile = new File(activity.getCacheDir(), "camera.jpg");
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // The camera app writes through the app's FileProvider: a file:// Uri may not leave the app.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(activity,
                activity.getPackageName() + ".fileprovider", mCameraFile));
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        activity.startActivityForResult(intent, REQUEST_CAMERA);
    }

    static void openPhotoLibrary(Activity activity) {
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        intent.setType("image/*");
        activity.startActivityForResult(intent, REQUEST_PHOTO);
    }

    /** Sends the picture's path to the engine; a cancelled or failed pick sends nothing. */
    public static void onPickFinish(int requestCode, int resultCode, Intent data) {
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        String path = null;
        if (requestCode == REQUEST_CAMERA) {
            path = mCameraFile.getPath();
        } else if (data != null && data.getData() != null) {
            // The picked picture may live behind a content Uri: copy it into a file of ours.
            File file = new File(mActivity.getExternalCacheDir(), "pick.jpg");
            try (InputStream in = mActivity.getContentResolver().openInputStream(data.getData());
                 OutputStream out = new FileOutputStream(file)) {
                byte[] buf = new byte[8192];
                for (int n; (n = in.read(buf)) > 0; ) {
                    out.write(buf, 0, n);
                }
                path = file.getPath();
            } catch (IOException e) {
                Log.e(TAG, "copy picked picture", e);
            }
        }
        if (path != null) {
            UnityPlayer.UnitySendMessage("GameMain", "OnPickImage", path);
        }
    }

    /** Writes src scaled to width x height as a JPEG of the given quality to save. */
    public static boolean resizeJpegImage(String src, String save, int width, int height, int quality) {
        Bitmap bitmap = BitmapFactory.decodeFile(src);
        if (bitmap == null) {
            return false;
        }
        try (OutputStream out = new FileOutputStream(save)) {
            return Bitmap.createScaledBitmap(bitmap, width, height, true)
                    .compress(Bitmap.CompressFormat.JPEG, quality, out);
        } catch (IOException e) {
            Log.e(TAG, "resizeJpegImage", e);
            return false;
        }
    }
}
