/*
 * Rebuilds BpcRequest objects from a Parcel through the protected Parcel constructor, exposed as
 * the raw Parcelable.Creator held by BpcRequest.CREATOR.
 */
package com.baidu.bair.impl.svc.request;

import android.os.Parcel;
import android.os.Parcelable;

final class BpcRequestCreator implements Parcelable.Creator {
	
    public BpcRequest create(Parcel source) {
    	return new BpcRequest(source);
    }

    public BpcRequest[] createArray(int size) {
    	return new BpcRequest[size];
    }

	@Override
	public Object createFromParcel(Parcel source) {
		return create(source);
	}

	@Override
	public Object[] newArray(int size) {
		return createArray(size);
	}
}
