/*
 * Carries a BairConfig across a Binder call: writeToParcel writes its id, version, alias and
 * channel, and the Parcel constructor, reached through CREATOR, reads them back in that same
 * order.
 */
package com.baidu.bair.impl.svc;

import android.os.Parcel;
import android.os.Parcelable;

import com.baidu.bair.ext.BairConfig;

/**
 * Parcelable wrapper that carries the app's BairConfig across processes, as its four strings in
 * constructor order.
 */
public class AppSoftInfoParcelable implements Parcelable {

    public static final Parcelable.Creator<AppSoftInfoParcelable> CREATOR = new AppSoftInfoParcelableCreator();
    private BairConfig info;

    protected AppSoftInfoParcelable(Parcel in) {
        // The reads match the writes below only by position, so reordering either side swaps
        // fields with no error.
        info = new BairConfig(in.readString(), in.readString(), in.readString(), in.readString());
    }

    public AppSoftInfoParcelable(BairConfig config) {
        info = config;
    }

    public BairConfig getInfo() {
        return info;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(info.getAppId());
        dest.writeString(info.getVersion());
        dest.writeString(info.getAlias());
        dest.writeString(info.getChannel());
    }
}
