/*
 * requestAd(String) replaces any previous banner with a new AdView for the given unit, then loads
 * it. The one-argument form reloads that current banner. The optional listener is checked on every
 * callback, so setting it is not required. onDestroy destroys the current banner but leaves it
 * attached.
 */
package net.zalberio.iraadio.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

/**
 * The banner slot: it holds an AdView and reports its load, failure and click to one listener.
 */
public class AdBannerView extends FrameLayout {

    public boolean isAdLoaded;
    /**
     * May stay null; every callback checks before calling it.
     */
    private BannerListener bannerListener;
    private AdView adView;

    public interface BannerListener {
        void onBannerLoad();

        void onBannerFail();

        void onBannerClicked();
    }

    public AdBannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setBannerListener(BannerListener bannerListener) {
        this.bannerListener = bannerListener;
    }

    public void requestAd(String adUnitId) {
        // The old banner is destroyed and detached first, so the layout holds at most one AdView.
        if (adView != null) {
            adView.destroy();
            removeView(adView);
        }
        adView = new AdView(getContext());
        adView.setAdUnitId(adUnitId);
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                if (bannerListener != null) bannerListener.onBannerLoad();
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                if (bannerListener != null) bannerListener.onBannerFail();
            }

            @Override
            public void onAdClicked() {
                if (bannerListener != null) bannerListener.onBannerClicked();
            }
        });
        addView(adView);
        // Loaded after it is attached, so it has a parent when the ad arrives.
        adView.loadAd(new AdRequest.Builder().build());
    }

    /**
     * Asks the current banner for a new ad; nothing before the first requestAd(String).
     */
    public void requestAd() {
        if (adView != null) {
            adView.loadAd(new AdRequest.Builder().build());
        }
    }

    /**
     * Leaves adView set and attached; only its resources are released.
     */
    public void onDestroy() {
        if (adView != null) {
            adView.destroy();
        }
    }
}
