package com.my.ifly.mrgs;

import ru.mail.mrgservice.MRGSMyComSupportDialog;

/**
 * Builds the support dialog and shows it fullscreen on the UI thread.
 */
final class MrgsWrapper$17 implements Runnable {
    final String fSecretKey;
    final String fErrorMessage;
    final String fErrorTitle;
    final String fErrorButton;
    final String fCategory;

    /**
     * Show support dialog
     */
    MrgsWrapper$17(String secretKey, String errorMessage, String errorTitle, String errorButton, String category) {
        this.fSecretKey    = secretKey;
        this.fErrorMessage = errorMessage;
        this.fErrorTitle   = errorTitle;
        this.fErrorButton  = errorButton;
        this.fCategory     = category;
    }

    @Override
    public void run() {
        MRGSMyComSupportDialog msd = new MRGSMyComSupportDialog(MrgsWrapper.mActivity, this.fSecretKey);
        msd.setErrorMessage(this.fErrorMessage);
        msd.setErrorTitle(this.fErrorTitle);
        msd.setErrorButton(this.fErrorButton);
        msd.setFullscreen(true);

        // A null or empty category leaves the dialog's default category in place.
        if ( ! (this.fCategory == null || this.fCategory.isEmpty()))
        {
            msd.setCategory(this.fCategory);
        }

        msd.show();
    }
}
