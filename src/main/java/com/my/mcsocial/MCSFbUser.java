package com.my.mcsocial;

import com.facebook.model.GraphUser;

import org.json.JSONObject;

/**
 * Класс со специфической информацией про Facebook пользователя
 */
class MCSFbUser extends MCSUser {
    private MCSFbUser() {
        super(MCSocial.FACEBOOK);
    }

    static MCSFbUser fromGraphUser(GraphUser user) {
        MCSFbUser u = new MCSFbUser();
        u.setId(user.getId());
        // No nick is asked for; any other missing name part becomes "".
        u.setName("", orEmpty(user.getName()), orEmpty(user.getFirstName()),
                orEmpty(user.getLastName()), orEmpty(user.getMiddleName()));

        if (user.getProperty("gender") != null) {
            u.setGender((String) user.getProperty("gender"));
        }

        // birthday comes as "month/day/year" or "month/day"; any other form leaves it unset.
        if (user.getBirthday() != null) {
            String[] parts = user.getBirthday().split("/");
            if (parts.length == 2) {
                u.setBirthDate(new MCSDate(Integer.parseInt(parts[1]), Integer.parseInt(parts[0])));
            } else if (parts.length == 3) {
                u.setBirthDate(new MCSDate(Integer.parseInt(parts[1]), Integer.parseInt(parts[0]),
                        Integer.parseInt(parts[2])));
            }
        }

        // location is a place object; its name is kept.
        if (user.getProperty("location") instanceof JSONObject) {
            u.setLocation(((JSONObject) user.getProperty("location")).optString("name"));
        }
        return u;
    }

    private static String orEmpty(String value) {
        return value != null ? value : "";
    }

    @Override
    public String getAvatarUrl(int width, int height) {
        return String.format("https://graph.facebook.com/%s/picture?width=%d&height=%d", userId(), width, height);
    }
}
