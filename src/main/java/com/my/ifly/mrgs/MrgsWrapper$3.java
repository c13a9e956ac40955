package com.my.ifly.mrgs;

import ru.mail.mrgservice.MRGSSendFeedbackActivity;

/**
 * Opens the MRGS feedback screen on the UI thread.
 */
final class MrgsWrapper$3 implements Runnable {
    @Override
    public void run() {
        MRGSSendFeedbackActivity feedback = new MRGSSendFeedbackActivity();
        feedback.open();
    }
}
