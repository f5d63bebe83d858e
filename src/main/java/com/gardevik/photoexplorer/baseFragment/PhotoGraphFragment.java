package com.gardevik.photoexplorer.baseFragment;

import android.support.v4.app.Fragment;

/**
 * 拍照标签页：点击标签直接打开相机，本页不显示
 */
public class PhotoGraphFragment extends Fragment {
}
