/*
 * Parcelable.Creator installed as HttpRequestParcel's CREATOR. createFromParcel rebuilds one
 * request through the Parcel constructor, and newArray returns an empty typed array of the given
 * size, both via the public helpers.
 */
package com.baidu.bair.impl.svc.userknrl.httpnetwork;

import android.os.Parcel;
import android.os.Parcelable;

final class RequestCreator implements Parcelable.Creator<HttpRequestParcel> {
    @Override
    public HttpRequestParcel createFromParcel(Parcel in) {
        return createRequest(in);
    }

    @Override
    public HttpRequestParcel[] newArray(int size) {
        return newRequestArray(size);
    }

    public HttpRequestParcel createRequest(Parcel in) {
        return new HttpRequestParcel(in);
    }

    public HttpRequestParcel[] newRequestArray(int size) {
        return new HttpRequestParcel[size];
    }
}
