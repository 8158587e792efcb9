// Stand-in for the consent SDK's ConsentInformation, which no registry here serves. There is no
// consent server to ask, so every update is reported to the listener as failed.
package com.google.ads.consent;

import android.content.Context;

public class ConsentInformation {

    public static ConsentInformation getInstance(Context context) {
        return new ConsentInformation();
    }

    public void requestConsentInfoUpdate(String[] publisherIds, ConsentInfoUpdateListener listener) {
        listener.onFailedToUpdateConsentInfo("no consent server available");
    }
}
