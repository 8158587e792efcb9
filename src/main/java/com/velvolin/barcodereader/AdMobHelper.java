package com.velvolin.barcodereader;

import android.app.Activity;
import android.widget.FrameLayout;

import com.google.ads.consent.ConsentInfoUpdateListener;
import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.ConsentStatus;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

/**
 * Asks the consent SDK for the user's consent status, then puts a banner into the given container
 * and loads it. The banner is loaded whether or not the status could be fetched.
 */
public class AdMobHelper {
    private static final String PUBLISHER_ID = "pub-3940256099942544";
    private static final String BANNER_AD_UNIT_ID = "ca-app-pub-3940256099942544/6300978111";

    public void checkForConsent(final Activity activity, final FrameLayout adContainerView) {
        ConsentInformation.getInstance(activity).requestConsentInfoUpdate(new String[]{PUBLISHER_ID},
                new ConsentInfoUpdateListener() {
                    @Override
                    public void onConsentInfoUpdated(ConsentStatus consentStatus) {
                        loadBanner(activity, adContainerView);
                    }

                    @Override
                    public void onFailedToUpdateConsentInfo(String errorDescription) {
                        loadBanner(activity, adContainerView);
                    }
                });
    }

    private void loadBanner(Activity activity, FrameLayout adContainerView) {
        AdView adView = new AdView(activity);
        adView.setAdUnitId(BANNER_AD_UNIT_ID);
        adView.setAdSize(AdSize.BANNER);
        adContainerView.addView(adView);
        adView.loadAd(new AdRequest.Builder().build());
    }
}
