/*
 * Shows a WeChat H5 payment page inside a cancelable dialog and links it back to the game. The Uri
 * given to newInstance is read from the arguments and loaded into the WebView on each resume. The
 * page calls back through the JavaScript object named "suchgame". WechatH5WebViewClient decides
 * which links leave the WebView and which it loads itself.
 */
package com.valroren.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import com.valroren.sdk.SuchGame;
import com.valroren.sdk.SuchGameCode;
import com.valroren.sdk.SuchGameSdkEngine;
import com.valroren.utils.SGLog;

/**
 * 微信h5微信支付
 *
 */

public class SuchGameWeChatH5Fragment extends SuchGameBaseFragment {

    private static final String TAG = SuchGameWeChatH5Fragment.class.getSimpleName();

    private static final String BUNDLE_KEY_WECHAT_H5_URI = "wechat_h5_uri";
    /**
     * Request code for launching the external app. onActivityResult only logs the request and
     * result codes.
     */
    private static final int RC_START_WECHAT_APPLICATION = 3001;

    public static final SuchGameWeChatH5Fragment newInstance(Uri uri, SuchGameFragmentListener listener) {
        SuchGameWeChatH5Fragment fragment = new SuchGameWeChatH5Fragment();
        fragment.setFragmentListener(listener)
                .putParcelable(BUNDLE_KEY_WECHAT_H5_URI, uri);
        return fragment;
    }

    @SuppressLint({"SetJavaScriptEnabled", "JavascriptInterface"})
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // The dialog can be dismissed with the back key.
        setCancelable(true);
        WebView webView = new WebView(getActivity());
        webView.setLayoutParams(new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT));

        WebSettings settings = webView.getSettings();
        // JavaScript must be enabled for the page to reach the "suchgame" object registered below.
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        // Methods of WechatH5WebPay marked @JavascriptInterface become callable from the page,
        // e.g. suchgame.finishActivity(gameId).
        webView.addJavascriptInterface(new WechatH5WebPay(), "suchgame");
        webView.setWebViewClient(new WechatH5WebViewClient());
        return webView;
    }


    private Uri getWechatH5Uri(){
        Bundle arguments = getArguments();
        if(arguments != null){
            return arguments.getParcelable(BUNDLE_KEY_WECHAT_H5_URI);
        }
        return null;
    }

    @Override
    public void onResume() {
        super.onResume();
        Uri weChatH5Uri = getWechatH5Uri();
        // The URL is loaded in onResume rather than onCreateView, so it loads again each time the
        // fragment resumes.
        if(weChatH5Uri != null && getView() instanceof WebView){
            SGLog.d(TAG, "onResume ---> wechat h5 pay uri: " + weChatH5Uri.toString());
            ((WebView) getView()).loadUrl(weChatH5Uri.toString());
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        SGLog.d(TAG, "onActivityResult ------>requestCode: " + requestCode
                + " ,resultCode: " + resultCode);
    }

    private class WechatH5WebViewClient extends WebViewClient{

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            SGLog.d(TAG, "shouldOverrideUrlLoading ---> url: " + url);
            // An empty URL is consumed by returning true, and nothing is loaded.
            if(!TextUtils.isEmpty(url)){
                // "weixin:" links go to an external app through ACTION_VIEW. If no activity can be
                // started, CODE_PAY_FAIL is reported to the game listener.
                if(url.startsWith("weixin:")){
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    try {
                        // Because true is returned after this launch, the WebView stays on its
                        // current page.
                        startActivityForResult(intent, RC_START_WECHAT_APPLICATION);
                    } catch (Exception e) {
                        e.printStackTrace();
                        String message = getString(getStringIdentifier("sgsdk_payment_goods_pay_exception"));
                        SuchGame.getInstance().getSuchGameListener().onError(SuchGameCode.CODE_PAY_FAIL, message);
                    }

                }else{
                    // Any other link follows the default WebViewClient behaviour, which lets the
                    // WebView load it itself.
                    return super.shouldOverrideUrlLoading(view, url);
                }
            }
            return true;
        }
    }

    private class WechatH5WebPay{

        @JavascriptInterface
        public void finishActivity(final String gameId){
            // JavaScript interface methods run off the UI thread, so the dialog work is posted to
            // the UI thread. A call arriving while the fragment is not resumed is dropped.
            if(isResumed()){
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The engine id is turned into a String so TextUtils.equals can compare it
                        // with the page value. A null gameId never matches, since String.valueOf
                        // never returns null.
                        String currentGameId = String.valueOf(SuchGameSdkEngine.getInstance().getSuchGameId());
                        // The dialog closes only when the page reports the SDK's current game id.
                        // It then reports CODE_PAY_UNKNOWN to the game listener, and a mismatch is only logged.
                        if(TextUtils.equals(gameId, currentGameId)){
                            dismiss();
                            String message = getString(getStringIdentifier("sgsdk_payment_goods_pay_wechath5"));
                            SuchGame.getInstance().getSuchGameListener().onError(SuchGameCode.CODE_PAY_UNKNOWN, message);
                        }
                        SGLog.d(TAG, String.format("finishActivity ---> gameId: %s, currentGameId: %s ", gameId, currentGameId));
                    }
                });
            }
        }
    }

}
