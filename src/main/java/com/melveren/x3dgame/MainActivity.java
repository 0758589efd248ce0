/*
 * Starts the game activity and registers a PlatformSdk with PlatformHelper. On Android 6.0 and
 * later it also asks at runtime for storage-write and phone-state permissions. That request goes
 * out from a background thread after a one-second pause. The result handler closes the activity if
 * storage write access is still not granted.
 */
package com.melveren.x3dgame;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;

import com.drararix.x3dgame.X3DGameActivity;
import com.drararix.x3dgame.lib.PlatformHelper;
import com.melveren.x3dgame.platform.PlatformSdk;

public class MainActivity extends X3DGameActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must follow super.onCreate; the PlatformSdk constructor keeps this activity and runs SDK
        // setup on the UI thread.
        PlatformHelper.init(new PlatformSdk(this), this);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

            new Thread() {
                @Override
                public void run() {
                    super.run();
                    try {
                        // Delays the prompt by one second; if the sleep is interrupted, only a
                        // trace is printed and the request is still made.
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    addPermisson();
                }
            }.start();

        }

    }


    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // 1003 is the request code that addPermisson uses; only granted entries of that request
        // are logged.
        if (requestCode == 1003) {
            if (grantResults.length > 0) {
                for (int i = 0; i < grantResults.length; i++) {
                    if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                        Log.d("drararix", "onRequestPermissionsResult: "+permissions[i]);

                        if(permissions[i].equals(Manifest.permission.WRITE_EXTERNAL_STORAGE)){
                        }
                    }

                }
            }
        }
        // This check runs for every request code, so any permission result without storage write
        // access shows a toast and finishes the activity.
        if (ActivityCompat.checkSelfPermission(this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            Toast.makeText(MainActivity.this, "请给予外部存储的权限，否则无法正常游戏",
                    Toast.LENGTH_SHORT).show();
            MainActivity.this.finish();
            return;
        }
    }


    @Override
    public void addPermisson() {
        // Both permissions go in one request, answered through onRequestPermissionsResult with
        // code 1003.
        ActivityCompat.requestPermissions(this, new String[]{
                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.READ_PHONE_STATE,
                }
                , 1003);
    }
}
