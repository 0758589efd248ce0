/*
 * Hosts a Unity game in an Android activity and gives the game many public methods for device,
 * platform SDK, notification, image, voice and clipboard features. onCreate sets up the static
 * helper classes, starts and binds a push service, registers a battery receiver, and registers
 * numbered handlers that CallPlatformFunc later dispatches by id. Most public methods delegate
 * straight to static helpers, and those that build dialogs, toasts or other UI hop to the UI
 * thread with runOnUiThread. onStart, onPause, onStop, onRestart and onResume are forwarded both
 * to the Unity object GameMain through UnitySendMessage and to PlatformHelper. Camera and
 * microphone actions check runtime permissions first, and onRequestPermissionsResult resumes them
 * after a grant, using mTakePhotoType to remember which camera path was waiting.
 */
package com.drararix.x3dgame;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.IBinder;
import android.provider.MediaStore;
import android.provider.Settings;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;

import com.google.android.gms.ads.MobileAds;
import com.drararix.ads.GoogleAds;
import com.drararix.x3dgame.lib.BatteryReceiver;
import com.drararix.x3dgame.lib.DoNetRequest;
import com.drararix.x3dgame.lib.IflytekSoundRecorderHelper;
import com.drararix.x3dgame.lib.ImagePicker;
import com.drararix.x3dgame.lib.ImagePickerHelper;
import com.drararix.x3dgame.lib.NotificationHelper;
import com.drararix.x3dgame.lib.PlatformHelper;
import com.drararix.x3dgame.lib.PlatformInterface;
import com.drararix.x3dgame.lib.PlatformInterfaceManager;
import com.drararix.x3dgame.lib.SoundRecorderHelper;
import com.drararix.x3dgame.lib.Unity3DHelper;
import com.drararix.x3dgame.lib.WebViewHelper;
import com.unity3d.player.UnityPlayer;
import com.yalantis.ucrop.UCrop;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Vector;

import org.json.JSONException;
import org.json.JSONObject;

public class X3DGameActivity extends GameBaseActivity {
    static {
        // Runs once when the class is first initialized, before onCreate, so the NUAssets native
        // library is loaded before any method of this activity runs; if the library is absent,
        // loading the class fails with UnsatisfiedLinkError.
        System.loadLibrary("NUAssets");
    }

    private GoogleAds adsOperate;
    /**
     * Set in onCreate, which the framework calls on the main thread, so isInUIThread can tell
     * main-thread callers apart from calls made on other threads.
     */
    private Thread m_uiThread;
    /**
     * Holds this activity once onCreate has run; the dialogs, toasts and runnables below read it,
     * so none of them should run before onCreate.
     */
    private Context mContext = null;

    private static final String TAG = "X3DGameActivity";
    public static SDKDelegate sdkDelegates = new SDKDelegate();
    public String recordPath = "";

    /**
     * Static so that onDestroy can find the connection to unbind; it is set to null after
     * unbinding, so a second onDestroy skips the unbind.
     */
    private static ServiceConnection mPushServiceConnection;
    /**
     * Registered in onCreate, then unregistered and cleared in onDestroy; the null check there
     * keeps a second onDestroy from unregistering it twice.
     */
    private static BatteryReceiver batteryReceiver;

    /**
     * Request codes for the image-select and crop results handled in onActivityResult; 0x10001 is
     * 65537 and 0x10002 is 65538, distinct from every other code in this class.
     */
    private static final int REQUEST_IMAGE_SELECT = 0x10001;
    private static final int REQUEST_IMAGE_CROP = 0x10002;

    /**
     * Permission request codes routed by onRequestPermissionsResult: 1001 resumes a camera action,
     * 1002 starts voice input, and 1103, which is public so other classes can pass it, only
     * reports a denial.
     */
    private static final int REQUEST_CAMERA_CODE = 1001;
    private static final int REQUEST_RECORD_AUDIO_CODE = 1002;
    public static final int REQUEST_RECORD_CODE = 1103;
    /** The type of the TakePhoto call that waits for the camera permission, or null. */
    private String mTakePhotoType;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        m_uiThread = Thread.currentThread();

        // The helpers receive this activity before anything else here calls them; the asset
        // manager set-up below needs the package info that is read next.
        ImagePickerHelper.init(this);
        Unity3DHelper.init(this);
        SoundRecorderHelper.init(this);
        PackageInfo packageInfo = null;
        PackageManager packageManager = getPackageManager();
        try {
            // Flags 0 ask only for the basic package info; its versionCode names the expansion
            // file.
            packageInfo = packageManager.getPackageInfo(
                    getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // Builds the main expansion path from the app's obb directory, versionCode and package
        // name; for versionCode 12 and package com.drararix.x3dgame it is
        // <obbDir>/main.12.com.drararix.x3dgame.obb. The path is passed to the asset manager
        // together with the APK's AssetManager.
        Unity3DHelper.initAssetsManager(getObbDir().getPath()+"/main."+packageInfo.versionCode+"."+getPackageName()+".obb", getAssets());
        DoNetRequest.init(this);

        //讯飞语音
        IflytekSoundRecorderHelper.init(this);

        {
            // The Name extra carries this class's package name, com.drararix.x3dgame, to the push
            // service.
            Intent intent = new Intent(this, com.drararix.x3dgame.PushService.class);
            intent.putExtra("Name", X3DGameActivity.class.getPackage().getName());
            Log.d("sgkoreasdk_log", "onCreate - startPushServiceIntent()");
            // From Android 8.0, starting a plain service from the background is restricted, so
            // startForegroundService is used there; the platform then expects the service to call
            // startForeground soon after it starts.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                startForegroundService(intent);
            } else {
                startService(intent);
            }
            // On connect, the connection hands the service binder to NotificationHelper together
            // with this process's name and pid; on disconnect it clears the binder for that
            // component.
            mPushServiceConnection = new ServiceConnection() {
                public void onServiceDisconnected(ComponentName name) {
                    NotificationHelper.setNotificationService(name, null);
                }

                public void onServiceConnected(ComponentName name, IBinder binder) {
                    NotificationHelper.setNotificationService(name, binder);
                    NotificationHelper.setForgroundProcName("com.drararix.x3dgame");
                    NotificationHelper.setForgroundProcPid(android.os.Process.myPid());
                }
            };
            // BIND_AUTO_CREATE creates the service if needed and keeps it alive while the binding
            // lasts; the binding is released in onDestroy.
            bindService(intent, mPushServiceConnection, Context.BIND_AUTO_CREATE);
        }

        // ACTION_BATTERY_CHANGED is a sticky broadcast, so the receiver gets the current battery
        // state as soon as it is registered, then each later change while it stays registered.
        IntentFilter batteryFilter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
        batteryReceiver = new BatteryReceiver();
        registerReceiver(batteryReceiver,batteryFilter);

        // Handlers registered under ids 1 to 5 are looked up by id when the game calls
        // CallPlatformFunc; each gets the JSON argument and the Lua callback id, and its return
        // string goes back to the caller. Id 1 returns the network type.
        PlatformInterfaceManager.Instance().RegistPlatformFunc(1, new PlatformInterface() {
            @Override
            public String PlatformFunc(String json, int returnFuncId) {
                return Unity3DHelper.GetNetWorkType();
            }
        });

        PlatformInterfaceManager.Instance().RegistPlatformFunc(2, new PlatformInterface() {
            @Override
            public String PlatformFunc(String json, int returnFuncId) {
                // Id 2 returns the app's versionName, or null when the package lookup fails or no
                // name is set.
                PackageManager pm = mContext.getPackageManager();
                PackageInfo pi;
                try {
                    pi = pm.getPackageInfo(mContext.getPackageName(), 0);
                    String versionName = pi.versionName;
                    if(versionName != null){
                        return versionName;
                    }
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                    return null;
                }
                return null;
            }
        });

        PlatformInterfaceManager.Instance().RegistPlatformFunc(3, new PlatformInterface() {
            @Override
            public String PlatformFunc(String json, int returnFuncId) {
                // Id 3 returns the channel id, the same value that getChannelId returns.
                return PlatformHelper.getChannelId();
            }
        });

        PlatformInterfaceManager.Instance().RegistPlatformFunc(4, new PlatformInterface() {
            @Override
            public String PlatformFunc(String json, int returnFuncId) {
                // Id 4 stores the JSON and callback id in PlatformHelper and returns null at once.
                PlatformHelper.SetLuaCallback(json,returnFuncId);
                return null;
            }
        });

        PlatformInterfaceManager.Instance().RegistPlatformFunc(5, new PlatformInterface() {
            @Override
            public String PlatformFunc(String json, int returnFuncId) {
                // Id 5 reads startHour, startMin, endHour and endMin from the JSON and only logs
                // them; bad JSON or a missing key throws JSONException, which is printed, and null
                // is returned in every case.
                JSONObject object = null;
                try {
                    object = new JSONObject(json);
                    Log.e("Mipush SetTime", "startHour: " + object.getInt("startHour") + "startMin: " + object.getInt("startMin") + "endHour: " + object.getInt("endHour") + "endMin: " + object.getInt("endMin"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                return null;
            }
        });

        MobileAds.initialize(this,"YOUR_ADMOB_APP_ID");
        // The ads helper is built with this activity; OpenGoogleAds later calls it on the UI
        // thread.
        adsOperate = GoogleAds.builder().context(mContext).build();

    }

    public boolean isInUIThread() {
        // True only on the thread that ran onCreate; before onCreate, m_uiThread is null and this
        // returns false.
        return m_uiThread == Thread.currentThread();
    }

    public String getOsType() {
        return Unity3DHelper.getDeviceId();
    }

    public String getSingleOsType() {
        return Unity3DHelper.getSingleDeviceId();
    }

    public String getDeviceModel() {
        return Unity3DHelper.getDeviceModelWithManu();
    }

    // 网络访问
    public void DoGetRequest(String url) {
        Log.e("x3dgame", "DoGetRequest url = " + url);
        DoNetRequest.DoGetRequest(url);
    }

    public void OpenGoogleAds() {
        // Showing an ad touches views, so the call is posted to the UI thread and returns before
        // the ad opens.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                adsOperate.openAds();
            }
        });
    }

    public void OpenLogin() {
        PlatformHelper.openLogin();
    }

    public void OpenYYBLogin(int account_type) {
        PlatformHelper.openYYBLogin(account_type);
    }

    public void Logout(String zoneId) {
        PlatformHelper.logout(zoneId);
    }

    public void SendStatistic(int type, String value) {
        PlatformHelper.sendSDKStatistic(type, value);
    }

    public void OpenUserPanel() {
        PlatformHelper.openUserPanel();
    }

    public void OpenPay(int chargeId, int amount, int price, int pid,
                        int sid, int udevice, String switchUser, String platformUserName,
                        String passwd, String moneyName, float exchange, String roleName,
                        String extra, String ext1, String ext2, String krName) {

        PlatformHelper.openPay(chargeId, amount, price, pid, sid, udevice, switchUser, platformUserName, passwd, moneyName,
                exchange, roleName, extra, ext1, ext2, krName);
    }

    public void setUserInfo(int expFlag, int serverId, int realGsId, String account,
                            String lastServerName, String serverName, String roleName, int roleLv,
                            String logicType) {
        PlatformHelper.setUserInfo(expFlag, serverId, realGsId, account, lastServerName,
                serverName, roleName, roleLv, logicType);
    }

    //获取渠道ID
    public String getChannelId() {
        return PlatformHelper.getChannelId();
    }

    public String getStaticMsg(int index) {
        return PlatformHelper.getStaticMsg(index);
    }

    public void RebootApplication() {
        // Gets this package's launcher intent, starts it with CLEAR_TOP, then ends the process
        // with System.exit(0), so the app comes back from its launcher activity in a fresh
        // process.
        Intent launchIntent = getBaseContext().getPackageManager()
                .getLaunchIntentForPackage(getBaseContext().getPackageName());
        launchIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(launchIntent);
        System.exit(0);
    }

    public void exitDialog() {
        // When the platform SDK owns the exit flow, its quit routine gets a runnable that sends
        // QuitGame to the Unity GameMain object. Otherwise the local confirm dialog is shown, run
        // directly when already on the UI thread and posted there otherwise, because dialogs must
        // be built on the UI thread.
        if (PlatformHelper.isSdkExit()) {
            PlatformHelper.doSdkQuit(new Runnable() {
                @Override
                public void run() {
                    UnityPlayer.UnitySendMessage("GameMain", "QuitGame", "quit");
                }
            });
        } else{
            if (isInUIThread()) {
                exitDialogHandler.run();
            } else {
                runOnUiThread(exitDialogHandler);
            }
        }
    }

    /**
     * Asks the player to confirm quitting; confirming dismisses the dialog and sends QuitGame to
     * GameMain, while cancelling only dismisses it. It is built with mContext, so it must run
     * after onCreate.
     */
    private Runnable exitDialogHandler = new Runnable() {
        public void run() {
            AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
            builder.setMessage("是否确认退出游戏？");
            builder.setTitle("提示");
            builder.setPositiveButton("确认", new android.content.DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();

                    Log.e("x3dgame","GameMain -- > QuitGame");

                    UnityPlayer.UnitySendMessage("GameMain",
                            "QuitGame", "quit");
                }
            });

            builder.setNegativeButton("取消", new android.content.DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });

            builder.create().show();
        }
    };

    /**
     * Scheduling and cancelling go through NotificationHelper, which receives the push service
     * binder from the connection that onCreate sets up.
     */
    public void scheduleNotification(int notifyId, int millis, String title, String content, int priority) {
        NotificationHelper.scheduleNotification(notifyId, millis, title, content, priority);
    }

    public void unscheduleNotification(int notifyId) {
        NotificationHelper.unscheduleNotification(notifyId);
    }

    public void unscheduleAllNotifications() {
        NotificationHelper.unscheduleAllNotifications();
    }

    public void readyForNotificationService() {
        NotificationHelper.readyForNotificationService();
    }

    public void TakePhoto(String type) {
        Log.e("x3dgame", "takePhoto begin and type = "+type);
        // An empty type opens ImagePicker at once without checking the camera permission; any
        // other type needs CAMERA first. type must not be null, since equals is called on it.
        if(type.equals("")){
           Intent intent = new Intent(mContext, ImagePicker.class);
            intent.putExtra("type", type);
            startActivity(intent);
            return;
        }
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
           Intent intent = new Intent(mContext, ImagePicker.class);
           intent.putExtra("type", type);
            startActivity(intent);
        }else{
            // Uses the same code as openCamera; the type is kept, so that a grant, in the camera
            // case of onRequestPermissionsResult, opens ImagePicker with it.
            mTakePhotoType = type;
            ActivityCompat.requestPermissions(this,new String[]{Manifest.permission.CAMERA}, REQUEST_CAMERA_CODE);
        }
    }

    public void openPhotoLibrary() {
        Log.d("sgkoreasdk_log", "HELLO -> openPhotoLibrary");
        ImagePickerHelper.openPhotoLibrary();
    }

    public void openCamera() {
        Log.d("sgkoreasdk_log", "HELLO -> openCamera -> start");
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
            ImagePickerHelper.openCamera();
        }else{
            // Clearing mTakePhotoType makes a later grant call ImagePickerHelper.openCamera
            // instead of TakePhoto. Both paths share REQUEST_CAMERA_CODE, so the last call made
            // before the result arrives decides which one runs.
            mTakePhotoType = null;
            ActivityCompat.requestPermissions(this,new String[]{Manifest.permission.CAMERA}, REQUEST_CAMERA_CODE);
        }
    }

    /**
     * Shows, on the UI thread, a dialog built from R.string.permission_ban_tip with strPref
     * inserted by String.format; confirming opens this app's system settings page with request
     * code OPERATION_PERMISSIONS_CODE, which onActivityResult passes to PlatformHelper through its
     * default case.
     */
    private void gotoApplicationDetail(final String strPref) {
        runOnUiThread(new Runnable() {
            public void run() {
                DialogInterface.OnClickListener okListener = new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        Intent intent = new Intent();
                        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                        intent.setData(Uri.fromParts("package", mContext.getPackageName(), null));
                        ((Activity)mContext).startActivityForResult(intent, OPERATION_PERMISSIONS_CODE);
                    }
                };
                DialogInterface.OnClickListener cancelListener = new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                };
                Resources resources = mContext.getResources();
                String strContent = resources.getString(R.string.permission_ban_tip);
                String strTip = resources.getString(R.string.tip);
                alertDialog((Activity) mContext, String.format(strContent , strPref), strTip, okListener, cancelListener, WindowManager.LayoutParams.TYPE_TOAST);
            }
        });
    }

    /**
     * Builds a non-cancelable dialog, so neither the back key nor an outside tap closes it; a
     * button is added only for each listener that is not null, so with both listeners null the
     * dialog has no buttons. The window type is set only when the created dialog has a window.
     */
    private void alertDialog(Activity activity, String msg, String title, DialogInterface.OnClickListener okListener, DialogInterface.OnClickListener cancleListener, int winType) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setCancelable(false);
        builder.setMessage(msg);
        builder.setTitle(title);
        if (okListener != null) {
            builder.setPositiveButton(mContext.getResources().getString(R.string.affirm), okListener);
        }
        if (cancleListener != null) {
            builder.setNegativeButton(mContext.getResources().getString(R.string.dialog_cancel), cancleListener);
        }
        AlertDialog dlg = builder.create();
        Window window = dlg.getWindow();
        if (window == null) {
            Log.d("sgkoreasdk_log", "alertDialog: System dialog, dialog window is null");
        } else {
            window.setType(winType);
        }
        builder.show();
    }

    /**
     * src, save, width, height and the quality value qua go unchanged to ImagePickerHelper, whose
     * boolean result is returned.
     */
    public boolean resizeJpegImage (String src, String save, int width, int height, int qua) {
        Log.d("_________", "HELLO -> resizeJpegImage");
        Log.d("____", "HELLO ->"+src+"   "+save);
        return ImagePickerHelper.resizeJpegImage(src, save, width, height, qua);
    }

    public void VoiceSetPath(String path) {
        IflytekSoundRecorderHelper.SetPath(path);
    }

    public void VoiceStart() {
        Log.d("Ifly", "VoiceStart()");
        // Voice input starts only when RECORD_AUDIO is granted; otherwise the permission is
        // requested, and onRequestPermissionsResult starts voice input after a grant under
        // REQUEST_RECORD_AUDIO_CODE.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED) {
            Log.d("Ifly", "有权限...");
            IflytekSoundRecorderHelper.VoiceStart();
        } else {
            Log.d("Ifly", "没有有权限...");
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.RECORD_AUDIO}, REQUEST_RECORD_AUDIO_CODE);
        }
    }

    public void VoiceStop() {
        Log.d("Ifly", "VoiceStop()");
        IflytekSoundRecorderHelper.VoiceStop();
    }

    public void VoiceCancel() {
        Log.d("Ifly", "VoiceCancel()");
        IflytekSoundRecorderHelper.VoiceCancel();
    }

    public void startRecord(String path) {
        Log.d("Ifly", "startRecord()");
        SoundRecorderHelper.startRecord(path);
    }

    public void stopRecord() {
        Log.d("Ifly", "stopRecord()");
        SoundRecorderHelper.stopRecord();
    }

    public void playRecord(String path, String tag) {
        Log.d("Ifly", "playRecord()");
        SoundRecorderHelper.playRecord(path, tag);
    }

    public void endRecord() {
        Log.d("Ifly", "endRecord()");
        SoundRecorderHelper.endRecord();
    }

    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch(requestCode) {
            // The picker's codes go only to ImagePickerHelper and return, so PlatformHelper never
            // sees them.
            case ImagePickerHelper.REQUEST_CAMERA:
            case ImagePickerHelper.REQUEST_PHOTO:
            {
                Log.d(String.valueOf(requestCode)+" "+String.valueOf(resultCode), ">>>>> onActivityResult");
                ImagePickerHelper.onPickFinish(requestCode, resultCode, data);
                return;
            }
            case REQUEST_IMAGE_SELECT:
            {
                /**
                 * 选择头像结果
                 */
                // 取消选择时没有返回数据
                if (data == null || data.getData() == null) {
                    break;
                }
                Uri srcUri = data.getData();
                Log.d(TAG, "onActivityResult: " + srcUri.toString());

                //数据存储目录
                File file = getFilesDir();

                Log.d(TAG, "onActivityResult: " + file.toString());
                // The picked image is cropped into tmp.png in the app's private files directory,
                // with output no larger than 512 by 512 pixels; UCrop runs its own activity for
                // the crop.
                Uri desUri = Uri.fromFile(new File(file + "/tmp.png"));
                Log.d(TAG, "onActivityResult: " + desUri);

                UCrop.of(srcUri, desUri)
                        .withMaxResultSize(512,512)
                        .start(X3DGameActivity.this);
                break;
            }
            case REQUEST_IMAGE_CROP:
            {
                /**
                 * 裁切头像结果
                 */
                final Uri resultUri = UCrop.getOutput(data);
                break;
            }
            default:
                // Every other request code, including OPERATION_PERMISSIONS_CODE, goes to
                // PlatformHelper.
                PlatformHelper.onActivityResult(requestCode, resultCode, data);
        }
    }

    //获取CPU核心数
    public int getNumberOfCPUCores() {
        return Unity3DHelper.getNumberOfCPUCores();
    }

    //获取CPU最大频率
    public int getCPUMaxFreqKHz() {
        return Unity3DHelper.getCPUMaxFreqKHz();
    }

    //获取Native Heap内存分配
    public long getNativeHeapAllocateSize() {
        return Unity3DHelper.getNativeHeapAllocateSize();
    }

    //获取Native Heap内存总量
    public long getNativeHeapSize() {
        return Unity3DHelper.getNativeHeapSize();
    }

    //获取Native Heap内存剩余量
    public long getNativeHeapFreeSize() {
        return Unity3DHelper.getNativeHeapFreeSize();
    }

    public String getSdcardRootPath() {// 取得Sdcard根目录
        return Unity3DHelper.getSdcardRootPath();
    }

    public byte[] readBytesFromAssets(String fileName) {
        return Unity3DHelper.readBytesFromAssets(fileName);
    }

    public long getSDCardAvailaleSize() {// 返回sdcard剩余容量
        return Unity3DHelper.getSDCardAvailaleSize();
    }

    public boolean checkSDCardUsable() {// 检测Android sdcard是否可用
        return Unity3DHelper.checkSDCardUsable();
    }

    public long getVailMemory() {
        return Unity3DHelper.getVailMemory();
    }

    public float getScreenWidth() {
        return Unity3DHelper.getScreenWidth();
    }

    public float getScreenHeight() {
        return Unity3DHelper.getScreenHeight();
    }

    public float getScreenMetricsWidth() {
        return Unity3DHelper.getScreenMetricsWidth();
    }

    public float getScreenMetricsHeight() {
        return Unity3DHelper.getScreenMetricsHeight();
    }

    public float getScreenInches() {
        return Unity3DHelper.getScreenInches();
    }

    public int getDPI() {
        return Unity3DHelper.getDPI();
    }

    public String getLocalIpAddress() {
        return Unity3DHelper.getLocalIpAddress();
    }

    public String getMacAddress() {
        return Unity3DHelper.getMacAddress();
    }

    public void openLink(String url) {
        Unity3DHelper.openLink(url);
    }

    public boolean isWifiConnected() {
        return Unity3DHelper.isWifiConnected();
    }

    public boolean is3GConnected() {
        return Unity3DHelper.is3GConnected();
    }

    public boolean is2GConnected() {
        return Unity3DHelper.is2GConnected();
    }

    public boolean is4GConnected() {
        return Unity3DHelper.is4GConnected();
    }

    public boolean isInternetConnected() {
        return Unity3DHelper.isInternetConnected();
    }

    public String getSdkVersion() {
        return Unity3DHelper.getSdkVersion();
    }

    public String getAndroidVersion() {
        return Unity3DHelper.getAndroidVersion();
    }

    public boolean IsFileExist(String path) {
        // A missing file gives false, and so does any exception, such as the NullPointerException
        // that new File throws for a null path.
        try {
            File file = new File(path);
            // 判断文件是否存在
            if (file.exists())
                return true;
            else
                return false;
        } catch (Exception e) {
            return false;
        }
    }

    public String CallPlatformFunc(int platFuncID, String json, int luaCallBackFuncID)
    {
        // Looks up the handler that onCreate registered under platFuncID and returns its result;
        // for example, id 2 gives the versionName.
        return PlatformInterfaceManager.Instance().CallPlatformFunc(platFuncID,json,luaCallBackFuncID);
    }

    public void Jpush_Init(){
        Log.d("PushTest", "Jpush_Init()");
    }

    public void Jpush_Stop(){
        Log.d("PushTest", "Jpush_Stop()");
    }

    public void Jpush_Resume(){
        Log.d("PushTest", "Jpush_Resume()");
    }

    public String Jpush_GetRegistationID(){
        Log.d("PushTest", "Jpush_GetRegistationID()");
        return "";
    }

    public void Jpush_SetTag(String jsonTags){
        Log.d("PushTest", "Jpush_SetTag()");
    }

    public void Jpush_SetAlias(String alias){
        Log.d("PushTest", "Jpush_SetAlias()");
    }

    public void Jpush_SetPushTime(String arg1, String arg2, String jsonTime){
        Log.d("PushTest", "Jpush_SetPushTime()");
    }

    public void CreateJPushLocalNotification(long builder, String dataContent, String dataExtra, long broadcastTime, long broadcastIntervalInSecond){
        Log.d("PushTest", "CreateJPushLocalNotification()");
    }

    public void RemoveLocalNotificationById(long notificationId){
        Log.d("PushTest", "RemoveLocalNotificationById()");
    }

    public void MiPush_Init(){
        Log.d("PushTest", "MiPush_Init()");
    }

    public void MiPush_Close(){
        Log.d("PushTest", "MiPush_Close()");
    }

    public void MiPush_Pause(){
        Log.d("PushTest", "MiPush_Pause()");
    }

    public void MiPush_Resume(){
        Log.d("PushTest", "MiPush_Resume()");
    }

    public void MiPush_SetAlias(String alias){
        Log.d("PushTest", "MiPush_SetAlias()");
    }

    public void MiPush_UnSetAlias(String alias){
        Log.d("PushTest", "MiPush_UnSetAlias()");
    }

    public void MiPush_SetUserAccount(String account){
        Log.d("PushTest", "MiPush_SetUserAccount()");
    }

    public void MiPush_UnSetUserAccount(String account){
        Log.d("PushTest", "MiPush_UnSetUserAccount()");
    }

    public String MiPush_GetRegID(){
        Log.d("PushTest", "MiPush_GetRegID()");
        return "";
    }

    //-----------------------------tlog -------------------------------

    public void SubmitTlogExtendsInfo(int nUserType, String strOpenID, int nLevel, int nLevelGroup, int nZoneID, String strRoleName, String strVipLevel, String strOptData1, String strOptData2,
                                      String strOptData3)
    {
        PlatformHelper.SubmitTlogExtendsInfo(nUserType, strOpenID, nLevel, nLevelGroup, nZoneID, strRoleName, strVipLevel, strOptData1, strOptData2, strOptData3);
    }

    public String getPkgName()
    {
        try {
            // Returns the package name read back through PackageManager, which matches
            // getPackageName(); null if the lookup throws.
            PackageManager manager = mContext.getPackageManager();
            PackageInfo info = manager.getPackageInfo(mContext.getPackageName(), 0);
            return info.packageName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return null;
        }
    }

    public void showProgress(String msg)
    {
        Unity3DHelper.showProgress(msg);
    }

    public void closeProgress()
    {
        Unity3DHelper.closeProgress();
    }

    // 获取终端生产商描述
    public String getManufacturer() {
        return android.os.Build.MANUFACTURER;
    }

    @Override
    protected void onStart() {
        super.onStart();
        // UnitySendMessage calls a method by its exact name on the GameMain object, so onStart,
        // onPause and onStop are sent in lower case while OnRestart and OnResume start with a
        // capital, and GameMain must match each spelling. Each of these callbacks also informs
        // PlatformHelper after super runs.
        UnityPlayer.UnitySendMessage("GameMain", "onStart", "");
        PlatformHelper.onStart();
    }

    @Override
    protected void onPause() {
        super.onPause();
        UnityPlayer.UnitySendMessage("GameMain", "onPause", "");
        PlatformHelper.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        UnityPlayer.UnitySendMessage("GameMain", "onStop", "");
        PlatformHelper.onStop();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        UnityPlayer.UnitySendMessage("GameMain", "OnRestart", "");
        PlatformHelper.onRestart();
    }

    /**
     * Last focus value passed to onWindowFocusChanged; onResume reads it.
     */
    private boolean m_hasFocus = false;

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Records the focus state, tells PlatformHelper, then re-applies full-screen mode, which
        // happens every time the window gains focus.
        m_hasFocus = hasFocus;
        PlatformHelper.onWindowFocusChanged(hasFocus);
        hideNavigationBarStatusBar(this, hasFocus);
    }

    public static void hideNavigationBarStatusBar(Activity activity, boolean hasFocus) {
        // Only when focused and on API 19 or later, hides the status and navigation bars;
        // IMMERSIVE_STICKY lets a swipe show them for a short time before they hide again, and the
        // LAYOUT flags keep the content laid out beneath them.
        if (hasFocus && Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            activity.getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                            | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                            | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                            | View.SYSTEM_UI_FLAG_FULLSCREEN
                            | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                            | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        PlatformHelper.onSaveInstanceState(outState);
    }

    @Override
    protected void onResume() {
        super.onResume();
        UnityPlayer.UnitySendMessage("GameMain", "OnResume", "");
        // When the window has no focus at resume, a true and then a false focus change go straight
        // to the superclass; this skips this class's override, so m_hasFocus, PlatformHelper and
        // the bar hiding stay unchanged.
        if (!m_hasFocus){
            super.onWindowFocusChanged(true);
            super.onWindowFocusChanged(m_hasFocus);
        }
        PlatformHelper.onResume();
    }

    // 复制到粘贴板
    public void copyToClipBoard(final String text) {
        Log.d("x3dgame", "copyToClipBoard text = " + text);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Runs on the UI thread, so the method returns before the text is copied; setText
                // replaces the primary clip with plain text.
                ClipboardManager cmb = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
                cmb.setText(text);
            }
        });
    }

    //获得粘贴板的文字
    public String getTextFormClipBoard() {
        Log.d("x3dgame", "getTextFormClipBoard");
        ClipboardManager cmb = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
        // An empty clipboard shows a toast, on the UI thread, and returns null rather than an
        // empty string.
        if (!cmb.hasPrimaryClip()) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(mContext, "剪贴板为空", Toast.LENGTH_SHORT).show();
                }
            });
            return null;
        }
        ClipData clipData = cmb.getPrimaryClip();
        // Items are joined with no separator, and coerceToText also turns a URI or intent item
        // into text; items "a" and "b" give "ab".
        int count = clipData.getItemCount();
        String clipString = "";
        for (int i = 0; i < count; i++) {
            CharSequence str = clipData.getItemAt(i).coerceToText(mContext);
            clipString = clipString + str;
        }
        return clipString;
    }

    public int GetBatteryLevel() {
        return Unity3DHelper.getLevel();
    }

    public void popUpdateAlertView(String title,String message,String okString,String cancelString,String url){
        // Shows the update alert on the UI thread, directly when already there and posted
        // otherwise; the runnable captures the parameters, which Java allows because none of them
        // is reassigned.
        if (isInUIThread()){
            Unity3DHelper.popUpdateAlertView(title, message, okString, cancelString, url);
        }else{
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Unity3DHelper.popUpdateAlertView(title,message,okString,cancelString,url);
                }
            });
        }
    }

    public void setWXKey(String key){
    }

    public void openCrashReport(){
        Log.d("QDCrashReport", "QDCrashReport init");
    }

    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is consumed and starts the exit flow, so it never closes the activity
        // directly; other keys go to the superclass.
        if (KeyEvent.KEYCODE_BACK == keyCode) {
            exitDialog();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    public void Bugly_Init(String appId) {

    }

    public void ReYunTrack_Init(String appKey) {

    }

    public void ClearLocalNotification() {
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The receiver and connection fields are checked and then cleared, so repeating onDestroy
        // neither unregisters nor unbinds twice; PlatformHelper.exit runs last.
        if(batteryReceiver!=null){
            unregisterReceiver(batteryReceiver);
            batteryReceiver = null;
        }

        NotificationHelper.unbindService();
        if (mPushServiceConnection != null) {
            unbindService(mPushServiceConnection);
            mPushServiceConnection = null;
        }

        PlatformHelper.exit();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        PlatformHelper.onNewIntent(intent);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        PlatformHelper.onConfigurationChanged(newConfig);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // PlatformHelper sees every permission result first; the switch then resumes local
        // actions. An empty grantResults, as when the request is interrupted, does nothing, and
        // only the first entry is read because each local request asks for a single permission.
        PlatformHelper.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode){
            case REQUEST_CAMERA_CODE:{// 原生相机切换使用权限
                if (grantResults.length > 0) {
                    if(grantResults[0] == PackageManager.PERMISSION_DENIED){
                        Toast.makeText(this, mContext.getResources().getString(R.string.deny_camera_permission), Toast.LENGTH_SHORT).show();
                    } else if (mTakePhotoType != null) {
                        // A grant resumes TakePhoto with the saved type, which now passes the
                        // permission check; a null type means openCamera made the request.
                        TakePhoto(mTakePhotoType);
                    } else {
                        ImagePickerHelper.openCamera();
                    }
                }
                break;
            }
            case REQUEST_RECORD_AUDIO_CODE:{// 原生录音权限
                if (grantResults.length > 0) {
                    if(grantResults[0] == PackageManager.PERMISSION_DENIED){
                        Toast.makeText(this, mContext.getResources().getString(R.string.deny_record_permission), Toast.LENGTH_SHORT).show();
                    } else {
                        IflytekSoundRecorderHelper.VoiceStart();
                    }
                }
                break;
            }
            case REQUEST_RECORD_CODE:{
                if (grantResults.length > 0) {
                    if(grantResults[0] == PackageManager.PERMISSION_DENIED){
                        Toast.makeText(this, mContext.getResources().getString(R.string.deny_record_permission), Toast.LENGTH_SHORT).show();
                    }
                }
                break;
            }
            default:
                break;
        }

    }

    /**
     * Request code for the app settings screen that gotoApplicationDetail opens.
     */
    private static final int OPERATION_PERMISSIONS_CODE = 1004;

    /**
     * Decodes the picture on the UI thread, inserts it into MediaStore with the title myPhoto and
     * an empty description, and broadcasts a media scan for the returned URI. getDiskBitmap
     * deletes the file whenever it exists, so the path is used up whether or not the picture is
     * saved.
     */
    public void updatePhoto(final String path )
    {
        Log.e("x3dgame", "updatephoto : " + path);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Bitmap bitmap = getDiskBitmap(path);
                if (bitmap  != null)
                {
                    String url = MediaStore.Images.Media.insertImage(mContext.getContentResolver(), bitmap, "myPhoto", "");
                    Log.e("x3dgame", "save to library url : " + url);
                    // insertImage gives null when the media store refuses the picture.
                    if (url == null) {
                        return;
                    }
                    Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                    intent.setData(Uri.parse(url));
                    mContext.sendBroadcast(intent);

                    // The toast appears only when the picture was saved.
                    Toast.makeText(mContext, "截图已保存到相册中", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Resolves a content URI to a file path through the DATA column. It returns null for a null
     * URI, throws IllegalArgumentException when the query gives no cursor, returns null unless
     * exactly one row comes back, and lets getColumnIndexOrThrow throw if the column is absent.
     * The finally block closes the cursor on every path.
     */
    private String getFilePathByContentResolver(Context context, Uri uri) {
        if (null == uri) {
            return null;
        }
        Cursor c = context.getContentResolver().query(uri, null, null, null, null);
        String filePath  = null;
        if (c == null) {
            throw new IllegalArgumentException("Query on " + uri + " returns null result.");
        }
        try {
            if ((c.getCount() != 1) || !c.moveToFirst()) {
            } else {
                filePath = c.getString(c.getColumnIndexOrThrow(MediaStore.MediaColumns.DATA));
            }
        } finally {
            c.close();
        }
        return filePath;
    }

    /**
     * Returns the decoded bitmap, or null when the file is missing, cannot be decoded or an
     * exception occurs; an existing file is deleted right after the decode attempt.
     */
    private Bitmap getDiskBitmap(String pathString) {
        Bitmap bitmap = null;
        try
        {
            File file = new File(pathString);
            if(file.exists())
            {
                bitmap = BitmapFactory.decodeFile(pathString);
                file.delete();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    public void OpenBowser(String url) {
        Log.e("openBrowser", "url = " + url);
        // Opens WebViewHelper with the address stored under the key url in the extras.
        Intent intent = new Intent(this, WebViewHelper.class);
        Bundle bundle = new Bundle();
        bundle.putString("url", url);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    public boolean isInstall(String packageName) {
        // True when PackageManager knows packageName; NameNotFoundException leaves it false.
        // GET_GIDS adds group ids to the returned info, but only the non-null check uses that
        // info.
        PackageManager packageManager = getPackageManager();
        boolean installed = false;
        try {
            if (packageManager.getPackageInfo(packageName, PackageManager.GET_GIDS) != null) {
                installed = true;
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return installed;
    }

    // MD5 of the last bytes of the file (at most 65558), printed as hex
    private static String getMd5(String apkPath) {
        try (FileInputStream fileInputStream = new FileInputStream(apkPath)) {
            Log.d("WARX","path = " + apkPath);
            MessageDigest messageDigest = MessageDigest.getInstance("MD5");
            long fileSize = new File(apkPath).length();
            // Skips to the last min(size, 65558) bytes: a 100000-byte file skips 34442 bytes,
            // while a 1000-byte file skips none and hashes all of it.
            fileInputStream.skip(fileSize - Math.min(fileSize, 65558L));
            byte[] buffer = new byte[1024];
            int bytesCount = 0;
            do {
                // The first update has length 0 and adds nothing; after that, each chunk read is
                // hashed until read returns -1.
                messageDigest.update(buffer, 0, bytesCount);
                bytesCount = fileInputStream.read(buffer);
            } while(bytesCount != -1);
            // Signum 1 makes BigInteger read the digest as a positive number; toString(16) drops
            // leading zeros, so the hex string can be shorter than 32 digits.
            BigInteger bigInteger = new BigInteger(1, messageDigest.digest());
            Log.d("WARX","md5 = " + bigInteger.toString(16));
            return bigInteger.toString(16);
        } catch (IOException | NoSuchAlgorithmException e) {
            // A file that cannot be opened or read, or a missing MD5 algorithm, gives null.
            return null;
        }
    }

    /**
     * Lists the expansion files that exist under <external storage>/Android/obb/<package>, main
     * first and then patch, both named with the current versionCode. For versionCode 7 and package
     * com.drararix.x3dgame these are main.7.com.drararix.x3dgame.obb and
     * patch.7.com.drararix.x3dgame.obb. The array holds zero to two paths and is empty when
     * storage is not mounted, the folder is absent, versionCode is not positive or the package
     * lookup fails.
     */
    private static String[] getObbPath(Context context) {
        String packageName = context.getPackageName();
        Vector<String> expPaths = new Vector<String>();
        try
        {
            int mainVer = context.getPackageManager().getPackageInfo(packageName, 0).versionCode;
            if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED))
            {
                File root = Environment.getExternalStorageDirectory();
                File expPath = new File(root.toString() + "/Android/obb/" + packageName);
                if (expPath.exists())
                {
                    if (mainVer > 0)
                    {
                        String strMainPath = expPath + File.separator + "main." + mainVer + "." + packageName + ".obb";
                        File main = new File(strMainPath);
                        if (main.isFile())
                        {
                            expPaths.add(strMainPath);
                        }
                    }
                    if (mainVer > 0)
                    {
                        String strPatchPath = expPath + File.separator + "patch." + mainVer + "." + packageName + ".obb";
                        File patch = new File(strPatchPath);
                        if (patch.isFile())
                        {
                            expPaths.add(strPatchPath);
                        }
                    }
                }
            }
            String[] ret = new String[expPaths.size()];
            expPaths.toArray(ret);
            return ret;
        }
        catch (PackageManager.NameNotFoundException e)
        {
            return new String[0];
        }
    }
}
