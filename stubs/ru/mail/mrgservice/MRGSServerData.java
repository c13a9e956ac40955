// Stand-in for the MRGS service's server data: holds the delegate told when the data has loaded.
package ru.mail.mrgservice;

public class MRGSServerData {
    public interface MRGSServerDataDelegate {
        void loadPromoBannersDidFinished(MRGSMap result);

        void loadServerDataDidFinished(MRGSMap result);
    }
}
