/*
 * Fixes the setup order for subclass screens: after the platform onCreate, it calls initVariables,
 * then initViews with the saved state, then loadData.
 */
package com.gardevik.photoexplorer;

import android.app.Activity;
import android.os.Bundle;

/**
 * 界面基类：依次初始化变量、视图和数据
 */
public abstract class BaseActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initVariables();
        initViews(savedInstanceState);
        loadData();
    }

    protected abstract void initVariables();

    protected abstract void initViews(Bundle savedInstanceState);

    protected abstract void loadData();
}
