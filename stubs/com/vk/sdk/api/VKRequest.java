// Stand-in for the VK SDK's API request: a method name and parameters, answered on its own thread
// from people.json ("me", the signed-in user's "friends" and every user's profile) as the
// service's JSON, {"response": ...}, or as an API error.
package com.vk.sdk.api;

import com.vk.sdk.VKSdk;

import java.util.Map;
import java.util.Scanner;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VKRequest {
    private static JSONObject sData;
    private final String mMethod;
    private final Map<String, String> mParams;

    public VKRequest(String method, Map<String, String> params) {
        mMethod = method;
        mParams = params;
    }

    public void execute(final VKSdk.Callback<JSONObject> callback) {
        new Thread(() -> {
            try {
                Object answer = answer();
                if (answer instanceof VKError) {
                    callback.onError((VKError) answer);
                } else {
                    callback.onResult(new JSONObject().put("response", answer));
                }
            } catch (JSONException e) {
                VKError error = new VKError(-1, e.getMessage());
                error.httpError = e;
                callback.onError(error);
            }
        }).start();
    }

    private Object answer() throws JSONException {
        if (!VKSdk.isLoggedIn()) {
            return apiError(5, "User authorization failed: no access_token passed.");
        }
        JSONObject data = data();
        switch (mMethod) {
            case "users.get":
                // Only user_ids is read; a fields parameter is ignored and each stored record
                // comes back whole, while the VK API's users.get gives just id and names unless
                // fields asks for more.
                String ids = mParams.get("user_ids");
                JSONArray users = new JSONArray();
                for (String id : (ids == null ? data.getString("me") : ids).split(",")) {
                    JSONObject user = user(data, id);
                    if (user == null) {
                        return apiError(113, "Invalid user id");
                    }
                    users.put(user);
                }
                return users;
            case "friends.get":
                // Any user_id parameter is ignored, so this always answers with the one friends
                // list in people.json, unlike the VK API's friends.get, which can list another
                // user's friends.
                JSONArray friends = data.getJSONArray("friends");
                return new JSONObject().put("count", friends.length()).put("items", friends);
            default:
                return apiError(3, "Unknown method passed");
        }
    }

    private VKError apiError(int code, String message) {
        VKError error = new VKError(VKError.VK_API_ERROR, "API error");
        error.apiError = new VKError(code, message);
        error.apiError.errorReason = mMethod + " " + mParams;
        return error;
    }

    private static JSONObject user(JSONObject data, String id) throws JSONException {
        JSONArray users = data.getJSONArray("users");
        for (int i = 0; i < users.length(); i++) {
            if (users.getJSONObject(i).getString("id").equals(id)) {
                return users.getJSONObject(i);
            }
        }
        return null;
    }

    private static synchronized JSONObject data() throws JSONException {
        if (sData == null) {
            sData = new JSONObject(new Scanner(VKRequest.class.getResourceAsStream("people.json"), "UTF-8")
                    .useDelimiter("\\A").next());
        }
        return sData;
    }
}
