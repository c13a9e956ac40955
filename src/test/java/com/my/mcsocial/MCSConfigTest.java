/*
 * Checks MCSConfig two ways. A full MCSocial.init on the Robolectric application must turn debug
 * on and fill every network's settings. Loading broken XML directly must keep what was read before
 * the bad element and then throw. The second test restores the MailRu settings and debug flag it
 * changes.
 */
package com.my.mcsocial;

import static org.junit.Assert.*;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.xmlpull.v1.XmlPullParserException;

@RunWith(RobolectricTestRunner.class)
public class MCSConfigTest {
    @Test
    public void shippedSettingsReachEveryNetwork() throws Exception {
        // Clearing the static context and every network's key, and turning debug off, means each
        // value asserted below can only come from this init call.
        Field context = MCSocial.class.getDeclaredField("mAppContext");
        context.setAccessible(true);
        context.set(null, null);
        MCSFacebook.APP_ID = null;
        MCSTwitter.CONSUMER_KEY = null;
        MCSOdnoklassniki.APP_ID = null;
        MCSMailRu.APP_ID = null;
        MCSMyCom.CLIENT_ID = null;
        MCSVKontakte.APP_ID = null;
        MCSConfig.instance().setDebug(false);

        MCSocial.init(RuntimeEnvironment.getApplication());

        assertTrue(MCSConfig.instance().debug());
        assertEquals("100000000000000", MCSFacebook.APP_ID);
        assertArrayEquals(new String[] {"user_friends"}, MCSFacebook.APP_ADDITIONAL_PERMISSIONS);
        assertEquals("mcsocial://twitter", MCSTwitter.CALLBACK_URL);
        assertEquals("ok-public-key", MCSOdnoklassniki.APP_PUBLIC_KEY);
        assertEquals("mailru-private-key", MCSMailRu.PRIVATE_KEY);
        assertEquals("mcsocial://mycom", MCSMyCom.REDIRECT_URL);
        assertTrue(MCSFacebook.isEnabled() && MCSTwitter.isEnabled() && MCSOdnoklassniki.isEnabled()
                && MCSMailRu.isEnabled() && MCSMyCom.isEnabled() && MCSVKontakte.isEnabled());
    }

    @Test
    public void aBrokenFileStopsReadingWhereItBreaks() throws Exception {
        MCSConfig config = MCSConfig.instance();
        // MailRu is registered so its element has somewhere to go; Other has no registered SDK.
        config.registerExternalSDK(new MCSMailRu.ExternalSDK());
        // Debug starts true, so ending false proves the Options element was applied before the
        // failure.
        config.setDebug(true);
        String appId = MCSMailRu.APP_ID, key = MCSMailRu.PRIVATE_KEY;
        Method load = MCSConfig.class.getDeclaredMethod("loadFromInputStream", InputStream.class);
        load.setAccessible(true);
        // Options, an unknown Other, then a MailRu element whose attributes are fine but which has
        // a child, the point where parsing must break.
        String xml = "<MCSocial><Options><Debug>false</Debug></Options><ExternalSDK>"
                + "<Other/><MailRu AppId=\"read\" PrivateKey=\"k\"><Child/></MailRu></ExternalSDK></MCSocial>";
        try {
            // Reflection wraps whatever loadFromInputStream throws in InvocationTargetException,
            // so the parser error is read from getCause.
            load.invoke(config, new ByteArrayInputStream(xml.getBytes("UTF-8")));
            fail("an SDK element with a child must be refused");
        } catch (InvocationTargetException e) {
            assertTrue(e.getCause() instanceof XmlPullParserException);
        } finally {
            // Runs whether or not the expected exception came: debug false and APP_ID "read" show
            // the settings read before the break were kept.
            assertFalse(config.debug());
            assertEquals("read", MCSMailRu.APP_ID);
            config.setDebug(true);
            MCSMailRu.APP_ID = appId;
            MCSMailRu.PRIVATE_KEY = key;
        }
    }
}
