/*
 * Places a Google Mobile Ads banner in a RelativeLayout laid over the Activity's content, at a
 * corner, edge or centre picked by an integer position code. onCreate builds the layout and the
 * AdView, starts the first load and leaves the banner hidden until SetEnabled(true). The layout,
 * the view and the enabled flag are static and shared, so onDestroy, onPause and onResume act on
 * whatever onCreate or the last onResume built. onDestroy drops only the AdView, and the next
 * onResume rebuilds and reloads it, keeping the current visibility.
 */
package com.pridalio.utils;

import android.app.Activity;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.animation.RotateAnimation;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;

public class SmallBanner {
    /**
     * Tracks the layout's visibility; SetEnabled acts only on a change, so this flag must match
     * what the layout really shows.
     */
    private static boolean enabled = true;

    /**
     * Kept so onResume can attach a new layout with the same placement as onCreate used.
     */
    private static FrameLayout.LayoutParams adParams = null;

    private static Activity pContext;
    private static RelativeLayout adLayout=null;

    private static AdView adSmallView = null;
    private static String m_appID = "";
    private static String m_bannerID = "";

    /**
     * adPosition codes: 0 to 2 top left, centre and right; 3 to 5 bottom left, centre and right; 6
     * and 7 bottom left and right with a rotation; 8 bottom centre with an adaptive size; any
     * other value centres the banner.
     */
    private static int adPosition = 0, bannerType = 0;


    public static void onCreate(final Activity activity, String applicationID, String bannerID, int adPosition, int bannerType) {

        m_bannerID = bannerID;
        pContext = activity;
        SmallBanner.adPosition = adPosition;
        SmallBanner.bannerType = bannerType;

        m_appID = applicationID;
        // A null applicationID throws here; an empty one skips SDK initialization.
        if (!m_appID.equals("")) {

            MobileAds.initialize(pContext);
        }


        adLayout = new RelativeLayout(pContext);

        switch (adPosition) {
            case 0:
                adParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.LEFT);
                break;
            case 1:
                adParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.CENTER_HORIZONTAL);
                break;
            case 2:
                adParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.RIGHT);
                break;
            case 3:
                adParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.LEFT);
                break;
            case 4:
                adParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
                break;
            case 5:
                adParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.RIGHT);
                break;
            case 6:
                adParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.LEFT);
                break;
            case 7:
                adParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.RIGHT);
                break;
            case 8:
                adParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
                break;
            default:
                adParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER);
        }
        // The layout is attached even when bannerID is null, so GetAdLayout returns a layout after
        // any onCreate.
        pContext.addContentView(adLayout, adParams);

        adSmallView = null;
        // Only null skips the AdView; an empty bannerID still builds a view with an empty ad unit
        // id.
        if (bannerID != null) {

            adSmallView = new AdView(pContext);
            // Code 8 sizes the banner to the screen width through getAdSize; every other code uses
            // the fixed BANNER size.
            if (SmallBanner.adPosition != 8)
                adSmallView.setAdSize(AdSize.BANNER);
            else
                adSmallView.setAdSize(getAdSize());
            if (SmallBanner.adPosition == 6) {        // LEFT POS
                // Turns the banner -270 degrees about the point 24,24 pixels from its top-left
                // over 500 ms, and setFillAfter keeps the final angle.
                RotateAnimation animation = new RotateAnimation(0.0f, -270.0f, 24, 24);
                animation.setDuration(500);
                animation.setRepeatCount(0);
                animation.setFillAfter(true);
                adSmallView.startAnimation(animation);
            }
            if (SmallBanner.adPosition == 7) {        // RIGHT POS
                RotateAnimation animation = new RotateAnimation(0.0f, -270.0f, 24,24);
                animation.setDuration(500);
                animation.setRepeatCount(0);
                animation.setFillAfter(true);
                adSmallView.startAnimation(animation);
            }
            adSmallView.setAdUnitId(bannerID);

            adLayout.addView(adSmallView);


            AdRequest adSmallRequest = new AdRequest.Builder().build();

            adSmallView.loadAd(adSmallRequest);

        } else {
            adSmallView = null;
        }
        // Forcing true makes SetEnabled(false) see a change and actually hide the new layout, even
        // if an earlier call had left enabled false.
        enabled = true;
        SetEnabled(false);
    }

    /**
     * Width in dp is screen pixels over density, e.g. 1080 px at density 2.75 gives 392.7,
     * truncated to 392 by the int cast.
     */
    private static AdSize getAdSize() {
        // Determine the screen width (less decorations) to use for the ad width.
        Display display = pContext.getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();

        display.getMetrics(outMetrics);

        float widthPixels = outMetrics.widthPixels;
        float density = outMetrics.density;

        int adWidth = (int) (widthPixels / density);

        // Get adaptive ad size and return for setting on the ad view.
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(
                pContext, adWidth);
    }

    /**
     * Destroys and drops only the AdView and keeps adLayout. The next onResume builds a new AdView
     * because adSmallView is null.
     */
    public static void onDestroy() {
        if (m_bannerID == null || m_bannerID.equals("")) return;

        adLayout.removeView(adSmallView);
        if (adSmallView != null)
            adSmallView.destroy();
        adSmallView = null;
    }

    public static void onResume() {
        // Without a banner id there is nothing to rebuild, so resume does nothing at all.
        if (m_bannerID == null || m_bannerID.equals("")) return;
        // Re-creates and attaches a layout with the stored adParams when none exists.
        if (adLayout == null) {
            adLayout = new RelativeLayout(pContext);
            pContext.addContentView(adLayout, adParams);
        }
        if (adSmallView == null) {
            adSmallView = new AdView(pContext);
            adSmallView.setAdUnitId(m_bannerID);
            if (adPosition != 8)
                adSmallView.setAdSize(AdSize.BANNER);
            else
                adSmallView.setAdSize(getAdSize());

            if (adPosition == 6) {        // LEFT POS
                // Rotates 90 degrees about a pivot taken from the view's current size, where
                // onCreate uses -270 degrees about a fixed 24,24 pivot.
                RotateAnimation animation = new RotateAnimation(0.0f, 90.0f, adSmallView.getHeight() / 2, adSmallView.getHeight() / 2);
                animation.setDuration(500);
                animation.setRepeatCount(0);
                animation.setFillAfter(true);
                adSmallView.startAnimation(animation);
            }
            if (adPosition == 7) {        // RIGHT POS
                RotateAnimation animation = new RotateAnimation(0.0f, 90.0f, adSmallView.getWidth() - adSmallView.getHeight() / 2, adSmallView.getHeight() / 2);
                animation.setDuration(500);
                animation.setRepeatCount(0);
                animation.setFillAfter(true);
                adSmallView.startAnimation(animation);
            }

            adLayout.addView(adSmallView);
            AdRequest adSmallRequest = new AdRequest.Builder().build();
            adSmallView.loadAd(adSmallRequest);
            // Re-applies visibility to the layout: with enabled true, false then true sets
            // VISIBLE; with enabled false both calls change nothing and the layout stays hidden.
            boolean oldEnabled = enabled;
            SetEnabled(false);
            SetEnabled(oldEnabled);
        }
        else
            adSmallView.resume();
   }

    /**
     * Nothing happens when the state is unchanged; with no layout yet, only the flag is recorded
     * and applied by later calls.
     */
    public static void SetEnabled(boolean newstate) {
        if (enabled != newstate) {
            enabled = newstate;
            if (adLayout != null) {
                if (enabled)
                    adLayout.setVisibility(View.VISIBLE);
                else
                    adLayout.setVisibility(View.GONE);
            }
        }
    }


    /**
     * Pauses only a view that exists; onResume resumes the same view, or builds a new one after
     * onDestroy.
     */
    public static void onPause() {
        if (adSmallView != null)
            adSmallView.pause();

    }

    /**
     * Returns null until onCreate has run.
     */
    public static RelativeLayout GetAdLayout()
    {
        return adLayout;
    }
}
