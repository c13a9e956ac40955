/*
 * An organization entry with primary and current flags, a name, and description presence.
 */
package com.google.android.gms.plus.model;

import com.google.android.gms.common.data.Freezable;

public interface Organization extends Freezable<Organization>
{
    boolean isPrimary();

    boolean isCurrent();

    String getName();

    boolean hasDescription();
}
