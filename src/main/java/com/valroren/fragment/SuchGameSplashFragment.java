/*
 * Shows a full-screen splash image that fades in and then closes the dialog. onCreateView builds
 * the views in code: a black frame holding a centered image on a white background. onResume
 * attaches a fade-in animation whose end calls dismiss, and onDismiss then drops the image
 * reference.
 */
package com.valroren.fragment;

import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.valroren.utils.SGLog;

/**
 * 启动界面
 */

public class SuchGameSplashFragment extends SuchGameBaseFragment {

    private static final String TAG = SuchGameSplashFragment.class.getSimpleName();

    private ImageView mSplashView;
    /**
     * Fade-in length in milliseconds. It is also how long the splash stays before it dismisses
     * itself.
     */
    private static final long DEFAULT_DISPLAY_TIME = 2000;

    public static final SuchGameSplashFragment newInstance(SuchGameFragmentListener listener) {
        SuchGameSplashFragment fragment = new SuchGameSplashFragment();
        fragment.setFragmentListener(listener);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // The layout is built in code rather than inflated, so the only resource looked up by name
        // is the drawable sgsdk_ic_splash.
        FrameLayout layout = new FrameLayout(getActivity());
        layout.setLayoutParams(new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT));
        layout.setBackgroundColor(Color.BLACK);

        mSplashView = new ImageView(getActivity());
        mSplashView.setImageResource(getDrawableIdentifier("sgsdk_ic_splash"));
        mSplashView.setScaleType(ImageView.ScaleType.CENTER);
        mSplashView.setBackgroundColor(Color.WHITE);
        layout.addView(mSplashView, new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT));

        return layout;
    }

    @Override
    public void onResume() {
        super.onResume();
        SGLog.d(TAG, "onResume ---------> ");
        // Runs on every resume, so the fade is attached again each time the fragment comes back to
        // the front.
        appendAnimation();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        SGLog.d(TAG, "onDismiss ---------> ");
        super.onDismiss(dialog);
        mSplashView = null;
    }

    /**
     * 添加动画
     */
    private void appendAnimation() {
        // Alpha goes from 0 (transparent) to 1 (opaque). With a repeat count of 0 the animation
        // plays once, so the reverse mode never comes into play.
        AlphaAnimation animation = new AlphaAnimation(0.0f, 1.0f);
        animation.setRepeatMode(Animation.REVERSE);
        animation.setRepeatCount(0);
        animation.setDuration(DEFAULT_DISPLAY_TIME);
        // setAnimation attaches the animation to the view as its next animation, and it runs when
        // the view is drawn.
        mSplashView.setAnimation(animation);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Dismissal is tied to the end of the animation, so the splash lasts about
                // DEFAULT_DISPLAY_TIME, 2000 ms.
                dismiss();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

}
