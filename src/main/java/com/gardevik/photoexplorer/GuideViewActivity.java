/*
 * First-run introduction: a ViewPager shows one centered text page for each entry in PAGES, and an
 * inline PagerAdapter builds each page when it is needed. The start button is shown only while the
 * last page is selected. Pressing it stores isFirstIn as false in the is_first_in_data
 * preferences, opens MainActivityTab and closes this screen.
 */
package com.gardevik.photoexplorer;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * 首次使用的引导页，看完进入主界面
 */
public class GuideViewActivity extends Activity {
    /**
     * One string resource per page; the array length sets the page count and the last index, the
     * one that shows the start button.
     */
    private static final int[] PAGES = {R.string.guide_page1, R.string.guide_page2, R.string.guide_page3};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guide);
        final View start = findViewById(R.id.btn_start);
        ViewPager pager = (ViewPager) findViewById(R.id.guide_pager);
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return PAGES.length;
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                // instantiateItem returns the page view itself as its key object, so an identity
                // comparison is enough here.
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                TextView page = new TextView(GuideViewActivity.this);
                page.setText(PAGES[position]);
                page.setTextSize(20);
                page.setGravity(Gravity.CENTER);
                page.setPadding(48, 48, 48, 48);
                container.addView(page);
                return page;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                // Removes the same view that instantiateItem added, so the container holds only
                // the pages the pager keeps.
                container.removeView((View) object);
            }
        });
        pager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // With three pages only position 2 shows the button; INVISIBLE keeps the button's
                // space, so the layout does not shift.
                start.setVisibility(position == PAGES.length - 1 ? View.VISIBLE : View.INVISIBLE);
            }
        });
        start.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // commit writes the flag synchronously, so it is stored before the next screen
                // opens.
                getSharedPreferences("is_first_in_data", MODE_PRIVATE).edit().putBoolean("isFirstIn", false).commit();
                startActivity(new Intent(GuideViewActivity.this, MainActivityTab.class));
                finish();
            }
        });
    }
}
