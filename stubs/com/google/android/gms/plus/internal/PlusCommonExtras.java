package com.google.android.gms.plus.internal;

/**
 * Stand-in for the extras that go with a Plus session; the in-process service needs none.
 */
public final class PlusCommonExtras {
}
