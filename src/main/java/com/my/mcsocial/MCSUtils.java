/*
 * Static helpers shared by the package: display size, a WebView password setting, joining strings
 * and an MD5 hex digest.
 */
package com.my.mcsocial;

import android.graphics.Point;
import android.text.TextUtils;
import android.view.Display;
import android.webkit.WebView;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.List;

class MCSUtils {
    static Point getDisplaySize(final Display display) {
        final Point size = new Point();
        // getSize fills the Point it is given, so a new one is created for each call and returned.
        display.getSize(size);
        return size;
    }

    @SuppressWarnings("deprecation")
    static void setWebViewSavePassword(final WebView webView, final boolean save) {
        webView.getSettings().setSavePassword(save);
    }

    /** Joins the items with the separator: [a, b] and "," give "a,b". */
    static String listToString(final List<String> list, final String separator) {
        return TextUtils.join(separator, list);
    }

    /** MD5 of the UTF-8 bytes as 32 lower-case hex digits. */
    static String md5(final String text) {
        try {
            final byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            final StringBuilder hex = new StringBuilder();
            for (byte b : digest)
                hex.append(String.format("%02x", b & 0xff));
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            // MD5 is an algorithm every Java platform must provide, so this is not expected; it is
            // rethrown unchecked so callers need no throws clause.
            throw new IllegalStateException(e);
        }
    }
}
