/*
 * Robolectric tests of the ad code. They drive MainActivity's static ad calls, or SmallBanner and
 * InterstitialAds directly, and check the banner overlay, interstitial display and rewarded video
 * against the stubbed Google Mobile Ads classes. Ad unit ids are passed as game.* system
 * properties set after startGame, since startGame clears them. Work posted to the main looper only
 * runs at ShadowLooper.idleMainLooper, so every check follows an idle. Shown ads are detected
 * through the Ads log tag.
 */
package com.pridalio.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.util.DisplayMetrics;
import android.view.View;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.AdView;
import com.pridalio.utils.InterstitialAds;
import com.pridalio.utils.SmallBanner;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class AdsTest {
    /**
     * Collects Ads-tag log messages containing "shown". Banner loads log "Banner loaded" and are
     * not counted.
     */
    private static List<String> adsShown() {
        List<String> shown = new ArrayList<String>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Ads")) {
            if (item.msg.contains("shown"))
                shown.add(item.msg);
        }
        return shown;
    }

    @Test
    public void bannerOverlayStartsHiddenAndFollowsVisibled() {
        ActivityController<MainActivity> game = MainActivityTest.startGame();
        // The id is set before onAdmobInit, since the AdView created there must carry it.
        System.setProperty("game.admobBannerId", "banner-1");
        MainActivity.onAdmobInit(4, 0, false);
        ShadowLooper.idleMainLooper();

        RelativeLayout overlay = SmallBanner.GetAdLayout();
        assertEquals(game.get().findViewById(android.R.id.content), overlay.getParent());
        assertEquals("banner-1", ((AdView) overlay.getChildAt(0)).getAdUnitId());
        // The overlay starts hidden, and each onAdmobVisibled call only takes effect after the
        // looper idles.
        assertEquals(View.GONE, overlay.getVisibility());
        MainActivity.onAdmobVisibled(true);
        ShadowLooper.idleMainLooper();
        assertEquals(View.VISIBLE, overlay.getVisibility());
        MainActivity.onAdmobVisibled(false);
        ShadowLooper.idleMainLooper();
        assertEquals(View.GONE, overlay.getVisibility());

        // A second init with 8 as first argument replaces the banner, whose AdView must span the
        // screen width in dp; for example, 1080 pixels at density 3.0 give 360.
        MainActivity.onAdmobInit(8, 0, false);
        ShadowLooper.idleMainLooper();
        DisplayMetrics metrics = game.get().getResources().getDisplayMetrics();
        AdView adaptive = (AdView) SmallBanner.GetAdLayout().getChildAt(0);
        assertEquals((int) (metrics.widthPixels / metrics.density), adaptive.getAdSize().getWidth());

        // Destroying the activity must leave the overlay with no child view.
        game.pause().stop().destroy();
        assertEquals(0, SmallBanner.GetAdLayout().getChildCount());
    }

    /**
     * Passes if a banner created with an empty id survives a pause, resume, pause, stop and
     * destroy cycle without throwing and leaves no view behind.
     */
    @Test
    public void bannerWithoutAnIdOutlivesResumeAndDestroy() {
        ActivityController<MainActivity> game = MainActivityTest.startGame();
        SmallBanner.onCreate(game.get(), "", null, 4, 0);
        game.pause().resume().pause().stop().destroy();
        assertEquals(0, SmallBanner.GetAdLayout().getChildCount());
    }

    @Test
    public void interstitialIsShownForItsIdAndNotForAnEmptyOne() {
        // The only test that sets an interstitial id: SetAdmob keeps the last one given.
        MainActivityTest.startGame();
        // No game.admobFsId is set yet, so no interstitial may be shown.
        MainActivity.onADS_Init();
        MainActivity.onCB_Show();
        ShadowLooper.idleMainLooper();
        assertTrue(adsShown().isEmpty());

        System.setProperty("game.admobFsId", "fs-1");
        // Init runs again so the id now set is picked up, and exactly one shown entry must name
        // it.
        MainActivity.onADS_Init();
        MainActivity.onCB_Show();
        ShadowLooper.idleMainLooper();
        assertEquals(List.of("Interstitial shown: fs-1"), adsShown());
    }

    @Test
    public void rewardedVideoEarnsItsRewardOnce() {
        // InterstitialAds is set up directly with a rewarded id and no interstitial id, and the
        // reward ad is ready once the looper idles.
        InterstitialAds.onCreate(MainActivityTest.startGame().get(), true);
        InterstitialAds.SetAdmob("app-1", "", "reward-1");
        ShadowLooper.idleMainLooper();
        assertTrue(InterstitialAds.RewardReady());

        MainActivity.onCB_ShowReward();
        ShadowLooper.idleMainLooper();
        // The first read reports the earned reward as 1 and the next gives -1, so a reward is
        // counted only once. A rewarded ad is ready again afterwards.
        assertEquals(1, InterstitialAds.GetRewardStatus());
        assertEquals(-1, InterstitialAds.GetRewardStatus());
        assertTrue(InterstitialAds.RewardReady());

        // A later onADS_Init, with no rewarded id among the properties, must leave no reward
        // ready.
        MainActivity.onADS_Init();
        ShadowLooper.idleMainLooper();
        assertFalse(InterstitialAds.RewardReady());
    }
}
