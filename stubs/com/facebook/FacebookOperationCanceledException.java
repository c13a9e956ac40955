package com.facebook;

/**
 * Stand-in for the Facebook SDK's cancel error: reported when the user backs out of the login
 * screen, a permission request or a dialog.
 */
public class FacebookOperationCanceledException extends FacebookException {
    public FacebookOperationCanceledException(String message) {
        super(message);
    }
}
