/*
 * Typed getters over a user's graph JSON; a field that is absent gives null.
 */
package com.facebook.model;

import org.json.JSONObject;

/**
 * Stand-in for the Facebook SDK's user object: the person's fields in the graph answer.
 */
public class GraphUser extends GraphObject {
    public GraphUser(JSONObject json) {
        super(json);
    }

    public String getId() {
        return (String) getProperty("id");
    }

    public String getName() {
        return (String) getProperty("name");
    }

    public String getFirstName() {
        return (String) getProperty("first_name");
    }

    public String getMiddleName() {
        return (String) getProperty("middle_name");
    }

    public String getLastName() {
        return (String) getProperty("last_name");
    }

    public String getBirthday() {
        return (String) getProperty("birthday");
    }
}
