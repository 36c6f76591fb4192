/* Stand-in for the InMobi SDK (not served by any registry): loads no ads; every request answers no fill. */
package com.inmobi.ads;

public class InMobiAdRequestStatus {
    private final String message;

    public InMobiAdRequestStatus(String message) {
        this.message = message;
    }

    /** the failure's message */
    public String getMessage() {
        return message;
    }
}
