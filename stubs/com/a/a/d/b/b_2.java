package com.a.a.d.b;

// Stands in for the image loader's disk cache strategy enum (shrunk name); the stand-in loader caches nothing
public enum b_2 {
	SOURCE
}
