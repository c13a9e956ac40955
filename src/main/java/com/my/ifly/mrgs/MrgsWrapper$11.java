package com.my.ifly.mrgs;

import ru.mail.mrgservice.MRGSMetrics;

/**
 * Sends a metric with its id only, on the UI thread.
 */
final class MrgsWrapper$11 implements Runnable {
    final int aMetricId;

    MrgsWrapper$11(final int id) {
        this.aMetricId = id;
    }

    @Override
    public void run() {
        MRGSMetrics.addMetric(aMetricId);
    }
}
