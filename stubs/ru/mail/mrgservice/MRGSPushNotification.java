// Stand-in for an MRGS local push: its message, id and fire time in unix seconds.
package ru.mail.mrgservice;

import java.util.Date;

public class MRGSPushNotification {
    private final String message;
    private final int id;
    private final long time;

    private MRGSPushNotification(String message, int id, long time) {
        this.message = message;
        this.id = id;
        this.time = time;
    }

    public static MRGSPushNotification create(String message, int id, long time) {
        return new MRGSPushNotification(message, id, time);
    }

    public int getId() {
        return id;
    }

    public String getMessage() {
        return message;
    }

    public long getUnixTimeStamp() {
        return time;
    }

    public Date getDate() {
        return new Date(time * 1000);
    }
}
