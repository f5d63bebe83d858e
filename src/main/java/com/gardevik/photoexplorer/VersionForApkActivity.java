/*
 * Version screen that shows the app name, a space and the version string from
 * APPInformation.getVersion; the back button closes it.
 */
package com.gardevik.photoexplorer;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.gardevik.photoexplorer.util.APPInformation;

/**
 * 版本信息：应用名称和版本号
 */
public class VersionForApkActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_version);
        ((TextView) findViewById(R.id.tv_version)).setText(getString(R.string.app_name) + " "
                + APPInformation.getVersion(this));
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
