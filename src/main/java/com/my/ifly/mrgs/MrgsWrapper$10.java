package com.my.ifly.mrgs;

import ru.mail.mrgservice.MRGService;

/**
 * Forwards SendGATimings on the UI thread, keeping the order category, interval, name, label.
 */
final class MrgsWrapper$10 implements Runnable {
    final String val$category;
    final String val$label;
    final String val$name;
    final long   val$interval;

    MrgsWrapper$10(final String category, final long interval, final String name, final String label) {
        this.val$category = category;
        this.val$interval = interval;
        this.val$name = name;
        this.val$label = label;
    }

    @Override
    public void run() {
        MRGService.instance().sendGATimings(this.val$category, this.val$interval, this.val$name, this.val$label);
    }
}
