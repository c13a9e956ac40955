package com.my.ifly.mrgs;

import ru.mail.mrgservice.MRGSMetrics;

/**
 * Sends a metric with id, value, level and object id, passed in that order, on the UI thread.
 */
final class MrgsWrapper$14 implements Runnable {
    final int aMetricId;
    final int aValue;
    final int aLevel;
    final int aObjectId;

    MrgsWrapper$14(final int id, final int value, final int level, final int objectId) {
        this.aMetricId = id;
        this.aValue = value;
        this.aLevel = level;
        this.aObjectId = objectId;
    }

    @Override
    public void run() {
        MRGSMetrics.addMetric(aMetricId, aValue, aLevel, aObjectId);
    }
}
