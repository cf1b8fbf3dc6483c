/*
 * Reads the user's text and, when it holds more than whitespace, builds an email to the feedback
 * address with the app name and "feedback" as its subject, then offers the apps that can send it
 * through a chooser; blank text only shows a short notice.
 */
package com.renvidor.medical.drugs;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.renvidor.medical.drugs.lib.GetTheme;

/**
 * Hands the feedback that the user writes to an email app, addressed to the feedback address.
 */
public class FeedbackActivity extends AppCompatActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The stored theme is applied before setContentView so the inflated layout picks it up.
        setTheme(GetTheme.getTheme(InitClass.theme));
        setContentView(R.layout.activity_feedback);
        setTitle(R.string.feedback);
        final EditText text = (EditText) findViewById(R.id.feedback_text);
        findViewById(R.id.send).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String feedback = text.getText().toString().trim();
                // trim makes input of only spaces or newlines count as empty.
                if (feedback.isEmpty()) {
                    Toast.makeText(FeedbackActivity.this, R.string.feedback_empty, Toast.LENGTH_SHORT).show();
                    return;
                }
                // ACTION_SENDTO with a mailto: URI is answered only by apps that handle mailto
                // links, so other share targets do not appear.
                Intent email = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + getString(R.string.feedback_address)));
                email.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name) + " " + getString(R.string.feedback));
                email.putExtra(Intent.EXTRA_TEXT, feedback);
                startActivity(Intent.createChooser(email, getString(R.string.feedback)));
            }
        });
    }
}
