// Stand-in for the MRGS service's dictionary type: a plain map of string keys.
package ru.mail.mrgservice;

import java.util.HashMap;

public class MRGSMap extends HashMap<String, Object> {
    public Object objectForKey(String key) {
        return get(key);
    }

    public Object valueForKey(String key) {
        return get(key);
    }
}
