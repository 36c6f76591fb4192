/* Stand-in for the InMobi SDK (not served by any registry): loads no ads; every request answers no fill. */
package com.inmobi.ads;

import android.content.Context;

public class InMobiNativeStrand {
    public interface NativeStrandAdListener {
        /** loaded */
        void a(InMobiNativeStrand strand);

        /** failed */
        void a(InMobiNativeStrand strand, InMobiAdRequestStatus status);

        /** shown */
        void b(InMobiNativeStrand strand);

        /** clicked */
        void c(InMobiNativeStrand strand);
    }

    private final NativeStrandAdListener listener;

    public InMobiNativeStrand(Context context, long placementId, NativeStrandAdListener listener) {
        this.listener = listener;
    }

    /** loads: answers no fill at once */
    public void a() {
        if (listener != null) {
            listener.a(this, new InMobiAdRequestStatus("NO_FILL"));
        }
    }
}
