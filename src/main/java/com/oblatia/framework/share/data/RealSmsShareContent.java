/*
 * Share content whose target platform is SMS, restorable from a Parcel through CREATOR, which
 * hands the parcel to the base class constructor.
 */
package com.oblatia.framework.share.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.BaseShareContent;

public class RealSmsShareContent extends BaseShareContent {

    @Override
    public SHARE_MEDIA getTargetPlatform() {
        return SHARE_MEDIA.SMS;
    }

    /**
     * Android locates this public static CREATOR field by name when recreating the object from a
     * Parcel.
     */
    public final static Parcelable.Creator CREATOR = new Parcelable.Creator() {
        public RealSmsShareContent createFromParcel(Parcel p) {
            return new RealSmsShareContent(p);
        }

        public RealSmsShareContent[] newArray(int size) {
            return new RealSmsShareContent[size];
        }
    };

    public RealSmsShareContent() {
    }

    public RealSmsShareContent(Parcel p) {
        super(p);
    }
}
