/*
 * Result of a people load: a status result holding a person buffer that can be released.
 */
package com.google.android.gms.plus;

import com.google.android.gms.common.api.Releasable;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.plus.model.PersonBuffer;

public interface LoadPeopleResult extends Releasable, Result
{
    PersonBuffer getPersonBuffer();
}
