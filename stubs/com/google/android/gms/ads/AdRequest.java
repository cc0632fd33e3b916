package com.google.android.gms.ads;

// Stands in for the ad request of Google Mobile Ads and its builder; carries nothing
public class AdRequest {
	public static class Builder {
		public AdRequest build() {
			return new AdRequest();
		}
	}
}
