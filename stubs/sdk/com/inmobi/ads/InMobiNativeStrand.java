/* Stand-in for the InMobi SDK (not served by any registry): loads no ads; every request answers no fill. */
package com.inmobi.ads;

import android.content.Context;

public class InMobiNativeStrand {
    public interface NativeStrandAdListener {
        /** loaded */
        void onAdLoadSucceeded(InMobiNativeStrand strand);

        /** failed */
        void onAdLoadFailed(InMobiNativeStrand strand, InMobiAdRequestStatus status);

        /** shown */
        void onAdImpressed(InMobiNativeStrand strand);

        /** clicked */
        void onAdClicked(InMobiNativeStrand strand);
    }

    private final NativeStrandAdListener listener;

    public InMobiNativeStrand(Context context, long placementId, NativeStrandAdListener listener) {
        this.listener = listener;
    }

    /** loads: answers no fill at once */
    public void load() {
        if (listener != null) {
            listener.onAdLoadFailed(this, new InMobiAdRequestStatus("NO_FILL"));
        }
    }
}
