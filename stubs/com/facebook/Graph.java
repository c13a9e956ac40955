package com.facebook;

import android.os.Bundle;

import com.facebook.model.GraphObject;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Scanner;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the Facebook graph service: an in-process store of objects by id. The people (the
 * user and the friends) come from people.json beside this class; posts, photos, app requests and
 * Open Graph actions are stored as they are made, each under a new id.
 */
public final class Graph {
    private static JSONObject sMe;
    private static JSONArray sFriends;
    private static final Map<String, JSONObject> sObjects = new HashMap<String, JSONObject>();
    private static int sLastId;

    private Graph() {
    }

    private static void load() throws JSONException {
        if (sMe == null) {
            InputStream in = Graph.class.getResourceAsStream("people.json");
            JSONObject people = new JSONObject(new Scanner(in, "UTF-8").useDelimiter("\\A").next());
            sMe = people.getJSONObject("me");
            sFriends = people.getJSONArray("friends");
            sObjects.put(sMe.getString("id"), sMe);
            for (int i = 0; i < sFriends.length(); i++) {
                sObjects.put(sFriends.getJSONObject(i).getString("id"), sFriends.getJSONObject(i));
            }
        }
    }

    /**
     * Answers a request: GET of an object by id ("me" is the user) or of the user's friends; POST
     * of a feed post or photo (needs publish_actions) or of an Open Graph action "ns:action".
     */
    static synchronized Response execute(Session session, String graphPath, Bundle params,
                                         HttpMethod method) {
        try {
            load();
            String[] parts = graphPath.replaceFirst("^/", "").split("/");
            JSONObject target = sObjects.get("me".equals(parts[0]) ? sMe.getString("id") : parts[0]);
            if (target == null || parts.length > 2) {
                return error(400, 100, "Unknown object: " + graphPath);
            }
            if (method == HttpMethod.GET && parts.length == 1) {
                return answer(fields(target, params));
            }
            if (method == HttpMethod.GET && target == sMe && "friends".equals(parts[1])) {
                int limit = Integer.parseInt(params.getString("limit"));
                JSONArray data = new JSONArray();
                for (int i = 0; i < sFriends.length() && i < limit; i++) {
                    data.put(fields(sFriends.getJSONObject(i), params));
                }
                return answer(new JSONObject().put("data", data));
            }
            if (method == HttpMethod.POST && target == sMe) {
                boolean publish = "feed".equals(parts[1]) || "photos".equals(parts[1]);
                if (publish && !session.getPermissions().contains("publish_actions")) {
                    return error(403, 200, "The publish_actions permission is required");
                }
                if (publish || parts[1].indexOf(':') > 0) {
                    return answer(new JSONObject().put("id", add(parts[1], params, null)));
                }
            }
            return error(400, 100, "Unsupported " + method + " request: " + graphPath);
        } catch (JSONException e) {
            return error(500, 1, e.getMessage());
        }
    }

    private static JSONObject fields(JSONObject object, Bundle params) throws JSONException {
        String fields = params != null ? params.getString("fields") : null;
        if (fields == null) {
            return object;
        }
        JSONObject result = new JSONObject().put("id", object.get("id"));
        for (String field : fields.split(",")) {
            result.putOpt(field.trim(), object.opt(field.trim()));
        }
        return result;
    }

    private static Response answer(JSONObject object) {
        return new Response(new GraphObject(object), null);
    }

    private static Response error(int status, int code, String message) {
        return new Response(null, new FacebookRequestError(status, code, message));
    }

    /**
     * Stores an object of the given type made by the user, with the text parameters and the
     * recipients if any, and returns its new id.
     */
    public static synchronized String add(String type, Bundle params, List<String> to)
            throws JSONException {
        load();
        String id = sMe.getString("id") + "_" + (++sLastId);
        JSONObject object = new JSONObject().put("id", id).put("type", type)
                .put("from", sMe.getString("id"));
        for (String key : params.keySet()) {
            if (params.get(key) instanceof String) object.put(key, params.getString(key));
        }
        if (to != null) object.put("to", new JSONArray(to));
        sObjects.put(id, object);
        return id;
    }

    /**
     * Ids of the user's friends; with nonUsersOnly, only those who have not installed the app.
     */
    public static synchronized List<String> friendIds(boolean nonUsersOnly) throws JSONException {
        load();
        List<String> ids = new ArrayList<String>();
        for (int i = 0; i < sFriends.length(); i++) {
            if (!nonUsersOnly || !sFriends.getJSONObject(i).optBoolean("installed")) {
                ids.add(sFriends.getJSONObject(i).getString("id"));
            }
        }
        return ids;
    }

    /**
     * The person's name, or the id itself for an unknown id.
     */
    public static synchronized String nameOf(String id) throws JSONException {
        load();
        return sObjects.containsKey(id) ? sObjects.get(id).optString("name", id) : id;
    }
}
