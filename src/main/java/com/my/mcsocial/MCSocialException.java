/*
 * Carries a network error as a numeric code, a text description and an optional underlying
 * exception. Factory methods translate the error types of the Facebook, Mail.Ru, Twitter and VK
 * APIs into that shape. getMessage returns the description, so the superclass message is not used;
 * the constructors never set it.
 */
package com.my.mcsocial;

import twitter4j.TwitterException;

import com.facebook.FacebookRequestError;
import com.vk.sdk.api.VKError;

import org.json.JSONObject;

public class MCSocialException extends Exception {
    private final int mCode;
    private final String mDescription;
    private final Exception mReason;

    /* package */MCSocialException() {
        // -1 is the code used wherever no network-specific code exists.
        this(-1, "", null);
    }

    /* package */MCSocialException(final int code, final String description) {
        this(code, description, null);
    }

    /* package */MCSocialException(final int code, final String description, final Exception reason) {
        mCode = code;
        mDescription = description;
        mReason = reason;
    }

    /* package */MCSocialException(final Exception reason) {
        // The description is the reason's message, which may be null.
        this(-1, reason.getMessage(), reason);
    }

    /* package */MCSocialException(final String description, final Exception reason) {
        this(-1, description, reason);
    }

    /* package */static MCSocialException fromFacebook(final FacebookRequestError error) {
        return new MCSocialException(error.getErrorCode(), error.getErrorMessage(), error.getException());
    }

    /* package */static MCSocialException fromMailRu(final JSONObject errorObject) {
        final JSONObject detailError = errorObject.optJSONObject("error");
        // Error details are read from a nested "error" object. Without one, code -1 and a fixed
        // message are returned.
        if(detailError == null)
            return new MCSocialException(-1, "Неизвестная ошибка или неожиданный ответ от сервера");

        // optInt and optString give 0 and an empty string when the keys are missing, so a
        // malformed object still yields an exception.
        final int errorCode = detailError.optInt("error_code");
        final String errorMessage = detailError.optString("error_msg");

        return new MCSocialException(errorCode, errorMessage);
    }

    /* package */static MCSocialException fromTwitter(final TwitterException e) {
        // Prefers the message returned by the Twitter API and falls back to the exception's own
        // message.
        final String message = e.getErrorMessage() != null ? e.getErrorMessage() : e.getMessage();
        return new MCSocialException(e.getErrorCode(), message, e);
    }

    /* package */static MCSocialException fromVKontakte(final VKError e) {
        // an API error carries the details in a nested error
        return e.errorCode == VKError.VK_API_ERROR && e.apiError != null ?
                new MCSocialException(e.apiError.errorCode, e.apiError.errorMessage, new Exception(e.apiError.errorReason)) :
                new MCSocialException(e.errorCode, e.errorMessage, e.httpError);
    }

    public int getCode() {
        return mCode;
    }

    public String getDescription() {
        return mDescription;
    }

    public Exception getReason() {
        return mReason;
    }

    @Override
    public String getMessage() {
        return getDescription();
    }
}
