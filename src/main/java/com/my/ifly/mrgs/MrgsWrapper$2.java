package com.my.ifly.mrgs;

import ru.mail.mrgservice.MRGService;

/**
 * Passes want, have and comment unchanged to markUserAsCheater on the UI thread.
 */
final class MrgsWrapper$2 implements Runnable {
    final int want;
    final int have;
    final String comment;

    MrgsWrapper$2(final int want, final int have, final String comment) {
        this.want    = want;
        this.have    = have;
        this.comment = comment;
    }

    @Override
    public void run() {
        MRGService.markUserAsCheater(this.want, this.have, this.comment);
    }
}
