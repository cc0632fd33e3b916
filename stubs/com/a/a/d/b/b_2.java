package com.a.a.d.b;

// SKELETON: to be written
public enum b_2 {
	SOURCE
}
