// Stand-in for the VK SDK's error: code errorCode and message errorMessage, cause httpError. An
// API error (code VK_API_ERROR) holds the service's own error in apiError, whose errorReason names
// the failed request.
package com.vk.sdk.api;

public class VKError {
    public static final int VK_API_ERROR = -101;
    public static final int VK_CANCELED = -102;

    public Exception httpError;
    public VKError apiError;
    public int errorCode;
    public String errorMessage;
    public String errorReason;

    public VKError(int code, String message) {
        errorCode = code;
        errorMessage = message;
    }
}
