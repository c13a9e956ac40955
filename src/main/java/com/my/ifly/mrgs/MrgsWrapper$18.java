package com.my.ifly.mrgs;

import ru.mail.mrgservice.MRGSMyComSupport;

/**
 * Ticket responses are received but ignored.
 */
final class MrgsWrapper$18 implements MRGSMyComSupport.TicketListener {
    @Override
    public void onTicketResponse(boolean b)
    {
    }
}
