// Stand-in for the MRGS metrics service: each metric is recorded in the MRGS log instead of being
// sent to a server.
package ru.mail.mrgservice;

public class MRGSMetrics {
    public static void addMetric(int id) {
        MRGSLog.vp("metric " + id);
    }

    public static void addMetric(int id, int value) {
        MRGSLog.vp("metric " + id + " value=" + value);
    }

    public static void addMetric(int id, int value, int level) {
        MRGSLog.vp("metric " + id + " value=" + value + " level=" + level);
    }

    public static void addMetric(int id, int value, int level, int objectId) {
        MRGSLog.vp("metric " + id + " value=" + value + " level=" + level + " object=" + objectId);
    }
}
