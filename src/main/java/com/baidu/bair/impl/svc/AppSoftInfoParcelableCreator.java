/*
 * Parcelable creator for AppSoftInfoParcelable. createFromParcel builds an instance through its
 * Parcel constructor, and newArray returns an empty typed array of the given size with every slot
 * null.
 */
package com.baidu.bair.impl.svc;

import android.os.Parcel;
import android.os.Parcelable;

final class AppSoftInfoParcelableCreator implements Parcelable.Creator<AppSoftInfoParcelable> {

	@Override
	public AppSoftInfoParcelable createFromParcel(Parcel source) {
		return readFromParcel(source);
	}

	@Override
	public AppSoftInfoParcelable[] newArray(int size) {
		return newInfoArray(size);
	}

	public AppSoftInfoParcelable readFromParcel(Parcel source) {
		return new AppSoftInfoParcelable(source);
	}

	public AppSoftInfoParcelable[] newInfoArray(int size) {
		return new AppSoftInfoParcelable[size];
	}
}
