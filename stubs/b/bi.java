// Stand-in for the Twitter client's exception: the service's error code and message.
package b;

public class bi extends Exception {
    private final int mCode;

    public bi(int code, String message) {
        super(message);
        mCode = code;
    }

    /** The error code, e.g. 34 for an unknown user. */
    public int b() {
        return mCode;
    }

    /** The error message. */
    public String f() {
        return getMessage();
    }
}
