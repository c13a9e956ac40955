// Stand-in for the MRGS support service: the support server can't be reached, so every ticket
// sent answers the ticket listener with false.
package ru.mail.mrgservice;

public class MRGSMyComSupport {
    public interface TicketListener {
        void onTicketResponse(boolean success);
    }

    private static TicketListener sListener;

    public static void setTicketListener(TicketListener listener) {
        sListener = listener;
    }

    static void sendTicket(String category, String text) {
        MRGSLog.vp("support ticket " + category + ": " + text + " (server unreachable)");
        if (sListener != null)
            sListener.onTicketResponse(false);
    }
}
