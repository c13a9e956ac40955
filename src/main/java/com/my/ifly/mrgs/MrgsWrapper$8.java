package com.my.ifly.mrgs;

import ru.mail.mrgservice.MRGService;

/**
 * Sends a GA screen name on the UI thread.
 */
final class MrgsWrapper$8 implements Runnable {
    final String name;

    MrgsWrapper$8(final String name) {
        this.name = name;
    }

    @Override
    public void run() {
        MRGService.instance().sendGAScreen(this.name);
    }
}
