/*
 * Stores one height or weight record in public fields and is Parcelable, so it can be passed
 * between Android components. writeToParcel and the Parcel constructor handle the same nine
 * values, including columnId from BaseDO, in the same order. A new field must go at the same place
 * in both, or reading will misalign.
 */
package com.velmefen.baby.found.found.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.oblatia.sdk.common.database.BaseDO;

/**
 * 宝宝身高/体重的一条记录（本地表），worh 1为体重，2为身高；isUp 0为未上传。
 * 记录按 date、worh、userId 唯一，date 为 yyyy-MM-dd。
 */
public class FoundHisDo extends BaseDO implements Parcelable {

    public long userId;
    public String date;
    /**
     * Value and status are kept as text, not numbers.
     */
    public String value;
    public int worh;
    public int month;
    public String status;
    public int isUp;
    /**
     * Copied through the parcel with the other fields; no code here reads or sets it in any other
     * way.
     */
    public long sync_timestamp;

    public FoundHisDo() {
    }

    public long getUserId() {
        return userId;
    }

    public String getDate() {
        return date;
    }

    public String getValue() {
        return value;
    }

    public int getWorh() {
        return worh;
    }

    public int getMonth() {
        return month;
    }

    public String getStatus() {
        return status;
    }

    protected FoundHisDo(Parcel in) {
        columnId = in.readInt();
        userId = in.readLong();
        date = in.readString();
        value = in.readString();
        worh = in.readInt();
        month = in.readInt();
        status = in.readString();
        isUp = in.readInt();
        sync_timestamp = in.readLong();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(columnId);
        dest.writeLong(userId);
        dest.writeString(date);
        dest.writeString(value);
        dest.writeInt(worh);
        dest.writeInt(month);
        dest.writeString(status);
        dest.writeInt(isUp);
        dest.writeLong(sync_timestamp);
    }

    @Override
    public int describeContents() {
        // 0 because no file descriptors are written.
        return 0;
    }

    /**
     * Required by Parcelable; it rebuilds records through the protected Parcel constructor and
     * sizes arrays on request.
     */
    public static final Creator<FoundHisDo> CREATOR = new Creator<FoundHisDo>() {
        @Override
        public FoundHisDo createFromParcel(Parcel in) {
            return new FoundHisDo(in);
        }

        @Override
        public FoundHisDo[] newArray(int size) {
            return new FoundHisDo[size];
        }
    };
}
