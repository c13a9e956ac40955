/*
 * Parts of a person's name, each getter paired with a has* check for whether that part is present.
 */
package com.google.android.gms.plus.model;

import com.google.android.gms.common.data.Freezable;

public interface PersonName extends Freezable<PersonName>
{
    String getFamilyName();

    boolean hasFamilyName();

    String getGivenName();

    boolean hasGivenName();

    String getFormattedName();

    boolean hasFormattedName();

    String getMiddleName();

    boolean hasMiddleName();
}
