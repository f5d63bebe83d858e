/*
 * Help screen that reuses the web view layout, uses the help string as its title, and loads the
 * page address from the web_url extra; the back button closes it.
 */
package com.gardevik.photoexplorer;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

/**
 * 帮助：显示 web_url 指向的帮助页
 */
public class GHelpActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webview);
        ((TextView) findViewById(R.id.title)).setText(R.string.help);
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ((WebView) findViewById(R.id.webview)).loadUrl(getIntent().getStringExtra("web_url"));
    }
}
