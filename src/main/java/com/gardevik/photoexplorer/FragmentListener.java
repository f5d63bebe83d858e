/*
 * Callbacks a host activity implements to hear from its fragments; CommonPhotoViewFragment calls
 * onFragmentClickListener after each load.
 */
package com.gardevik.photoexplorer;

import android.os.Handler;

public interface FragmentListener {
    void onFragmentClickListener(int position,Boolean select);
    void onSeletedClickListener(int position);
    void onBtnOpearClickListener(int type,int seletdsize,Handler handler);
}
