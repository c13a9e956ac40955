/*
 * Checks that MCSUrl keeps parameters in the order added, repeated names included, form-encodes
 * names and values as UTF-8 (space as +), and prints a URL with no parameters unchanged.
 */
package com.my.mcsocial;

import static org.junit.Assert.*;

import org.junit.Test;

public class MCSUrlTest {
    @Test
    public void buildsAnEncodedQueryInOrder() {
        MCSUrl url = new MCSUrl("https://host/api").addParam("method", "a.b").addParam("user text", "ö&=").addParam("method", "c");
        assertEquals("https://host/api?method=a.b&user+text=%C3%B6%26%3D&method=c", url.build());
        assertEquals("https://host/api", new MCSUrl("https://host/api").toString());
    }
}
