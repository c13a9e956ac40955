// Stand-in for the MRGS feedback screen: a plain text field and a send button; the feedback is
// recorded in the MRGS log, as no feedback server can be reached.
package ru.mail.mrgservice;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

public class MRGSSendFeedbackActivity extends Activity {
    /** Starts this screen from the app context that MRGService was given. */
    public void open() {
        MRGService.appContext.startActivity(new Intent(MRGService.appContext, MRGSSendFeedbackActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        final EditText text = new EditText(this);
        Button send = new Button(this);
        send.setText(android.R.string.ok);
        send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MRGSLog.vp("feedback: " + text.getText());
                finish();
            }
        });
        layout.addView(text);
        layout.addView(send);
        setContentView(layout);
    }
}
