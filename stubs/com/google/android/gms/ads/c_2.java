package com.google.android.gms.ads;

// SKELETON: to be written
public class c_2 {
	public static class a_2 {
		public c_2 a() {
			return new c_2();
		}
	}
}
