/*
 * A cover image's URL and whether it is the default cover.
 */
package com.google.android.gms.plus.model;

import com.google.android.gms.common.data.Freezable;

public interface CoverInfo extends Freezable<CoverInfo>
{
    String getUrl();

    boolean isDefault();
}
