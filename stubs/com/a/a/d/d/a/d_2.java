package com.a.a.d.d.a;

// SKELETON: to be written
public abstract class d_2 {
}
