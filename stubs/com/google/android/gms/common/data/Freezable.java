package com.google.android.gms.common.data;

/**
 * Stand-in for the service's model types, which the in-process service hands out already fixed.
 */
public interface Freezable<T> {
}
