/*
 * Shows photos in a tabbed ViewPager whose pages are CommonPhotoViewFragment instances, with a
 * label filter popup that adds a third "filtered" page. The filter page shows the intersection of
 * the image lists of the chosen labels, which is stored on the application object. The adapter
 * records each page's fragment tag in framentMap when the page is instantiated. update,
 * notifyphotos and btnOper use those tags to reach the live child fragment by position. The
 * FragmentListener callbacks and the public helpers route actions to the current or given page
 * through these lookups.
 */
package com.gardevik.photoexplorer.baseFragment;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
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

import com.gardevik.photoexplorer.CommonPhotoViewFragment;
import com.gardevik.photoexplorer.FragmentListener;
import com.gardevik.photoexplorer.GToolApplication;
import com.gardevik.photoexplorer.R;
import com.gardevik.photoexplorer.customer.PagerSlidingTabStrip;
import com.gardevik.photoexplorer.topnewgrid.LableListStorage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 图片基本框架Fragment
 *
 */
public class PhotoFragment extends Fragment implements FragmentListener {
    private DisplayMetrics dm;
    private PagerSlidingTabStrip tabs;
    private PhotosViewPager pager;
    private TextView seletedShow;
    private MyPagerAdapter adapter;
    /**
     * Shared by the adapter (getCount, getPageTitle) and RefreshOther; setTitles replaces this
     * array, so its length decides how many pages the pager shows.
     */
    private String[] titles = {"全部图片", "未标记图片"};
    /**
     * Holds the last fragment built in initView's loop, which is also list index 1; the first
     * filter adds this same object again as list index 2.
     */
    private CommonPhotoViewFragment cardFragment;
    private List<Fragment> list;    // FragmentAdapter为了讲多个Fragment纳入，必须添加的对象；
    private FragmentManager fm;
    /**
     * Maps a page position written as a decimal string, e.g. "2", to the tag the pager gave that
     * page's fragment; filled in instantiateItem.
     */
    public Map<String, String> framentMap;
    private View view;
    private List<String> imageItems1;
    private List<String> channelItems;
    /**
     * Raised when the filter result changes, so the next selection of page 2 refreshes it once and
     * clears the flag; pages 0 and 1 refresh on every selection.
     */
    private Boolean seleted = false;
    private PopMenu popMenu;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getArguments();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_photos, null);
        // The click handler below works on the adapter, tabs and pager, which initView creates, so
        // initView must run first.
        initView(view);
        seletedShow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The popup opens only while the application-wide selectedtype flag is true;
                // otherwise a click does nothing.
                if(GToolApplication.getInstance().selectedtype){
                    popMenu = new PopMenu(getActivity());
                    popMenu.showAsDropDown(v);
                    // The arrow points up while the popup is open; setBounds is needed because
                    // setCompoundDrawables draws a drawable at its own bounds.
                    Drawable nav_up = getResources().getDrawable(R.drawable.ic_menu_trangle_up);
                    nav_up.setBounds(0, 0, nav_up.getMinimumWidth(), nav_up.getMinimumHeight());
                    seletedShow.setCompoundDrawables(null, null, nav_up, null);
                    popMenu.setDialogDismissLisener(new PopMenu.DialogDismissLisener(){
                        @Override
                        public void setDialogLable(Set<String> seletedlables, Boolean bool) {
                            // The arrow is turned back down on every dismiss, whether or not a
                            // selection was confirmed.
                            Drawable nav_up = getResources().getDrawable(R.drawable.ic_menu_trangle_down);
                            nav_up.setBounds(0, 0, nav_up.getMinimumWidth(), nav_up.getMinimumHeight());
                            seletedShow.setCompoundDrawables(null, null, nav_up, null);
                            // When bool is false the tabs are left as they were and only the arrow
                            // is reset.
                            if (bool) {
                                // An empty selection restores the two fixed titles, so getCount
                                // drops to 2 and the pager returns to the first page; list keeps
                                // any third entry.
                                if (seletedlables.size() == 0) {
                                    String[] tempStr = new String[]{"全部图片", "未标记图片"};
                                    adapter.setTitles(tempStr);
                                    adapter.notifyDataSetChanged();
                                    tabs.notifyDataSetChanged();
                                    pager.setCurrentItem(0);
                                } else {
                                    // Works on a copy of the label-to-images map held by
                                    // LableListStorage.
                                    Map<String, ArrayList<String>> lableList = new LinkedHashMap<>();
                                    lableList.putAll(LableListStorage.instance().getlablesToImgMap());
                                    imageItems1 = new ArrayList<>();
                                    for (Iterator<String> it = seletedlables.iterator(); it.hasNext(); ) {
                                        String str = it.next();
                                        if (lableList.size() > 0) {
                                            // The result is the intersection of the image lists of
                                            // every selected label. For example, A=[x,y] and
                                            // B=[y,z] give [y]. If any label has no images, the
                                            // result is empty. A non-empty first list seeds the
                                            // result, and each later list trims it through
                                            // retainAll; once nothing is left the result stays
                                            // empty, so a later list cannot seed it again.
                                            if (lableList.get(str) != null && lableList.get(str).size() > 0) {
                                                if (imageItems1.size() == 0) {
                                                    imageItems1.addAll(lableList.get(str));
                                                } else {
                                                    imageItems1.retainAll(lableList.get(str));
                                                    if (imageItems1.size() == 0) {
                                                        break;
                                                    }
                                                }
                                            } else {
                                                imageItems1 = new ArrayList<>();
                                                break;
                                            }
                                        } else {
                                            break;
                                        }
                                    }
                                    // Stores the intersection on the application object, then
                                    // imageItems1 starts empty for the next filter.
                                    GToolApplication.getInstance().setSeletedimageItems(imageItems1);
                                    imageItems1 = new ArrayList<>();
                                    String[] tempStr = new String[]{"全部图片", "未标记图片", "结果过滤"};
                                    // The third tab title is the label set's toString form, e.g.
                                    // "[a, b]".
                                    tempStr[2] = seletedlables.toString();
                                    adapter.setTitles(tempStr);
                                    // Already on page 2, no page change happens, so the page is
                                    // refreshed directly; bool false makes RefreshOther pass
                                    // straight to update.
                                    if (pager.getCurrentItem() == 2) {
                                        seleted = true;
                                        tabs.notifyDataSetChanged();
                                        onFragmentClickListener(pager.getCurrentItem(), false);
                                    } else {
                                        // First filter: list has only two entries, so the third is
                                        // added before notifying, letting getItem(2) find an entry
                                        // once getCount becomes 3.
                                        if (list.size() < 3) {
                                            list.add(cardFragment);
                                            adapter.notifyDataSetChanged();
                                            tabs.notifyDataSetChanged();
                                            pager.setCurrentItem(2);
                                        } else {
                                            // Page 2 already exists but is not shown: seleted is
                                            // raised for the page-change callback, and the page is
                                            // also updated directly with bool false.
                                            seleted = true;
                                            adapter.notifyDataSetChanged();
                                            tabs.notifyDataSetChanged();
                                            pager.setCurrentItem(2);
                                            onFragmentClickListener(pager.getCurrentItem(), false);
                                        }
                                    }
                                }
                            }
                        }
                    });
                }
            }
        });
        return view;
    }

    //初始化view 使用的是viewpage和PagerAdapter 的机制
    @SuppressLint("NewApi")
    private void initView(View view) {
        // One entry per initial title; getItem indexes list by page position, so list must have at
        // least as many entries as titles.
        list = new ArrayList<>();
        for (int i = 0; i < titles.length; i++) {
            cardFragment = new CommonPhotoViewFragment();
            list.add(cardFragment);
        }
        // Child manager, so page fragments nest under this one; the adapter's tag lookups use this
        // same manager.
        fm = getChildFragmentManager();
        framentMap = new HashMap<>();
        dm = getResources().getDisplayMetrics();
        pager = (PhotosViewPager) view.findViewById(R.id.pager);
        tabs = (PagerSlidingTabStrip) view.findViewById(R.id.tabs);      //设置头部的tab
        pager.setOverScrollMode(View.OVER_SCROLL_NEVER);
        adapter = new MyPagerAdapter(fm);
        pager.setAdapter(adapter);
        tabs.setViewPager(pager);  //使tab和viewpage绑定
        setTabsValue();
        /*监听页面选择情况*/
        tabs.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int arg0) {
                //arg0为当前选择的页面   如果当前页面是2号页面并且seleted标志位为true则刷新页面
                if (arg0 == 2 && seleted) {
                    RefreshOther(arg0, true);
                    seleted = false;
                } else if (arg0 == 0 || arg0 == 1) {
                    RefreshOther(arg0, true);
                }
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {

            }
            @Override
            public void onPageScrollStateChanged(int arg0) {

            }
        });
    }


    //根据切换的页面刷新页面
    protected void RefreshOther(int arg0, Boolean bool) {
        // bool true chooses the refresh case below; bool false always forwards to update.
        if (bool) {
            // deleteType is consumed by the first refresh of page 0 or 1 after it is set, then
            // cleared.
            if (GToolApplication.getInstance().deleteType && (arg0 == 0 || arg0 == 1)) {
                adapter.update(arg0, bool);
                GToolApplication.getInstance().deleteType = false;
            } else if (channelItems != null && channelItems.size() > 0) {
                // With at most two entries and page 1: one entry removes index 0, two entries
                // remove index 1 (arg0), then the loop below still checks what remains.
                if (channelItems.size() <= 2 && arg0 == 1) {
                    adapter.update(arg0, bool);
                    if (channelItems.size() == 1) {
                        channelItems.remove(0);
                    } else {
                        channelItems.remove(arg0);
                    }
                }
                for (Iterator<String> it = channelItems.iterator(); it.hasNext(); ) {
                    String tempobj = it.next();
                    // Compares against the current titles array, which setTitles may have
                    // replaced.
                    if (tempobj.equals(titles[arg0])) {
                        adapter.update(arg0, bool);
                        it.remove();
                        break;
                    }

                }
            } else if (arg0 == 2) {
                adapter.update(arg0, bool);
            }
        } else {
            adapter.update(arg0, bool);
        }
    }

    //自定义Tabs的显示属性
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

    public class MyPagerAdapter extends FragmentPagerAdapter {
        //构造函数，用于fragment的加载
        public MyPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        /**
         * Replaces the outer titles field; callers then call notifyDataSetChanged so getCount
         * follows the new length.
         */
        public void setTitles(String[] tempStr) {
            titles = tempStr;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles[position];
        }

        @Override
        public int getCount() {
            return titles.length;
        }

        public void update(int item, Boolean bool) {
            // Finds the live page by its stored tag; if that position was never instantiated the
            // fragment is null and nothing happens.
            Fragment fragment = fm.findFragmentByTag(framentMap.get("" + item));
            if (fragment != null) {
                ((CommonPhotoViewFragment) fragment).update(bool);
            }
        }

        public void notifyphotos(int item) {
            Fragment fragment = fm.findFragmentByTag(framentMap.get("" + item));
            if (fragment != null) {
                ((CommonPhotoViewFragment) fragment).selected();
            }
        }

        public void btnOper(int item, int type, Handler handler) {
            Fragment fragment = fm.findFragmentByTag(framentMap.get("" + item));
            if (fragment != null) {
                ((CommonPhotoViewFragment) fragment).btnOpear(type, handler);
            }
        }

        @Override
        public Fragment getItem(int position) {
            // position indexes both list and titles, so three titles require list to hold a third
            // entry.
            return ((CommonPhotoViewFragment) list.get(position)).newInstance(position, titles[position]);
        }

        //初始化fragment的函数 调用父类方法得到fragment的对象 并将其tag放入map中用以查找
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // getItemId returns the position by default, so container id 7 and position 2 store
            // the tag "android:switcher:7:2" under key "2".
            framentMap.put(Integer.toString(position), makeFragmentName(container.getId(), (int) getItemId(position)));
            return super.instantiateItem(container, position);
        }
    }

    /**
     * Must match the tag format FragmentPagerAdapter uses when it adds page fragments, or every
     * framentMap lookup returns null.
     */
    public static String makeFragmentName(int viewId, int index) {
        return "android:switcher:" + viewId + ":" + index;
    }

    public void refresh() {

    }


    @Override
    public void onFragmentClickListener(int item, Boolean bool) {
        RefreshOther(item, bool);
    }

    /**
     * Acts on whichever page is current when it is called.
     */
    public void selectedAll() {
        onSeletedClickListener(pager.getCurrentItem());
    }

    @Override
    public void onSeletedClickListener(int item) {
        adapter.notifyphotos(item);
    }

    /**
     * Sends the operation type and handler to the page currently shown.
     */
    public void btnOper(int type, Handler handler) {
        onBtnOpearClickListener(pager.getCurrentItem(), type, handler);
    }

    @Override
    public void onBtnOpearClickListener(int item, int type, Handler handler) {
        adapter.btnOper(item, type, handler);

    }

}
