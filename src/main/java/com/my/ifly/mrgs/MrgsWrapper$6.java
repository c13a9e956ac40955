package com.my.ifly.mrgs;

import ru.mail.mrgservice.MRGSAdvertising;

/**
 * There is no preload here: each call loads a fullscreen ad first, then opens it.
 */
final class MrgsWrapper$6 implements Runnable {
    @Override
    public void run() {
        MRGSAdvertising.getLastInstance().loadFullscreen(new MrgsWrapper$6$1(this));
    }

}
