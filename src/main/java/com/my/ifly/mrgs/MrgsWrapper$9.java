package com.my.ifly.mrgs;

import ru.mail.mrgservice.MRGService;

/**
 * Sends a GA social event on the UI thread, keeping the order network, action, target.
 */
final class MrgsWrapper$9 implements Runnable {
    final String network;
    final String action;
    final String target;

    MrgsWrapper$9(final String network, final String action, final String target) {
        this.network = network;
        this.action = action;
        this.target = target;
    }

    @Override
    public void run() {
        MRGService.instance().sendGASocEvent(this.network, this.action, this.target);
    }
}
