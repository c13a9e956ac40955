/*
 * Api.ClientBuilder that turns client settings and optional PlusOptions into a PlusClient.
 * buildClient assembles a PlusSession from the settings' account name and scopes, the options'
 * scopes and the app package name. It then hands that session, with the connection callbacks and
 * failure listener, to the PlusClient constructor.
 */
package com.google.android.gms.plus;

import android.content.Context;
import android.os.Looper;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.internal.ClientSettings;
import com.google.android.gms.internal.ScopeUtils;
import com.google.android.gms.plus.internal.PlusClient;
import com.google.android.gms.plus.internal.PlusCommonExtras;
import com.google.android.gms.plus.internal.PlusSession;

// Referenced classes of package com.google.android.gms.plus:
//            PlusOptions
final class PlusClientBuilder implements Api.ClientBuilder<PlusClient, PlusOptions>
{

    PlusClientBuilder()
    {
    }

    @Override
    public int getPriority()
    {
        // Fixed priority value reported to the Api framework for this builder.
        return 2;
    }

    @Override
    public PlusClient buildClient(Context context, Looper looper, ClientSettings settings, PlusOptions options, GoogleApiClient.ConnectionCallbacks callbacks, GoogleApiClient.OnConnectionFailedListener listener)
    {
        // Null options fall back to defaults, so options.scopes below is always readable.
        if (options == null)
        {
            options = new PlusOptions();
        }
        // The settings' scopes are converted to strings. The package name fills two session slots,
        // and an empty array, null and fresh extras fill the rest.
        return new PlusClient(context, looper, settings, new PlusSession(settings.getAccountName(), ScopeUtils.toScopeStrings(settings.getScopes()), options.scopes.toArray(new String[0]), new String[0], context.getPackageName(), context.getPackageName(), null, new PlusCommonExtras()), callbacks, listener);
    }
}
