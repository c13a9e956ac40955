package com.facebook.model;

import com.facebook.FacebookException;

import org.json.JSONObject;

/**
 * Stand-in for the Facebook SDK's graph object: a JSON object answered by the graph.
 */
public class GraphObject {
    final JSONObject mJson;

    public GraphObject(JSONObject json) {
        mJson = json;
    }

    /**
     * Returns null for a missing or null property.
     */
    public Object getProperty(String name) {
        Object value = mJson.opt(name);
        return value == JSONObject.NULL ? null : value;
    }

    public <T extends GraphObject> T cast(Class<T> type) {
        try {
            return type.getConstructor(JSONObject.class).newInstance(mJson);
        } catch (ReflectiveOperationException e) {
            throw new FacebookException("Cannot cast to " + type.getSimpleName());
        }
    }
}
