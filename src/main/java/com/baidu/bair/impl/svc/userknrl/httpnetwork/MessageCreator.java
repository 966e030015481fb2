/*
 * Parcelable.Creator installed as HttpMessageParcelable's CREATOR. createFromParcel rebuilds one
 * object through its Parcel constructor, and newArray returns an empty typed array of the
 * requested size, both through the public helpers.
 */
package com.baidu.bair.impl.svc.userknrl.httpnetwork;

import android.os.Parcel;
import android.os.Parcelable;

final class MessageCreator implements Parcelable.Creator<HttpMessageParcelable> {
    @Override
    public HttpMessageParcelable createFromParcel(Parcel in) {
        return createMessage(in);
    }

    @Override
    public HttpMessageParcelable[] newArray(int size) {
        return newMessageArray(size);
    }

    public HttpMessageParcelable createMessage(Parcel in) {
        return new HttpMessageParcelable(in);
    }

    public HttpMessageParcelable[] newMessageArray(int size) {
        return new HttpMessageParcelable[size];
    }
}
