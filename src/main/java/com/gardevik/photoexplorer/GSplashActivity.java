/*
 * Splash screen that shows the app version and fades the layout in over one second. It then shows
 * a privacy policy dialog until accepted once, and routes to the guide or to the main tabbed
 * screen. Two SharedPreferences flags drive this: one records that the privacy dialog was
 * accepted; the other, only read here, chooses guide or main screen.
 */
package com.gardevik.photoexplorer;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.TextView;

import com.gardevik.photoexplorer.util.APPInformation;
import com.gardevik.photoexplorer.util.PrivacyPolicyTipsDialog;

/**
 * 类描述：启动页
 */
public class GSplashActivity extends Activity {

    private TextView mAppVerson;
    /**
     * Fade duration in milliseconds; navigation waits for it to end.
     */
    private final int SPLASH_DISPLAY_LENGHT = 1000;
    private Intent intent;
    boolean isFirstIn = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
//        如果本activity是被带到前台启动的，则直接finish本activity
        if ((getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
            finish();
        } else {
            View view = View.inflate(this, R.layout.activity_splash, null);
            setContentView(view);

            initView();

            AlphaAnimation aa = new AlphaAnimation(0.3f, 1.0f);
            aa.setDuration(SPLASH_DISPLAY_LENGHT);
            view.startAnimation(aa);
            aa.setAnimationListener(new Animation.AnimationListener() {

                @Override
                public void onAnimationEnd(Animation arg0) {
                    // The privacy check and all navigation start only when the fade completes.
                    showPrivacyPolicyDialog();
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
                @Override
                public void onAnimationStart(Animation animation) {
                }
            });
        }
    }

    private void initView() {
        mAppVerson = (TextView) findViewById(R.id.app_version);
        mAppVerson.setText("版本号:" + APPInformation.getVersion(this));
    }

    private void doMainActivity() {

        SharedPreferences preferences = getSharedPreferences("is_first_in_data",
                MODE_PRIVATE);
        // With no stored value the default true applies, so the guide opens; this class never
        // writes the flag.
        isFirstIn = preferences.getBoolean("isFirstIn", true);
        if (isFirstIn) {
            intent = new Intent(GSplashActivity.this, GuideViewActivity.class);
            startActivity(intent);
            finish();
        } else {
            intent = new Intent(GSplashActivity.this, MainActivityTab.class);
            startActivity(intent);
            finish();
        }
    }

    /**
     * 弹出隐私政策提示dialog
     */
    private void showPrivacyPolicyDialog(){
        final SharedPreferences sp = getSharedPreferences("sp_privacypolicy", Context.MODE_PRIVATE);
        boolean isShowtips = sp.getBoolean("privacytips_show", true);
        if(isShowtips){
            PrivacyPolicyTipsDialog.build(this, new PrivacyPolicyTipsDialog.OnOkClickListener() {
                @Override
                public void onOkClick() {
                    // commit writes the flag synchronously before navigating, so later launches
                    // skip the dialog. Only the OK callback moves on; this code sets no other way
                    // out of the dialog.
                    sp.edit().putBoolean("privacytips_show",false).commit();
                    doMainActivity();
                }
            }).show();
        }else{
            doMainActivity();
        }
    }
}
