/*
 * Each requestAd builds a new full-screen ad for the unit and loads it. Its callbacks forward to
 * the listener without a null check, so setInterstitalListener must be called before the ad
 * answers. The view itself shows nothing.
 */
package net.zalberio.iraadio.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

/**
 * A full-screen ad shown as soon as it loads; its listener hears the load, failure, click and
 * close.
 */
public class InterstitialAdView extends FrameLayout {

    private InterstitialListener interstitialListener;

    public interface InterstitialListener {
        void onInterstitialLoad();

        void onInterstitialFail();

        void onInterstitialClicked();

        void onInterstitialClose();
    }

    public InterstitialAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setInterstitalListener(InterstitialListener interstitialListener) {
        this.interstitialListener = interstitialListener;
    }

    public void requestAd(String adUnitId) {
        // Final so the anonymous listener can show it; no field keeps it after the request.
        final InterstitialAd interstitialAd = new InterstitialAd(getContext());
        interstitialAd.setAdUnitId(adUnitId);
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                interstitialListener.onInterstitialLoad();
                // Shown right after the load is reported, so a close callback follows a load
                // callback.
                interstitialAd.show();
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                interstitialListener.onInterstitialFail();
            }

            @Override
            public void onAdClicked() {
                interstitialListener.onInterstitialClicked();
            }

            @Override
            public void onAdClosed() {
                interstitialListener.onInterstitialClose();
            }
        });
        interstitialAd.loadAd(new AdRequest.Builder().build());
    }
}
