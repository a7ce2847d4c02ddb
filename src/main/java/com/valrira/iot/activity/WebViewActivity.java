/*
 * Inflates a linear root layout, turns on the action bar's Up arrow and sets the title when the
 * title extra is present. It then builds a WebView in code with JavaScript on, adds it to the root
 * layout and loads the url extra.
 */
package com.valrira.iot.activity;

import android.os.Bundle;
import android.view.MenuItem;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import ui.binding.RootLinearBinding;

/**
 * Shows the page of the "url" extra, titled with the "title" extra.
 */
public final class WebViewActivity extends AppCompatActivity {
    private RootLinearBinding binding;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = RootLinearBinding.inflate(getLayoutInflater());
        setContentView(binding.getRootView());
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            // Without a title extra, the action bar keeps its default title.
            String title = getIntent().getStringExtra("title");
            if (title != null) {
                actionBar.setTitle(title);
            }
        }
        WebView webView = new WebView(this);
        webView.getSettings().setJavaScriptEnabled(true);
        // Links open inside this screen instead of handing off to a browser
        webView.setWebViewClient(new WebViewClient());
        binding.rootLayout.addView(webView);
        webView.loadUrl(getIntent().getStringExtra("url"));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // The Up arrow acts like Back, returning to the previous screen rather than to a
            // declared parent.
            super.onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
