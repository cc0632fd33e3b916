package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

// Stands in for the ad banner of Google Mobile Ads: no ad service here, the view shows nothing
public class AdView extends View {
	public AdView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Ignores the request, while the library's loadAd starts loading an ad.
	 */
	public void loadAd(AdRequest request) {
	}
}
