/*
 * Reads the current person directly and loads people by a collection of ids, delivering a
 * LoadPeopleResult through a PendingResult.
 */
package com.google.android.gms.plus;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.plus.model.Person;

import java.util.Collection;

public interface PlusApi
{
    Person getCurrentPerson(GoogleApiClient apiClient);
    
    PendingResult<LoadPeopleResult> loadPeople(GoogleApiClient apiClient,
            Collection<String> personIds);
}
