/*
 * Parcelable creator that rebuilds ShareContent through its Parcel constructor and allocates
 * ShareContent arrays, with the untyped interface methods delegating to the typed ones.
 */
package com.baidu;

import android.os.Parcel;
import android.os.Parcelable;

final class ShareParamCreator implements Parcelable.Creator {
	@Override
	public Object createFromParcel(Parcel source) {
		return readParam(source);
	}

	@Override
	public Object[] newArray(int size) {
		return newParamArray(size);
	}

	public ShareContent readParam(Parcel source) {
		return new ShareContent(source);
	}

	public ShareContent[] newParamArray(int size) {
		return new ShareContent[size];
	}
}
