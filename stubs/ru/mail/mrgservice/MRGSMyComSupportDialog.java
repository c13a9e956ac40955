// Stand-in for the MRGS support dialog: a plain form titled with the category, with a text field;
// sending hands the ticket to MRGSMyComSupport, and since it fails the dialog then shows the error
// title, message and button it was given.
package ru.mail.mrgservice;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.ViewGroup;
import android.widget.EditText;

public class MRGSMyComSupportDialog {
    private final Activity activity;
    private String errorTitle;
    private String errorMessage;
    private String errorButton;
    private String category = "support";
    private boolean fullscreen;

    public MRGSMyComSupportDialog(Activity activity, String secretKey) {
        this.activity = activity;
    }

    public void setErrorTitle(String title) {
        errorTitle = title;
    }

    public void setErrorMessage(String message) {
        errorMessage = message;
    }

    public void setErrorButton(String button) {
        errorButton = button;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public void setFullscreen(boolean fullscreen) {
        this.fullscreen = fullscreen;
    }

    public void show() {
        final EditText text = new EditText(activity);
        Dialog form = new AlertDialog.Builder(activity).setTitle(category).setView(text)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        MRGSMyComSupport.sendTicket(category, text.getText().toString());
                        new AlertDialog.Builder(activity).setTitle(errorTitle).setMessage(errorMessage)
                                .setPositiveButton(errorButton, null).show();
                    }
                }).setNegativeButton(android.R.string.cancel, null).show();
        if (fullscreen)
            form.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }
}
