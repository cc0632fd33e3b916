package com.google.android.gms.ads;

// Stands in for the ad request of Google Mobile Ads and its builder (a_2); carries nothing
public class c_2 {
	public static class a_2 {
		public c_2 a() {
			return new c_2();
		}
	}
}
