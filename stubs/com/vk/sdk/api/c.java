// Stand-in for the VK SDK's error: code d and message e, cause a. An API error (code API_ERROR)
// holds the service's own error in b, whose f names the failed request.
package com.vk.sdk.api;

public class c {
    public static final int API_ERROR = -101;
    public static final int CANCELED = -102;

    public Exception a;
    public c b;
    public int d;
    public String e;
    public String f;

    public c(int code, String message) {
        d = code;
        e = message;
    }
}
