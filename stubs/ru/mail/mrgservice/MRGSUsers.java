// Stand-in for the MRGS users service: each slot holds a generated user id kept in the app's
// SharedPreferences, so the same id comes back on the next start.
package ru.mail.mrgservice;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;

public class MRGSUsers {
    private static final MRGSUsers sInstance = new MRGSUsers();

    public static MRGSUsers instance() {
        return sInstance;
    }

    private SharedPreferences prefs() {
        return MRGService.appContext.getSharedPreferences("mrgs_users", Context.MODE_PRIVATE);
    }

    public void registerNewUserInSlot(int slot) {
        String key = "slot" + slot;
        if (!prefs().contains(key))
            prefs().edit().putString(key, UUID.randomUUID().toString().replace("-", "")).apply();
    }

    public MRGSList getAllUsers() {
        MRGSList users = new MRGSList();
        for (Map.Entry<String, ?> e : new TreeMap<String, Object>(prefs().getAll()).entrySet()) {
            MRGSMap user = new MRGSMap();
            user.put("userId", e.getValue());
            users.add(user);
        }
        return users;
    }

    public boolean authorizationUserWithId(String userId) {
        if (!prefs().getAll().containsValue(userId))
            return false;
        MRGSLog.vp("user authorized " + userId);
        return true;
    }
}
