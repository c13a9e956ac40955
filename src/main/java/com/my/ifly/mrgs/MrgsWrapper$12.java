package com.my.ifly.mrgs;

import ru.mail.mrgservice.MRGSMetrics;

/**
 * Sends a metric with its id and one value, on the UI thread.
 */
final class MrgsWrapper$12 implements Runnable {
    final int aMetricId;
    final int aValue;

    MrgsWrapper$12(final int id, final int value) {
        this.aMetricId = id;
        this.aValue = value;
    }

    @Override
    public void run() {
        MRGSMetrics.addMetric(aMetricId, aValue);
    }
}
