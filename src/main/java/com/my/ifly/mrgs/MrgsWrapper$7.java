package com.my.ifly.mrgs;

import ru.mail.mrgservice.MRGService;

/**
 * Sends a GA event on the UI thread, keeping the order category, action, label, value.
 */
final class MrgsWrapper$7 implements Runnable {
    final String category;
    final String action;
    final String label;
    final long   value;

    MrgsWrapper$7(final String category, final String action, final String label, final long value) {
        this.category = category;
        this.action = action;
        this.label = label;
        this.value = value;
    }

    @Override
    public void run() {
        MRGService.instance().sendGAEvent(this.category, this.action, this.label, this.value);
    }
}
