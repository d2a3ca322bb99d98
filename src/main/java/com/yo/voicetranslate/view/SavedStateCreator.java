/*
 * Parcelable.Creator for TabActionBar.SavedState. The raw-typed createFromParcel and newArray
 * delegate to typed helpers that build a state from a parcel or allocate an array of the requested
 * length.
 */
package com.yo.voicetranslate.view;

import android.os.Parcel;
import android.os.Parcelable;

class SavedStateCreator implements Parcelable.Creator {

	SavedStateCreator() {

	}

	public TabActionBar.SavedState newSavedState(Parcel parcel) {
		return new TabActionBar.SavedState(parcel);
	}

	public TabActionBar.SavedState[] newSavedStateArray(int i) {
		return new TabActionBar.SavedState[i];
	}

	public Object createFromParcel(Parcel parcel) {
		return newSavedState(parcel);
	}

	public Object[] newArray(int i) {
		return newSavedStateArray(i);
	}

}
