/*
 * Wraps one rewarded video ad. The builder stores a context, and building starts an ad load at
 * once. openAds shows the ad if it is loaded, shows a toast while a load is pending, or otherwise
 * starts a new load. The load callback clears the shared isLoading flag on success or failure. The
 * show callback forwards open, close, reward and failure events to the game script through
 * PlatformInterfaceManager, and closing an ad starts loading the next one.
 */
package com.drararix.ads;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdCallback;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;
import com.drararix.x3dgame.lib.PlatformInterfaceManager;

public class GoogleAds {

    private static final String TAG = "GoogleAds";
    Context mContext;
    private RewardedAd rewardedAd;
    private String click_ad_adbrix;

    /**
     * True from each loadAd call until either load callback runs; openAds will not show an ad
     * while it is set.
     */
    private boolean isLoading = false;
    private boolean isFirstLoad = true;


    /**
     * Instance field initializers, including adLoadCallback, run before this body, so createAd
     * already has a non-null callback to pass to loadAd.
     */
    private GoogleAds(Context context) {
        this.mContext = context;
        rewardedAd = createAd();
    }

    public static GoogleAds.GoogleAdsBuilder builder() {
        return new GoogleAds.GoogleAdsBuilder();
    }

    public static class GoogleAdsBuilder {

        private Context mContext;

        GoogleAdsBuilder() {

        }

        public GoogleAds.GoogleAdsBuilder context(Context context) {
            this.mContext = context;
            return this;
        }

        public GoogleAds build() {
            Log.d(TAG, "onRewardedAdClosed: ad closed");
            return new GoogleAds(this.mContext);
        }
    }

    /**
     * Sets isLoading before loadAd so a tap right after creation counts as pending. Returns the ad
     * at once, before its load finishes.
     */
    private RewardedAd createAd() {
        String ver = ConfigUtils.getMetaValue(mContext, "channel_id");
        String admobId = "ca-app-pub-3940256099942544/5224354917";
        Log.d(TAG, "banben:" + ver + "  admobId:" + admobId);

        RewardedAd rewardedAd = new RewardedAd(mContext, admobId);
        // Load an ad.
        isLoading = true;
        rewardedAd.loadAd(new AdRequest.Builder().build(), adLoadCallback);
        return rewardedAd;
    }

    public void openAds() {
        Log.d(TAG, "openAds: 加载状态：" + rewardedAd.isLoaded());
        // isLoading is set by every load, so a tap during one only shows this toast.
        if (isLoading) {
            Toast.makeText(mContext, "ad is loading...", Toast.LENGTH_LONG).show();
            return;
        }
        // Otherwise this tap only starts a new load and nothing is shown, so the user must tap
        // again once it finishes.
        if (rewardedAd.isLoaded()) {
            // mContext must be an Activity here, or this cast throws ClassCastException.
            rewardedAd.show((Activity) mContext, adCallback);
        } else {
            // create a new one
            rewardedAd = createAd();
            isLoading = true;
            Log.d(TAG, "The rewarded ad wasn't loaded yet.");
        }

    }

    RewardedAdLoadCallback adLoadCallback = new RewardedAdLoadCallback() {
        @Override
        public void onRewardedAdLoaded() {
            isLoading = false;
            Log.d(TAG, "onRewardedAdLoaded: ad load sucess");
            if (isFirstLoad) {
            }
            isFirstLoad = false;
        }

        @Override
        public void onRewardedAdFailedToLoad(int errorCode) {
            // Ad failed to load.
            isLoading = false;
            Log.d(TAG, "onRewardedAdFailedToLoad: ad load fail code: " + errorCode);
            isFirstLoad = false;
        }
    };

    RewardedAdCallback adCallback = new RewardedAdCallback() {
        @Override
        public void onRewardedAdOpened() {
            // Ad opened.
            Log.d(TAG, "onRewardedAdOpened: ad opened");
            // Each show event passes a numeric code and a text argument to the script side; the
            // reward event passes the reward type as the text.
            PlatformInterfaceManager.Instance().CallScriptFunc(11001,"open");

        }

        @Override
        public void onRewardedAdClosed() {
            // Ad closed.
            Log.d(TAG, "onRewardedAdClosed: ad closed");
            PlatformInterfaceManager.Instance().CallScriptFunc(11002,"close");
            // Replacing the ad starts the next load, so a later openAds gets a fresh ad rather
            // than the one just shown.
            rewardedAd = createAd();
        }

        @Override
        public void onUserEarnedReward(RewardItem reward) {
            // User earned reward.
            Log.d(TAG, "onUserEarnedReward: " + reward.getType());
            PlatformInterfaceManager.Instance().CallScriptFunc(11003,reward.getType());
        }

        @Override
        public void onRewardedAdFailedToShow(int errorCode) {
            // Ad failed to display
            Log.d(TAG, "onRewardedAdFailedToShow: code: " +errorCode);
            PlatformInterfaceManager.Instance().CallScriptFunc(11004,"error: " + errorCode);
        }
    };
}
