/*
 * Hosts a two-page pager of photo records: page 0 is a by-time list of folders grouped by a
 * year-month key, and page 1 is a list of records by end date. The adapter's instantiateItem keeps
 * a field pointing at each page. The public actions (delete, cancel, send, hebing, selectall) pass
 * through to the StickyHeaderAdapter of whichever page is current. Changing page ends selection
 * mode on both lists and shows the filter button and its badge only on page 0; tapping the button
 * sends a broadcast. reloadFolder and filterFolderData let outside code refresh or filter the
 * lists.
 */
package com.gardevik.photoexplorer.baseFragment;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.gardevik.photoexplorer.R;
import com.gardevik.photoexplorer.camera.customview.BadgeView;
import com.gardevik.photoexplorer.customer.PagerSlidingTabStrip;
import com.gardevik.photoexplorer.db.ImgsFolder;
import com.gardevik.photoexplorer.util.BadgeViewUtil;
import com.gardevik.photoexplorer.util.BroadAction;
import com.gardevik.photoexplorer.util.SharedPreferencesUtil;
import com.gardevik.photoexplorer.util.TabTitle;

import java.util.List;

/**
 * 影像记录
 */
public class PhotoRecordSortViewFragment extends Fragment implements View.OnClickListener{


    /**
     * Pager whose page 0 is the by-time list and page 1 the end-time list; its current item picks
     * which list the action methods below act on.
     */
    private PhotosViewPager pager;

    private FragmentManager fm;
    private MyPagerAdapter adapter;


    /**
     * Badge drawn over the filter text, shown or hidden through badgeViewUtil under the SHAIXUAN
     * key, and hidden whenever page 1 is selected.
     */
    private BadgeView badgeView;

    private PagerSlidingTabStrip tabs;
    /**
     * Screen metrics read in initView and used by setTabsValue to turn dip and sp sizes into
     * pixels, so it must be set before that call.
     */
    private DisplayMetrics dm;
    /**
     * Set by the adapter's getItem and instantiateItem, so it stays null until the pager has built
     * page 0; the action methods below assume it is set.
     */
    private PhotosOrderByTimeViewFragment byTimeViewFragment;
    private PhotosEndTimeViewFragment endTimeViewFragment;
    private TextView tvFilter;
    private BadgeViewUtil badgeViewUtil;

    /**
     * Its length sets the page count, and its order must match getItem: index 0 is the by-time
     * page and index 1 the end-time page.
     */
    private String[] titles = { TabTitle.PHOTOS_ORDER2TIME, TabTitle.PHOTOS_ENDTIME };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_photorecordsort, null);
        initView(view);
        return view;
    }

    private void initView(View view){
        // The child fragment manager makes the two pages children of this fragment, so
        // getParentFragment inside them returns it; their delete callbacks cast that parent to
        // this class.
        fm = getChildFragmentManager();
        dm = getResources().getDisplayMetrics();
        pager = (PhotosViewPager) view.findViewById(R.id.pager);
        tabs = (PagerSlidingTabStrip) view.findViewById(R.id.tabs);
        tvFilter = (TextView) view.findViewById(R.id.tv_filter);
        tvFilter.setOnClickListener(this);

        badgeViewUtil = new BadgeViewUtil();
        badgeView = new BadgeView(getActivity(),tvFilter);
        // The badge is shown at start because page 0, which carries the filter button, is the
        // first page on screen.
        badgeViewUtil.badgeViewShow(getActivity(), SharedPreferencesUtil.SHAIXUAN,badgeView);

        pager.setOverScrollMode(View.OVER_SCROLL_NEVER);
        adapter = new MyPagerAdapter(fm);
        pager.setAdapter(adapter);
        // The adapter is set on the pager before the strip is attached, since the strip builds its
        // tabs from the pager's adapter titles.
        tabs.setViewPager(pager);
        //设置tabs属性
        setTabsValue();
        tabs.setOnPageChangeListener(new ViewPager.OnPageChangeListener(){

            @Override
            public void onPageScrollStateChanged(int arg0) {

            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {

            }

            // Leaving a page ends selection mode on both lists, not only the one left, so no page
            // still shows checkboxes when it comes back.
            @Override
            public void onPageSelected(int position) {
                //页面切换后，编辑状态取消
                if(byTimeViewFragment!=null && byTimeViewFragment.getAdapter()!=null &&
                        byTimeViewFragment.getAdapter().getCheckBoxShow()){
                    byTimeViewFragment.getAdapter().setCancel();
                }
                if(endTimeViewFragment!=null && endTimeViewFragment.getAdapter()!=null &&
                        endTimeViewFragment.getAdapter().getCheckBoxShow()){
                    endTimeViewFragment.getAdapter().setCancel();
                }

                //页面筛选按钮坐标提示框显示
                if(position==0) {
                    // Only page 0 has the filter button; its badge is requested again from the
                    // util under the SHAIXUAN key each time that page is selected.
                    badgeViewUtil.badgeViewShow(getActivity(),SharedPreferencesUtil.SHAIXUAN,badgeView);
                    tvFilter.setVisibility(View.VISIBLE);
                }else{
                    tvFilter.setVisibility(View.GONE);
                    if(badgeView!=null && badgeView.isShown()){
                        badgeView.hide();
                    }

                }
            }

        });
    }

    /**
     * Sizes go through applyDimension and are cast to int, which truncates. At a density of 2.0
     * the 1-dip underline becomes 2 px and the 4-dip indicator becomes 8 px. At a scaled density
     * of 2.0 the 13-sp text becomes 26 px.
     */
    private void setTabsValue() {
        // 设置Tab不自动填充满屏幕
        tabs.setShouldExpand(false);
        // 设置Tab的分割线是透明的
        tabs.setDividerColor(Color.TRANSPARENT);
        // 设置Tab底部线的高度
        tabs.setUnderlineHeight((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, dm));
        // 设置Tab Indicator的高度
        tabs.setIndicatorHeight((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, dm));
        // 设置Tab标题文字的大小
        tabs.setTextSize((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 13, dm));
        // 设置Tab Indicator的颜色
        tabs.setIndicatorColor(Color.parseColor("#277ace"));
        // 设置选中Tab文字的颜色
        tabs.setSelectedTextColor(Color.parseColor("#277ace"));
        // 取消点击Tab时的背景色
        tabs.setTabBackground(0);

    }

    /**
     * 刷新两个列表界面
     * @param type true 时按时间列表异步重新加载，false 时同步刷新
     */
    public void reloadFolder(boolean type){
        // type only picks the by-time list's load mode; the end-time list always reloads on a
        // background task.
        byTimeViewFragment.reload(type);
        endTimeViewFragment.reflush();

    }

    /**
     *  筛选时刷新下面数据
     * @param folderList
     */
    public void filterFolderData(List<ImgsFolder> folderList){
        // Only the by-time page is filtered; the end-time page keeps its data.
        byTimeViewFragment.filteCurrentData(folderList);

    }


    class MyPagerAdapter extends FragmentPagerAdapter {

        public MyPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles[position];
        }

        @Override
        public int getCount() {
            return titles.length;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // super returns the page the manager already holds, including one restored after
            // recreation, or else one new from getItem, so the fields always point at the pages on
            // screen.
            Fragment fragment = (Fragment) super.instantiateItem(container, position);
            // Any position other than 0 is cast to the end-time type, which holds while titles has
            // two entries.
            if (position == 0) {
                byTimeViewFragment = (PhotosOrderByTimeViewFragment) fragment;
            } else {
                endTimeViewFragment = (PhotosEndTimeViewFragment) fragment;
            }
            return fragment;
        }

        @Override
        public Fragment getItem(int position) {
            // Any other position returns null. instantiateItem sets the fields, for pages made here
            // and for pages restored after recreation alike.
            Fragment fragment = null;
            switch (position) {
                case 0: {
                    byTimeViewFragment = new PhotosOrderByTimeViewFragment();
                    fragment = byTimeViewFragment;
                }
                break;
                case 1: {
                    endTimeViewFragment = new PhotosEndTimeViewFragment();
                    fragment = endTimeViewFragment;
                }
                break;

            }

            return fragment;
        }
    }

    public PhotosOrderByTimeViewFragment  getfolderView(){
        return byTimeViewFragment;
    }
    public PhotosEndTimeViewFragment  getEndTimeView(){
        return endTimeViewFragment;
    }

    //影像记录界面数据操作按钮
    public void delete() {
        // Each action goes to the adapter of the page on screen and assumes that page has finished
        // its first load, since its getAdapter returns null until then.
        if(pager.getCurrentItem()==0){
            byTimeViewFragment.getAdapter().setDelete();
        }else{
            endTimeViewFragment.getAdapter().setDelete();
        }
    }

    public void cancel() {
        //头布局属性取消
        if(pager.getCurrentItem()==0){
            byTimeViewFragment.getAdapter().setCancel();
        }else{
            endTimeViewFragment.getAdapter().setCancel();
        }
    }

    public void send() {
        if(pager.getCurrentItem()==0){
            byTimeViewFragment.getAdapter().setzip();
        }else{
            endTimeViewFragment.getAdapter().setzip();
        }

        // After zipping, selection mode on the current page is ended through cancel.
        cancel();
    }

    public void hebing() {
        if(pager.getCurrentItem()==0){
            byTimeViewFragment.getAdapter().hebing();
        }else{
            endTimeViewFragment.getAdapter().hebing();
        }
    }

    public void selectall() {
        if(pager.getCurrentItem()==0){
            byTimeViewFragment.getAdapter().setSelectAll();
        }else{
            endTimeViewFragment.getAdapter().setSelectAll();
        }
    }
    @Override
    public void onClick(View v) {
        // Only the filter text is wired to this listener, in initView.
        switch (v.getId()) {
            case R.id.tv_filter:
                // The filter screen is reached by broadcast rather than a direct call, so
                // whichever receiver is registered for BroadAction.FILTERACTION handles it; the
                // tap also hides the badge through the util under the same key.
                Intent intent = new Intent(BroadAction.FILTERACTION);
                getActivity().sendBroadcast(intent);
                if(badgeView!=null && badgeViewUtil!=null){
                    badgeViewUtil.badgeViewHide(getActivity(), SharedPreferencesUtil.SHAIXUAN,badgeView);
                }
                break;

        }
    }
}
