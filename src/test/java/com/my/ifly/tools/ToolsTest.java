/*
 * Robolectric tests cover Tools' static helpers: toasts, clipboard, alert dialogs, mail and
 * Facebook intents, display size, the Wi-Fi check, and asset reading that prefers an expansion
 * (OBB) file. Each test starts a fresh IFlyActivity over emulated shared storage. Tools keeps the
 * expansion ZipFile it opened in its static mObbFile, so the @After step closes it and nulls the
 * field, and the next test opens its own. Tests that post UI work call idle before reading toasts,
 * dialogs or started activities.
 */
package com.my.ifly.tools;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import com.my.ifly.IFlyActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ToolsTest {
    IFlyActivity activity;

    /** A device's shared storage, where the OBB folder lies. */
    @Before
    public void start() {
        // Added before the activity is built.
        ShadowEnvironment.addExternalDir("sdcard");
        activity = Robolectric.buildActivity(IFlyActivity.class).setup().get();
    }

    /** Tools keeps the expansion file it opened in a static field. */
    @After
    public void forgetObb() throws Exception {
        // The field is private, so reflection reads it; the zip is closed before the field is
        // cleared.
        Field f = Tools.class.getDeclaredField("mObbFile");
        f.setAccessible(true);
        if (f.get(null) != null)
            ((ZipFile) f.get(null)).close();
        f.set(null, null);
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void toastAndClipboard() {
        Tools.Toast("hello");
        idle();
        assertEquals("hello", ShadowToast.getTextOfLatestToast());
        // With nothing copied yet, GetClipboard gives null.
        assertNull(Tools.GetClipboard());
        Tools.CopyToClipboard("some text");
        assertEquals("some text", Tools.GetClipboard());
    }

    /** Not cancelable; the callback gets the pressed button. */
    @Test
    public void dialogsAnswerThePressedButton() {
        List<Integer> answers = new ArrayList<>();
        Tools.ShowAlertDialogOk("Title", "Message", "OK", answers::add);
        idle();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertFalse(shadowOf(dialog).isCancelable());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Tools.ShowAlertDialogOkCancel("Title", "Message", "OK", "Cancel", answers::add);
        idle();
        dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertFalse(shadowOf(dialog).isCancelable());
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        idle();
        // -1 and -2 are AlertDialog.BUTTON_POSITIVE and BUTTON_NEGATIVE, so the list records OK,
        // then Cancel.
        assertEquals(Arrays.asList(-1, -2), answers);
    }

    /**
     * Asserts the next started intent is ACTION_VIEW and returns its data string.
     */
    String openFacebook(String url) {
        Tools.OpenFacebookUrl(url);
        idle();
        Intent view = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        return view.getDataString();
    }

    /** The chooser holds the mail; with no Facebook app the address opens unchanged. */
    @Test
    public void emailChooserAndFacebookAddress() {
        Tools.SendEmail("a@b.c", "Subject", "Text");
        idle();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The mail intent travels inside the chooser as EXTRA_INTENT.
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertArrayEquals(new String[] {"a@b.c"}, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
        assertEquals("Subject", mail.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals("Text", mail.getStringExtra(Intent.EXTRA_TEXT));
        assertEquals("https://www.facebook.com/p", openFacebook("https://www.facebook.com/p"));
    }

    /** The app's version picks the form; the old form keeps an address it can't split. */
    @Test
    public void facebookAddressFollowsTheInstalledApp() {
        PackageInfo fb = new PackageInfo();
        fb.packageName = "com.facebook.katana";
        // At versionCode 3002850 the full address is wrapped in the facewebmodal form; at 3002849
        // the page form with the last path segment is used.
        fb.versionCode = 3002850;
        shadowOf(activity.getPackageManager()).installPackage(fb);
        assertEquals("fb://facewebmodal/f?href=https://www.facebook.com/p", openFacebook("https://www.facebook.com/p"));
        fb.versionCode = 3002849;
        // Installing the same package name again replaces the earlier entry with the lower
        // versionCode.
        shadowOf(activity.getPackageManager()).installPackage(fb);
        assertEquals("fb://page/p", openFacebook("https://www.facebook.com/p"));
        // A bare "p" with no host gives the same page form.
        assertEquals("fb://page/p", openFacebook("p"));
    }

    void network(int type) {
        // A negative type sets no active network (null NetworkInfo); any other value sets a
        // connected network of that type.
        shadowOf(activity.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(type < 0 ? null
                : ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, 0, true, NetworkInfo.State.CONNECTED));
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void displaySizeAndWifi() {
        // xhdpi scales by 2, so 360 by 640 dp gives 720 by 1280 pixels.
        assertEquals(720, Tools.GetDisplayWidth());
        assertEquals(1280, Tools.GetDisplayHeight());
        network(ConnectivityManager.TYPE_WIFI);
        assertTrue(Tools.IsWifiConnection());
        network(ConnectivityManager.TYPE_MOBILE);
        assertFalse(Tools.IsWifiConnection());
        // No network counts as not Wi-Fi.
        network(-1);
        assertFalse(Tools.IsWifiConnection());
    }

    /** The APK's asset; once main.<versionCode>.<package>.obb is in the OBB folder, its copy first; a name in neither gives null. */
    @Test
    public void readsAssetExpansionFileFirst() throws Exception {
        // With no OBB yet, the bytes equal the project's asset file.
        assertArrayEquals(Files.readAllBytes(new File("src/main/assets/MCSocial.xml").toPath()), Tools.ReadAsset("MCSocial.xml"));
        // versionCode 1 and package com.my.ifly give this name; inside, the asset is stored under
        // assets/.
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(new File(activity.getObbDir(), "main.1.com.my.ifly.obb")))) {
            zip.putNextEntry(new ZipEntry("assets/MCSocial.xml"));
            zip.write("from obb".getBytes());
        }
        assertEquals("from obb", new String(Tools.ReadAsset("MCSocial.xml")));
        assertNull(Tools.ReadAsset("none.xml"));
    }
}
