package com.my.mcsocial;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

import ru.a.a.a.a_2;

/**
 * The queue calls these methods on its single worker thread.
 */
interface MCSOkQueue$OkOperation {
    public String execute(a_2 ok) throws IOException;
    public void onSuccess(JSONObject response) throws JSONException;
    public void onError(MCSocialException exception);
}
