// Stand-in for the MRGS service's common helpers: the clock.
package ru.mail.mrgservice;

public class MRGS {
    /** Current time in whole seconds since the epoch. */
    public static long timeUnix() {
        return System.currentTimeMillis() / 1000;
    }
}
