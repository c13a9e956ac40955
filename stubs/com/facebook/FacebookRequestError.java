package com.facebook;

/**
 * Stand-in for the Facebook SDK's graph error: the HTTP status, the graph error code and its
 * message.
 */
public final class FacebookRequestError {
    private final int mRequestStatusCode;
    private final int mErrorCode;
    private final String mErrorMessage;

    FacebookRequestError(int requestStatusCode, int errorCode, String errorMessage) {
        mRequestStatusCode = requestStatusCode;
        mErrorCode = errorCode;
        mErrorMessage = errorMessage;
    }

    public int getRequestStatusCode() {
        return mRequestStatusCode;
    }

    public int getErrorCode() {
        return mErrorCode;
    }

    public String getErrorMessage() {
        return mErrorMessage;
    }

    public FacebookException getException() {
        return new FacebookException(mErrorMessage);
    }
}
