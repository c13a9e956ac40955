/*
 * Account operations on a connected client: read the account name, clear the default account with
 * a pending status, and the deprecated access revocation.
 */
package com.google.android.gms.plus;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;

public interface PlusAccountApi
{
    @Deprecated void revokeAccess(GoogleApiClient apiClient);

    public PendingResult<Status> clearDefaultAccount(GoogleApiClient client);

    String getAccountName(GoogleApiClient apiClient);
}
