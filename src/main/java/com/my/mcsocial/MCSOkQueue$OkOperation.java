package com.my.mcsocial;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

import ru.ok.android.sdk.Odnoklassniki;

/**
 * The queue calls these methods on its single worker thread.
 */
interface MCSOkQueue$OkOperation {
    public String execute(Odnoklassniki ok) throws IOException;
    public void onSuccess(JSONObject response) throws JSONException;
    public void onError(MCSocialException exception);
}
