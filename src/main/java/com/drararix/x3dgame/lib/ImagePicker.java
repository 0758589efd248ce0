package com.drararix.x3dgame.lib;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

/**
 * Started by TakePhoto with the extra "type": an empty type picks from the gallery, any other
 * takes a camera picture. The picture's path goes to the engine, then this activity finishes.
 */
public class ImagePicker extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (TextUtils.isEmpty(getIntent().getStringExtra("type"))) {
            ImagePickerHelper.openPhotoLibrary(this);
        } else {
            ImagePickerHelper.openCamera(this);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        ImagePickerHelper.onPickFinish(requestCode, resultCode, data);
        finish();
    }
}
