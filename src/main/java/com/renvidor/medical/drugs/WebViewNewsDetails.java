/*
 * Loads the "link" extra into a WebView that fills the whole screen, titled with the "name" extra.
 */
package com.renvidor.medical.drugs;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.renvidor.medical.drugs.lib.GetTheme;

/**
 * Shows the page of a news item's link (the extra "link") inside the app.
 */
public class WebViewNewsDetails extends AppCompatActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTheme(GetTheme.getTheme(InitClass.theme));
        WebView webView = new WebView(this);
        // With a WebViewClient set, links followed in the page open in this WebView rather than in
        // another app.
        webView.setWebViewClient(new WebViewClient());
        setContentView(webView);
        setTitle(getIntent().getStringExtra("name"));
        webView.loadUrl(getIntent().getStringExtra("link"));
    }
}
