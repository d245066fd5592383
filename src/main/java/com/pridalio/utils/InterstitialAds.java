/*
 * Shows Google Mobile Ads interstitial and rewarded ads through static state shared by every
 * caller. onCreate must run first to store the Activity and the reward flag, then SetAdmob
 * initializes the SDK, records the ad unit ids and starts loading a rewarded ad. Interstitials are
 * loaded on demand and shown as soon as they arrive, while a rewarded ad is kept loaded and loaded
 * again after each show, failed show or failed load. The caller polls RewardReady before
 * ShowRewardVideo and reads the outcome afterwards with GetRewardStatus.
 */
package com.pridalio.utils;

import android.app.Activity;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;

public class InterstitialAds {
    /**
     * Non-null only between a successful interstitial load and its dismissal or failure to show.
     */
    private static InterstitialAd mInterstitialAd;
    /**
     * Non-null means a rewarded ad is loaded and not yet used; RewardReady reports exactly this.
     */
    private static RewardedAd admobRewardedVideoAd;

    private static String admob_fs_id = "";
    private static String admob_reward_id = "";

    /**
     * ShowRewardVideo sets 0, the reward listener sets 1, a dismiss or failed show turns a
     * remaining 0 into 2, and GetRewardStatus resets the value to -1.
     */
    private static int m_iRewardStatus = -1;        // -1: none, 0: watching, 1: reward earned, 2: closed without reward
    /**
     * When false, RewardReady, ShowRewardVideo and the load started by SetAdmob all do nothing.
     */
    private static boolean m_bRewardFlag = false;


    /**
     * Every load and show call uses this Activity, so onCreate has to run before SetAdmob or any
     * show call.
     */
    private static Activity pContext;

    public static void onCreate(final Activity activity, boolean bRewardFlag) {
        pContext = activity;
        m_bRewardFlag = bRewardFlag;
    }

    /**
     * Each call requests a new interstitial; nothing is cached, so every ShowInterstitial costs a
     * full load.
     */
    private static void AdmobLoadFs() {

        AdRequest adRequest = new AdRequest.Builder().build();

        InterstitialAd.load(pContext, admob_fs_id, adRequest,
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(InterstitialAd interstitialAd) {
                        // The mInterstitialAd reference will be null until
                        // an ad is loaded.
                        mInterstitialAd = interstitialAd;

                        mInterstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                            @Override
                            public void onAdFailedToShowFullScreenContent(AdError adError) {
                                mInterstitialAd = null;
                            }

                            @Override
                            public void onAdDismissedFullScreenContent() {
                                mInterstitialAd = null;
                            }

                            @Override
                            public void onAdShowedFullScreenContent() {
                            }
                        });

                        // Showing inside the load callback means the ad appears only after the
                        // network load finishes, not when ShowInterstitial returns.
                        mInterstitialAd.show(pContext);
                    }

                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        mInterstitialAd = null;
                    }
                });

    }


    private static void AdmobLoadReward() {

        AdRequest adRequest = new AdRequest.Builder().build();

        RewardedAd.load(pContext, admob_reward_id, adRequest,
                new RewardedAdLoadCallback() {
                    @Override
                    public void onAdLoaded(RewardedAd rewardedAd) {
                        // The admobRewardedVideoAd reference will be null until
                        // an ad is loaded.
                        admobRewardedVideoAd = rewardedAd;

                        admobRewardedVideoAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                            @Override
                            public void onAdShowedFullScreenContent() {
                                // Called when ad is shown.
                            }

                            @Override
                            public void onAdFailedToShowFullScreenContent(AdError adError) {
                                // Only a show still marked 0 becomes 2; if the reward listener
                                // already set 1, the 1 survives, e.g. earn reward then dismiss
                                // leaves 1.
                                if (m_iRewardStatus == 0)
                                    m_iRewardStatus = 2;
                                // Called when ad fails to show.

                                admobRewardedVideoAd = null;
                                // Reloading right away lets RewardReady turn true again without
                                // the caller doing anything.
                                AdmobLoadReward();
                            }

                            @Override
                            public void onAdDismissedFullScreenContent() {
                                if (m_iRewardStatus == 0)
                                    m_iRewardStatus = 2;
                                // Called when ad is dismissed.
                                // Don't forget to set the ad reference to null so you
                                // don't show the ad a second time.
                                admobRewardedVideoAd = null;

                                AdmobLoadReward();
                            }
                        });
                   }

                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        // Handle the error
                        admobRewardedVideoAd = null;
                        // A failed load starts another one at once, so loading repeats until one
                        // succeeds.
                        AdmobLoadReward();
                    }
                });
    }

    /**
     * An empty id keeps the previous value. A null argument throws on equals. app_id only decides
     * whether MobileAds is initialized.
     * With the reward flag on and a reward id set, it starts loading the rewarded ad.
     */
    public static void SetAdmob(String app_id, String fs_id, String r_id) {
        if (!app_id.equals(""))
        {
            MobileAds.initialize(pContext);
        }

        if (!fs_id.equals(""))
            admob_fs_id = fs_id;
        if (!r_id.equals(""))
            admob_reward_id = r_id;
        // This reads the stored id, so a later call with an empty r_id still reloads using the id
        // from an earlier call.
        if (m_bRewardFlag && !admob_reward_id.equals(""))
            AdmobLoadReward();
    }

    /**
     * Always returns false, whatever happens; exceptions thrown while starting the load are
     * swallowed, and load errors arrive later through the callback.
     */
    public static boolean ShowInterstitial() {
        try {
            AdmobLoadFs();

        } catch (Exception e) {

        }

        return false;
    }

    public static boolean RewardReady() {
        if (!m_bRewardFlag) return false;
        return admobRewardedVideoAd != null;
    }

    public static void ShowRewardVideo() {
        if (!m_bRewardFlag) return;
        if (admobRewardedVideoAd != null) {
            // Marking 0 before showing lets the dismiss callback tell a closed ad apart from one
            // that paid out.
            m_iRewardStatus = 0;

            admobRewardedVideoAd.show(pContext, new OnUserEarnedRewardListener() {
                @Override
                public void onUserEarnedReward(RewardItem rewardItem) {
                    m_iRewardStatus = 1;
                }
            });

        }

    }

    /**
     * Read-and-reset: each outcome is returned once, e.g. a call that returns 1 makes the next
     * call return -1 until another show.
     */
    public static int GetRewardStatus() {
        int t = m_iRewardStatus;
        m_iRewardStatus = -1;
        return t;
    }

    /**
     * These lifecycle hooks do nothing, and onBackPressed always reports the event as not handled.
     */
    public static void onStart() {
    }

    public static void onResume() {
    }

    public static void onStop() {
    }

    public static boolean onBackPressed() {
        return false;
    }

    public static void onPause() {
    }

    public static void onDestroy() {
    }

}
