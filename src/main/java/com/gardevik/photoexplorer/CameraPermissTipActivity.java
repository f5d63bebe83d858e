/*
 * Shows a camera permission help screen: it sets a base layout, appends an extra instruction
 * layout into the root view for either of the two ROM types that AndroidRomUtil detects, and
 * closes when the back image is tapped.
 */
package com.gardevik.photoexplorer;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.gardevik.photoexplorer.androidrom.AndroidRomUtil;

public class CameraPermissTipActivity extends Activity implements View.OnClickListener {
    private LinearLayout llRootView;
    private ImageView imgBack;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.camera_perimiss_setting);

        llRootView = (LinearLayout) findViewById(R.id.rootView);
        imgBack = (ImageView) findViewById(R.id.imgBack);
        LayoutInflater inflater = getLayoutInflater();
        View view = null;
        // isEMUI is checked before isMIUI, so a device matching both gets the first layout. On any
        // other ROM view stays null, and only the base layout is shown.
        if(AndroidRomUtil.isEMUI()){
            view = inflater.inflate(R.layout.camera_huawei_setting, null);
        } else if(AndroidRomUtil.isMIUI()){
            view = inflater.inflate(R.layout.camera_xiaomi_setting, null);
        }

        if (view != null) {
            llRootView.addView(view);
        }
        imgBack.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.imgBack:
                finish();
            break;
            default:
                break;
        }
    }
}
