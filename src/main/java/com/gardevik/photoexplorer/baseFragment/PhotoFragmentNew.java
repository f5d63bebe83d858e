package com.gardevik.photoexplorer.baseFragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.gardevik.photoexplorer.PhotosInfoActivity;
import com.gardevik.photoexplorer.R;
import com.gardevik.photoexplorer.customer.PagerSlidingTabStrip;
import com.gardevik.photoexplorer.db.ImgsFolder;
import com.gardevik.photoexplorer.db.ImgsInfo;
import com.gardevik.photoexplorer.multi_image_selector.MultiImageSelectorActivity;
import com.gardevik.photoexplorer.util.DensityUtil;
import com.gardevik.photoexplorer.util.ImgListStorage;
import com.gardevik.photoexplorer.util.TabTitle;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 首页
 */
public class PhotoFragmentNew extends Fragment {
    private DisplayMetrics dm;
    private PagerSlidingTabStrip tabs;
    private PhotosViewPager pager;
    private MyPagerAdapter adapter;
    private String[] titles = {TabTitle.TYPE_PHOTOS_RECORD, TabTitle.ALL_PHOTOS};
    private FragmentManager fm;
    private View view;

    private TextView tvAdd;
    private TextView tvUserGuide;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getArguments();
    }

    /**
     * Called to have the fragment instantiate its user interface view. This
     * is optional, and non-graphical fragments can return null (which is the
     * default implementation).
     * <p/>
     * <p>If you return a View from here, you will later be called in
     * {@link #onDestroyView} when the view is being released.
     * @param inflater           The LayoutInflater object that can be used to inflate
     *                           any views in the fragment,
     * @param container          If non-null, this is the parent view that the fragment's
     *                           UI should be attached to.  The fragment should not add the view itself,
     *                           but this can be used to generate the LayoutParams of the view.
     * @param savedInstanceState If non-null, this fragment is being re-constructed
     *                           from a previous saved state as given here.
     * @return Return the View for the fragment's UI, or null.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_photos, null);

        tvAdd = (TextView) view.findViewById(R.id.tv_add);
        tvUserGuide = (TextView) view.findViewById(R.id.tv_user_guide);

        // Image sources in the guide HTML are parsed as integer drawable resource ids. A
        // non-numeric source would throw NumberFormatException.
        Html.ImageGetter imageGetter = new Html.ImageGetter() {
            @Override
            public Drawable getDrawable(String source) {
                int id = Integer.parseInt(source);//根据id从资源文件中获取图片对象
                Drawable d = getResources().getDrawable(id);
                int size = DensityUtil.dip2px(PhotoFragmentNew.this.getActivity(),20);
                // Icons are drawn at a fixed 20dp square, whatever size the drawable really is.
                d.setBounds(0, 0, size, size);//设置边界
                return d;
            }
        };

        // The img src values are passed to the image getter above as resource ids, taken from R so
        // they stay right whatever ids a build gives the icons.
        String t= "<font color='red'>"+ getActivity().getString(R.string.user_tip1) +"</font><br /><br />"+
                getActivity().getString(R.string.user_tip2)+" <img src=\""+ R.drawable.ic_tip_camera +"\"> "+ getActivity().getString(R.string.user_tip3)+
                "<br /><br />"+getActivity().getString(R.string.user_tip4)+" <img src=\""+ R.drawable.ic_tip_add +"\"> "+getActivity().getString(R.string.user_tip5);


        tvUserGuide.setText(Html.fromHtml(t,imageGetter,null));
        initView(view);

        tvAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intented =new Intent(getActivity(),MultiImageSelectorActivity.class);
                intented.putExtra("show_camera", false);
                // The request code must match the case handled in onActivityResult.
                startActivityForResult(intented, 10012);
            }
        });


        return view;
    }

    /**
     * 初始化view 使用的是viewpage和PagerAdapter 的机制
     * @param view
     */
    @SuppressLint("NewApi")
    private void initView(View view) {
        fm = getChildFragmentManager();
        dm = getResources().getDisplayMetrics();
        pager = (PhotosViewPager) view.findViewById(R.id.pager);
        tabs = (PagerSlidingTabStrip) view.findViewById(R.id.tabs);
        pager.setOverScrollMode(View.OVER_SCROLL_NEVER);
        adapter = new MyPagerAdapter(fm);
        //对pager对viewpage 进行处理
        pager.setAdapter(adapter);
        tabs.setViewPager(pager);
        setTabsValue();
        /**
         * Callback methods to be invoked when the an image in this ViewPager has been
         * scrolled or flinged until a new resting position. It will always be
         * called on the UI thread.
         * 已选择回调触发事件
         * @param arg0 为当前的页数
         */
        tabs.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int arg0) {
            }
            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }
            @Override
            public void onPageScrollStateChanged(int arg0) {
            }
        });
    }


    /**
     * These two fields are set in instantiateItem, so they stay null until the pager makes or
     * restores their pages, and after recreation they point at the restored ones.
     */
    private CommonPhotoViewFragmentNew cardFragment;     //首页下的最新图片界面
    private PhotoRecordSortViewFragment photoSortViewFragment; //记录分类

    //Fragment 对page的适配器
    class MyPagerAdapter extends FragmentPagerAdapter {
        public MyPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            Fragment fragment = null;
            switch (position) {
                // Any position other than 0 or 1 returns null, so getCount must stay in step with
                // this switch.
                case 0:
                    photoSortViewFragment = new PhotoRecordSortViewFragment();
                    fragment = photoSortViewFragment;
                    break;
                case 1:
                    cardFragment = new CommonPhotoViewFragmentNew();
                    fragment = cardFragment;
                    break;
            }
            return fragment;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            Fragment fragment = (Fragment) super.instantiateItem(container, position);
            if (position == 0) {
                photoSortViewFragment = (PhotoRecordSortViewFragment) fragment;
            } else {
                cardFragment = (CommonPhotoViewFragmentNew) fragment;
            }
            return fragment;
        }

        @Override
        public int getCount() {
            return titles.length;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles[position];
        }
    }

    /**
     * 将tabs 以及PagerSlidingTabStrip的相关参数设置进行封装
     */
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

    /**
     * 重新载入图片数据，如果有删除，添加和修改操作时，需要重新刷新页面
     */
    public void reloadPhoto(){
        if(cardFragment!=null){
            cardFragment.reload();
        }
    }

    public void reloadFolder(boolean b){
        if(photoSortViewFragment!=null){
            photoSortViewFragment.reloadFolder(b);
        }
    }

    /**
     * 此方法用于得到记录分类页面记录展示信息
     * @return PhotosOrderByTimeViewFragment
     */
    public PhotosOrderByTimeViewFragment getfolderView(){
        // Throws NullPointerException if the category page has not been created yet.
        return photoSortViewFragment.getfolderView();
    }


    /**
     * 此方法用于显示筛选后的记录
     * @param folders
     */
    public void filterFolder(List<ImgsFolder> folders){
        photoSortViewFragment.filterFolderData(folders);
    }
    /**
     * 此方法用于得到记录分类fragment的实例信息
     * @return
     */
    public PhotoRecordSortViewFragment getPhotoRecordView(){
        return photoSortViewFragment;
    }

    /**
     * 此方法用于得到最新图片fragment的实例
     * @return
     */
    public CommonPhotoViewFragmentNew getCommonPhotoView(){
        return cardFragment;
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 10012:
                if (data != null) {
                    ArrayList<String> resultList = data.getStringArrayListExtra("data");
                    List<ImgsInfo> imgs= new ArrayList<>();
                    // All the selected paths are collected into one list. Each one is stamped with
                    // the current local time, for example "2024-01-05 09:30:00" in the yyyy-MM-dd
                    // HH:mm:ss pattern.
                    for (String path:resultList){
                        ImgsInfo imgsInfo=new ImgsInfo();
                        imgsInfo.setImg_url(path);
                        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");//设置日期格式
                        Date time = new Date();
                        String times = df.format(time);
                        imgsInfo.setImg_curtime(times);
                        imgs.add(imgsInfo);
                    }
                    // The images are stored before the info screen opens, so that screen can read
                    // them. Page 1 is opened in the modify state.
                    ImgListStorage.instance().addrecentImg(imgs);
                    // 跳转到图片信息页面
                    Intent intent = new Intent();
                    intent.setClass(getActivity(), PhotosInfoActivity.class);
                    intent.putExtra("paperItem", 1);
                    intent.putExtra("MODIFYSTATE", 1);
                    startActivity(intent);
                }
                break;
        }
    }

    /**
     * Hides the guide when true and shows it when false. The change is posted to the UI thread so
     * it can be called from any thread, but the fragment must still be attached to an activity.
     */
    public void onUserGuideChangeListener(final boolean bl){
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if(bl){
                    tvUserGuide.setVisibility(View.GONE);
                }else{
                    tvUserGuide.setVisibility(View.VISIBLE);
                }
            }
        });
    }

}
