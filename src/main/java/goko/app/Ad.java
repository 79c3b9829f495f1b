/*
 * Decides whether ads are shown and drives the reward video. isPremium reads two stored
 * preferences, and setBannerAd uses it to either hide the banner row or load a banner into it.
 * setRewardVideoAd must be called first, since it creates the ad object and attaches the listener
 * that loadRewardVideoAd and showRewardVideoAd then use.
 */
package goko.app;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.LinearLayout;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;

/**
 * Banner and reward video through the ads SDK, with the ad unit ids its documentation gives for
 * tests.
 */
public class Ad {

    private static final String REWARD_VIDEO_ID = "ca-app-pub-3940256099942544/5224354917";
    private final Context mContext;
    private RewardedVideoAd mRewardedVideoAd;

    public Ad(Context context) {
        mContext = context;
    }

    /**
     * Premium through a purchase ("userPremium") or a reward that has not run out yet.
     */
    public static boolean isPremium(Context context) {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
        // premiumReward is a time in milliseconds, and a reward lasts while that time is later
        // than now; the default of 0 is always in the past.
        return pref.getBoolean("userPremium", false)
                || pref.getLong("premiumReward", 0) > System.currentTimeMillis();
    }

    public void setBannerAd(LinearLayout linearLayout, AdView adView) {
        if (isPremium(mContext)) {
            linearLayout.setVisibility(View.GONE);
        } else {
            linearLayout.setVisibility(View.VISIBLE);
            adView.loadAd(new AdRequest.Builder().build());
        }
    }

    public void setRewardVideoAd(RewardedVideoAdListener listener) {
        mRewardedVideoAd = MobileAds.getRewardedVideoAdInstance(mContext);
        mRewardedVideoAd.setRewardedVideoAdListener(listener);
    }

    public void loadRewardVideoAd() {
        mRewardedVideoAd.loadAd(REWARD_VIDEO_ID, new AdRequest.Builder().build());
    }

    public void showRewardVideoAd() {
        // Until the load has finished this does nothing, so a tap that comes too early is silently
        // ignored.
        if (mRewardedVideoAd.isLoaded()) {
            mRewardedVideoAd.show();
        }
    }
}
