// Stand-in for the Facebook SDK 3 com.facebook.widget.ProfilePictureView: a plain View; no profile
// picture can be fetched here, so it shows nothing.
package com.facebook.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class ProfilePictureView extends View {

	public ProfilePictureView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setProfileId(String profileId) {
	}
}
