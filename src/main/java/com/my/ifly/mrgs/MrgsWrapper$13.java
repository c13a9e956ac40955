package com.my.ifly.mrgs;

import ru.mail.mrgservice.MRGSMetrics;

/**
 * Sends a metric with id, value and level, on the UI thread.
 */
final class MrgsWrapper$13 implements Runnable {
    final int aMetricId;
    final int aValue;
    final int aLevel;

    MrgsWrapper$13(final int id, final int value, final int level) {
        this.aMetricId = id;
        this.aValue = value;
        this.aLevel = level;
    }

    @Override
    public void run() {
        MRGSMetrics.addMetric(aMetricId, aValue, aLevel);
    }
}
