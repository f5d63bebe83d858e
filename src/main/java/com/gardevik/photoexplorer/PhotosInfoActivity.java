/*
 * Hosts a two-tab pager, an image tab and an info tab, under a styled tab strip. The tab to open
 * (paperItem) and the modify state come from the launching intent or, after a screen turn, from
 * the saved state, and fragments read them back through the getters. The save view hands the
 * modify state and the image tab's list to the info tab's save. Leaving through the back view or
 * the back key runs deleteFilesBack, and destroying the screen clears the app's delete flag and,
 * when finishing, the image list storage.
 */
package com.gardevik.photoexplorer;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.gardevik.photoexplorer.customer.PagerSlidingTabStrip;
import com.gardevik.photoexplorer.db.ImgsFolder;
import com.gardevik.photoexplorer.db.ImgsInfo;
import com.gardevik.photoexplorer.util.DbInfoSavePost;
import com.gardevik.photoexplorer.util.ImgListStorage;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

//图片和文件夹信息界面
public class PhotosInfoActivity extends FragmentActivity {


    private DisplayMetrics dm;

    private ImageInfoFragment imageInfoFragment;
    private ImageSettingFrament imageSettingFrament;


    private PagerSlidingTabStrip tabs;
    private ViewPager pager;

    private MyPagerAdapter adapter;

    private int paperItem;  //fragment显示位置
    /**
     * Passed unchanged into ImageSettingFrament.save; its values carry meaning only there.
     */
    private int modifyState;    //是否可以修改的状态

    private RelativeLayout rel;


    private List<ImgsInfo> imageList;
    /**
     * Parsed in deleteFilesBack as a JSON array of ImgsInfo.
     */
    private String imgList_gson;    //imageList的gson字符串
    private ImgsFolder iFolder;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Read before super.onCreate, which restores the tabs of a turned screen, so that they see
        // the modify state when they attach.
        if (savedInstanceState != null) {
            paperItem = savedInstanceState.getInt("paperItem");
            modifyState = savedInstanceState.getInt("MODIFYSTATE");
        } else {
            // A fresh start reads both values from the intent; an absent int extra reads as 0,
            // which opens the image tab.
            paperItem = getIntent().getExtras().getInt("paperItem");
            modifyState = getIntent().getExtras().getInt("MODIFYSTATE");

        }
        super.onCreate(savedInstanceState);
        setContentView(R.layout.titled_fragment_tab_activity);
        setupView();

        setTabsValue();

    }


    /**
     * 采用PageView控件，显示的是图片和文件夹信息
     */
    private void setupView() {
        tabs = (PagerSlidingTabStrip) findViewById(R.id.tabs);
        pager = (ViewPager) findViewById(R.id.pager);
        rel = (RelativeLayout) findViewById(R.id.rel);


        pager.setOverScrollMode(ViewPager.OVER_SCROLL_NEVER);

        dm = getResources().getDisplayMetrics();

        adapter = new MyPagerAdapter(getSupportFragmentManager());

        pager.setAdapter(adapter);

        // The pager gets its adapter before the strip is linked to it and before the start tab is
        // chosen, so both have pages to work with.
        tabs.setViewPager(pager);

        pager.setCurrentItem(paperItem);

    }

    /**
     * 设置导航栏的值
     */
    private void setTabsValue() {
        tabs.setDividerColor(Color.BLACK);

        // set the height of underline
        tabs.setUnderlineHeight((int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, 1, dm));

        // 选中tab下面显示的滑动条的高度
        tabs.setIndicatorHeight((int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, 4, dm));

        // 设置tab上字的大小・
        tabs.setTextSize((int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_SP, 13, dm));

        tabs.setIndicatorColor(Color.parseColor("#277ace"));

        tabs.setSelectedTextColor(Color.parseColor("#277ace"));

        tabs.setTabBackground(0);
        tabs.setShouldExpand(true);

    }


    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.back:
                deleteFilesBack();
                break;
            case R.id.save:
                // This relies on both fragments having been made or restored by the adapter; until
                // a tab's instantiateItem has run, its field is null.
                imageSettingFrament.save(modifyState, imageInfoFragment.getImgList());
                break;
            default:
                break;
        }

    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed already finishes the activity, and deleteFilesBack still runs
        // afterwards because finish only schedules the teardown.
        super.onBackPressed();
        deleteFilesBack();

    }


    //点击返回键的时候，判断需不需要将已经添加的图片给清除

    private void deleteFilesBack() {
        // Only when the screen opened on the info tab (index 1) are the image files listed in
        // imgList_gson deleted; each file is checked for existence first, so entries already gone
        // are skipped.
        if (paperItem == 1) { //说明是添加图片文件夹的，主要将这个来删除

            Gson gson = new Gson();
            Type listType = new TypeToken<ArrayList<ImgsInfo>>() {
            }.getType();
            imageList = gson.fromJson(imgList_gson, listType);
            if (imageList != null && imageList.size() > 0) {
                for (ImgsInfo imgs : imageList) {
                    File file = new File(imgs.getImg_url());
                    if (file.exists()) {
                        file.delete();
                    }
                }
            }
            new DbInfoSavePost();
        }

        // finish runs on both branches, so the back view always closes the screen.
        finish();
    }


    public int initPaperItem() {
        return paperItem;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The delete mode is reset whenever this screen is destroyed. The image list storage is
        // reset only when it finishes, so a turned screen keeps the record and its photos.
        GToolApplication.getInstance().deleteImg = false;
        if (isFinishing()) {
            ImgListStorage.instance().datainit();
        }
    }

    /**
     * 保存横竖切换时期的数据
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Same keys that onCreate reads, so a turned screen reopens on the same tab with the same
        // modify state.
        outState.putInt("paperItem", paperItem);
        outState.putInt("MODIFYSTATE", modifyState);

    }

    public int getPaperItem() {
        return paperItem;
    }


    public int getModifyState() {
        return modifyState;
    }


    /**
     * 导航栏适配器
     */
    class MyPagerAdapter extends FragmentPagerAdapter {

        /**
         * The two titles fix the page count at 2, so positions are only 0 and 1 and getItem's
         * default branch is not reached through this adapter.
         */
        String[] title = {"相片", "信息"};

        public MyPagerAdapter(FragmentManager fm) {
            super(fm);

        }

        /**
         * FragmentPagerAdapter calls this only when no fragment exists yet for the position. After
         * a restore, the old fragments are reused, and instantiateItem sets the fields.
         */
        @Override
        public Fragment getItem(int position) {
            Fragment fragment = null;
            switch (position) {

                case 0:
                    imageInfoFragment = new ImageInfoFragment();
                    fragment = imageInfoFragment;
                    break;
                case 1:
                    imageSettingFrament = new ImageSettingFrament();
                    fragment = imageSettingFrament;
                    break;

                default:
                    break;
            }
            return fragment;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Any position other than 0 is cast to the info tab's fragment, which holds because
            // getCount limits positions to 0 and 1.
            Fragment fragment = (Fragment) super.instantiateItem(container, position);
            if (position == 0) {
                imageInfoFragment = (ImageInfoFragment) fragment;
            } else {
                imageSettingFrament = (ImageSettingFrament) fragment;
            }
            return fragment;
        }

        @Override
        public int getCount() {
            return title.length;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Text shown on the strip for that tab, taken from the same array that sets the page
            // count.
            return title[position];
        }


    }

}
