/*
 * Displays the user name and password produced by a quick registration. The user can go straight
 * on to phone binding, or first save a screenshot of the credentials panel. Saving checks the
 * write-storage permission, renders the content view's drawing cache into a bitmap and plays a
 * shrink-and-fade animation of that bitmap. Only after the animation ends is the bitmap written as
 * a PNG on a background task. The isForbitScreenshot flag is set while the animation runs, so
 * further save clicks return early. After the write, and only if the fragment is still resumed,
 * the saved path is toasted and the phone-binding fragment is shown.
 */
package com.valroren.fragment;

import android.Manifest;
import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnticipateOvershootInterpolator;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.valroren.protocol.response.QuickLoginInfo;
import com.valroren.utils.IoUtils;
import com.valroren.utils.SGLog;
import com.valroren.utils.ToolsUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 创建SuchGameQuickRegisterFragment.java类.
 * <p>作用: 快速注册成功后的登录信息显示窗口
 */
public class SuchGameQuickRegisterFragment extends SuchGameBaseFragment implements View.OnClickListener {

    /** SuchGameQuickRegisterFragment.java类的静态TAG标识 */
    private static final String TAG = "SuchGameQuickRegisterFragment";
    /** 快速注册信息参数Key */
    private static final String BUNDLE_KEY_USER_INFO = "user_info";

    /** 进入游戏按钮 */
    private Button mEnterGameButton;
    /** 保存屏幕截图的按钮 */
    private Button mSaveScreenShotButton;

    /** 输入用户名内容显示 */
    private TextView mInputUserNameEditor;
    /** 输入密码内容显示 */
    private TextView mInputPasswordEditor;
    /** 最外层Content显示 */
    private View mScreenShotContent;

    /** 屏幕截图显示动画布局 */
    private ImageView mSnapshotContent;

    /** 禁止进行屏幕截图操作 */
    private boolean isForbitScreenshot = false;

    /** 创建SuchGameQuickRegisterFragment实例 */
    public static final SuchGameQuickRegisterFragment newInstance(QuickLoginInfo userInfo, SuchGameFragmentListener listener) {
        SuchGameQuickRegisterFragment fragment = new SuchGameQuickRegisterFragment();
        // The registration result is stored under BUNDLE_KEY_USER_INFO, the key getLoginUserInfo
        // reads back.
        fragment.setFragmentListener(listener)//
                .putParcelable(BUNDLE_KEY_USER_INFO, userInfo);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        final View contentView = doInflateContentView(inflater, container, getLayoutIdentifier("sgsdk_quick_register_fragment"));

        // Reset here so a newly created view never starts with saving blocked by a flag left over
        // from an earlier view.
        isForbitScreenshot = false;

        mEnterGameButton = contentView.findViewById(getViewIdentifier("sgsdk_quick_register_enter_game_btn"));
        mSaveScreenShotButton = contentView.findViewById(getViewIdentifier("sgsdk_quick_register_screenshot_btn"));
        mInputUserNameEditor = contentView.findViewById(getViewIdentifier("sgsdk_quick_register_username"));
        mInputPasswordEditor = contentView.findViewById(getViewIdentifier("sgsdk_quick_register_password"));
        // mSnapshotContent is the overlay that shows the captured bitmap during the animation,
        // while mScreenShotContent is the view that gets captured.
        mSnapshotContent = contentView.findViewById(getViewIdentifier("gsdk_quick_register_screenshot_view"));
        mScreenShotContent = contentView.findViewById(getViewIdentifier("sgsdk_quick_register_content"));

        mSaveScreenShotButton.setOnClickListener(this);
        mEnterGameButton.setOnClickListener(this);

        initLoginUserInfo();
        return contentView;
    }

    /** 初始化登录的用户信息UI显示 */
    private void initLoginUserInfo() {
        QuickLoginInfo loginUserInfo = getLoginUserInfo();
        // Without user info in the arguments, both fields keep the text the layout gives them.
        if (loginUserInfo != null) {
            String userName = loginUserInfo.getUserName();
            mInputUserNameEditor.setText(userName);
            String password = loginUserInfo.getPassword();
            mInputPasswordEditor.setText(password);
        }
    }

    /** 获取登录的用户信息实例 */
    private QuickLoginInfo getLoginUserInfo() {
        Bundle arguments = getArguments();
        if (arguments != null) {
            return arguments.getParcelable(BUNDLE_KEY_USER_INFO);
        }
        return null;
    }

    /**
     * Fragment View的UI点击事件处理回调.
     *
     * @param v 要点击的View
     */
    @Override
    public void onClick(View v) {
        if (v == mEnterGameButton) {// 进入游戏按钮
            // Going on to the game opens the phone-binding fragment, the same screen reached after
            // a screenshot is saved.
            showFragment("bind_phone_fragment");
        } else if (v == mSaveScreenShotButton) {// 保存图片按钮
            doSaveScreenShotToStorage();
        }
    }

    /** 获取当前APP的应用名称 */
    protected final String getAppName() {
        // Falls back to the label "SDK" when the package lookup fails, so the permission message
        // still gets a name.
        try {
            Activity activity = getActivity();
            PackageManager packageManager = activity.getPackageManager();
            String packageName = activity.getPackageName();
            PackageInfo packageInfo = packageManager.getPackageInfo(packageName, 0);
            ApplicationInfo applicationInfo = packageInfo.applicationInfo;
            return applicationInfo.loadLabel(packageManager).toString();
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return "SDK";
        }
    }

    /** 执行屏幕截图并将截图保存到存储中. */
    public void doSaveScreenShotToStorage() {
        if (isForbitScreenshot) {//屏幕截屏是否禁止（尽量防止屏幕截屏并发操作）
            return;
        }

        //检测当前应用是否有读写存储的权限（避免出现不必要的意外错误）
        if (!ToolsUtils.checkAppSelfPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            String toast_message = getString(getStringIdentifier("sgsdk_common_toast_message_external_storage"), getAppName());
            Toast.makeText(getActivity(), toast_message, Toast.LENGTH_LONG).show();
            return;
        }

        //获取保存截屏的外部存储目录（如果不存在则创建目录）
        final String filename = new SimpleDateFormat("yyyyMMddHHmmss", Locale.US).format(new Date()) + ".png";
        final File file = new File(ToolsUtils.getExternalStorageDirectory(), "screenshot/" + filename);
        if (ToolsUtils.checkAndMakeStorageDirectory(file)) {
            //执行截屏操作（将当前View转换为Bitmap）
            View screenshotView = mScreenShotContent;
            // Dropping the old cache first makes buildDrawingCache redraw, so the bitmap shows the
            // current content rather than an earlier capture.
            screenshotView.destroyDrawingCache();
            screenshotView.setDrawingCacheEnabled(true);// 允许创建新的缓存
            screenshotView.buildDrawingCache();// 构建绘图缓存

            Bitmap bitmap = screenshotView.getDrawingCache();
            // A null drawing cache leaves nothing to save, so it is logged and no animation or
            // write starts.
            if (bitmap != null) {
                startScreenShotAnimator(bitmap, file);
            } else {
                SGLog.i(TAG, "screenshot is failed! bitmap is null.");
            }
        } else {
            // Storage failure is only logged; the user gets no toast.
            SGLog.i(TAG, "screenshot is failed! Storage directory create failed.");
        }
    }

    /** 开始截屏操作的展示动画 */
    private void startScreenShotAnimator(final Bitmap bitmap, final File file) {
        mSnapshotContent.setImageBitmap(bitmap);
        // The three animators run in parallel through play().with(), shrinking the overlay on both
        // axes while fading it out.
        ObjectAnimator animator01 = ObjectAnimator.ofFloat(mSnapshotContent, "scaleX", 1.0f, 0.0f);
        ObjectAnimator animator02 = ObjectAnimator.ofFloat(mSnapshotContent, "scaleY", 1.0f, 0.0f);
        ObjectAnimator animator03 = ObjectAnimator.ofFloat(mSnapshotContent, "alpha", 1.0f, 0.0f);

        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.setDuration(1500);
        // With tension 1.0 the values first pull slightly back past their start, then move toward
        // the end, overshoot it and settle at the end values.
        animatorSet.setInterpolator(new AnticipateOvershootInterpolator(1.0f));//设置回弹位移插值器
        animatorSet.play(animator01).with(animator02).with(animator03);
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                // Set for as long as the 1.5 second animation runs, so save clicks during that
                // time return early.
                isForbitScreenshot = true;
                mSnapshotContent.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                mSnapshotContent.setVisibility(View.GONE);
                isForbitScreenshot = false;
                // The write starts only after the animation, and the guard is already cleared. A
                // new capture can therefore begin while the previous file is still being written.
                new AsyncStorageScreenshotTask(bitmap, file).execute();
            }
        });
        animatorSet.start();
    }

    /** 创建异步线程任务（将截屏内容保存到本地存储设备中） */
    private class AsyncStorageScreenshotTask extends AsyncTask<Void, Integer, Void> {
        /** Bitmap对象 */
        private final Bitmap bitmap;
        /** 保存地址 */
        private final File storage;

        public AsyncStorageScreenshotTask(Bitmap bitmap, File storage) {
            this.bitmap = bitmap;
            this.storage = storage;
        }

        @Override
        protected Void doInBackground(Void... voids) {
            FileOutputStream fos = null;
            try {
                fos = new FileOutputStream(this.storage);
                // PNG is lossless, so the quality value of 100 has no effect on the output.
                boolean success = this.bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
                // The bitmap is recycled only after a successful write; on failure it is left as
                // is.
                if (success && !this.bitmap.isRecycled()) {
                    //保存成功后主动回收Bitmap
                    this.bitmap.recycle();
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // Runs whether or not opening or compressing threw, so the stream is closed on
                // every path that opened it.
                IoUtils.closeSilently(fos);
            }
            return null;
        }

        protected void onPostExecute(Void result) {
            // The toast and navigation happen only if the fragment still has a context and is
            // resumed; otherwise the file is saved silently.
            if (!isNullContext() && isResumed()) {
                Toast.makeText(getActivity(), this.storage.getAbsolutePath(), Toast.LENGTH_LONG).show();
                showFragment("bind_phone_fragment");
            }
        }
    }
}
