/*
 * Shows a swipeable full-screen pager of images, with a top bar and an edit bar that hide or
 * reappear together each time the page fragment calls onIndexListener. The image list comes either
 * from a JSON intent extra or from the shared ImgListStorage. The same list object is handed to
 * the adapter, so deletions made here reach the pager after notifyDataSetChanged. The adapter
 * records the visible fragment in mCurrentFragment, which the sticker buttons, the save dialog and
 * the edit popup's dismiss handler all act on. Leaving through finishActivity broadcasts a notice
 * when an image was deleted, and share results come back through onActivityResult to the last
 * QQShareListener.
 */
package com.gardevik.photoexplorer.image;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.gardevik.photoexplorer.R;
import com.gardevik.photoexplorer.camera.customview.CommonOperPopwindow;
import com.gardevik.photoexplorer.camera.customview.FileSendPopupWindow;
import com.gardevik.photoexplorer.camera.customview.ImgDetailPopupWindow;
import com.gardevik.photoexplorer.db.ManagerDB;
import com.gardevik.photoexplorer.topnewgrid.GIMGPathConfig;
import com.gardevik.photoexplorer.topnewgrid.OperConfirmDialog;
import com.gardevik.photoexplorer.topnewgrid.adpter.bean.ImageItem;
import com.gardevik.photoexplorer.util.DensityUtil;
import com.gardevik.photoexplorer.util.FileSendUntil;
import com.gardevik.photoexplorer.util.GFileProvider;
import com.gardevik.photoexplorer.util.ImgListStorage;
import com.gardevik.photoexplorer.util.MediaDataUpdate;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.io.File;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class ImagePagerActivity extends FragmentActivity implements ImageDetailFragment.IndexListener, View.OnClickListener {
    /**
     * Bundle key under which onSaveInstanceState stores the current page, read back in onCreate so
     * a recreated activity reopens on the same image.
     */
    private static final String STATE_POSITION = "STATE_POSITION";


    private RelativeLayout layoutTop;
    private TextView btnBack;
    private Button delete, detail;

    private Button share;

    private HackyViewPager mPager;
    /**
     * Index into mGirdList of the image on screen; onPageSelected keeps it current, and share,
     * info and delete all read it.
     */
    private int pagerPosition;
    private int paperItem;

    private TextView indicator;
    private ImagePagerAdapter mAdapter;
    private ImgDetailPopupWindow detailPopupWindow;
    private FileSendPopupWindow fileSendPopupWindow;
    private String gsImgsFolder;


    private RadioButton bt_rect, bt_edit, bt_jiantou;
    private CommonOperPopwindow mCommonOperPopwindow;
    private ImageDetailFragment mCurrentFragment;

    private FragmentManager fm;
    public Map<String, String> framentMap;
    protected List<ImageItem> mGirdList;

    private ImageDetailFragment imgDetailFrament;

    /**
     * Set by deleteImg so that finishActivity knows to send its broadcast.
     */
    private Boolean isDelete = false;

    /**
     * True while onIndexListener has the top bar and the edit bar hidden.
     */
    protected boolean isUp;
    /**
     * Kept in a field because onActivityResult passes it to the SDK, so results reach whichever
     * listener the last QQ share created.
     */
    private QQShareListener shareListener;

    /**
     * Copied from paperItem == 1 and sent as the "isRestore" extra of the deletion broadcast.
     */
    private Boolean blRestore = false;

    private LinearLayout oper_view;

    /**
     * Reads the path from the send popup and, if the file still exists, routes it to the share
     * method matching the tapped view's id; when the file is missing only a toast is shown and the
     * popup stays open.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            String mPath = fileSendPopupWindow.getPath();
            File file = new File(mPath);
            if (!file.exists()) {
                Toast.makeText(ImagePagerActivity.this, "图片不存在", Toast.LENGTH_SHORT).show();
            } else {
                switch (v.getId()) {
                    case R.id.tv_sharebyqq:
                        // A fresh listener per share, stored so the result delivered later in
                        // onActivityResult reaches it.
                        shareListener = new QQShareListener();
                        FileSendUntil.qqFileSend(ImagePagerActivity.this, mPath, shareListener);
                        break;
                    case R.id.tv_sharebyweixin:
                        FileSendUntil.weixinFileSend(ImagePagerActivity.this, mPath);
                        break;
                    case R.id.tv_sharebyqqzone:
                        shareListener = new QQShareListener();
                        FileSendUntil.qqZoneFileSend(ImagePagerActivity.this, mPath, shareListener);
                        break;
                    case R.id.tv_sharebyweixinzone:
                        FileSendUntil.weixinZoneFileSend(ImagePagerActivity.this, mPath);
                        break;
                }
                // Dismissed only after a share has started, and only if it is still on screen.
                if (fileSendPopupWindow != null && fileSendPopupWindow.isShowing()) {
                    fileSendPopupWindow.dismiss();
                }
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.image_detail_pager);
        layoutTop = (RelativeLayout) findViewById(R.id.layout_top_app);
        btnBack = (TextView) findViewById(R.id.btn_back_apps);
        share = (Button) findViewById(R.id.share);
        detail = (Button) findViewById(R.id.imginfo);
        delete = (Button) findViewById(R.id.delete);

        oper_view = (LinearLayout) findViewById(R.id.oper_view);
        bt_rect = (RadioButton) findViewById(R.id.bt_rect);
        bt_edit = (RadioButton) findViewById(R.id.bt_edit);
        bt_jiantou = (RadioButton) findViewById(R.id.bt_jiantou);
        bt_colorsetting = (RadioButton) findViewById(R.id.bt_secai);

        bt_edit.setOnClickListener(this);
        bt_jiantou.setOnClickListener(this);
        bt_colorsetting.setOnClickListener(this);
        bt_rect.setOnClickListener(this);

        RelativeLayout rl = (RelativeLayout) findViewById(R.id.rl_editroot);
        rl.setBackgroundColor(Color.parseColor("#D4FFFFFF"));

        // Page to open first; a position saved in savedInstanceState replaces it further down.
        pagerPosition = getIntent().getIntExtra("position", 0);

        //paperItem==1 时表示从回收站预览；3 时图片列表由 intent 以 json 传入
        paperItem = getIntent().getIntExtra("paperItem", 0);
        if (paperItem == 1) {

            blRestore = true;
        } else {
            blRestore = false;
        }

        mGirdList = new ArrayList<ImageItem>();
        if (paperItem == 3) {

            Gson gson = new Gson();
            Type type = new TypeToken<ArrayList<ImageItem>>(){}.getType();
            String json = getIntent().getStringExtra("list");
            // Gson needs the TypeToken to rebuild ArrayList<ImageItem> elements rather than
            // untyped maps; this replaces the empty list made just above.
            mGirdList = gson.fromJson(json, type);


        } else {

            mGirdList = ImgListStorage.instance().getPagerData();
        }
        gsImgsFolder = getIntent().getStringExtra("folderInfo");

        mPager = (HackyViewPager) findViewById(R.id.pager);
        fm = this.getSupportFragmentManager();
        // The adapter holds this very list object, so deleteImg's removals change what the pager
        // shows.
        mAdapter = new ImagePagerAdapter(fm, mGirdList);
        mPager.setAdapter(mAdapter);
        framentMap = new HashMap<String, String>();

        indicator = (TextView) findViewById(R.id.indicator);
        // Indicator is 1-based and starts at the first page, e.g. "1" of 5 images; onPageSelected
        // overwrites it once a different page is selected.
        CharSequence text = getString(R.string.viewpager_indicator, 1, mPager.getAdapter().getCount());
        indicator.setText(text);

        btnBack.setOnClickListener(this);
        share.setOnClickListener(this);
        detail.setOnClickListener(this);
        delete.setOnClickListener(this);

        // 更新下标
        mPager.setOffscreenPageLimit(1);
        mPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrollStateChanged(int arg0) {

            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {

            }

            @Override
            public void onPageSelected(int arg0) {
                pagerPosition = arg0;
                // Converts the 0-based page to the 1-based number shown, e.g. page 2 of 5 becomes
                // 3 of 5.
                CharSequence text = getString(R.string.viewpager_indicator, arg0 + 1, mPager.getAdapter().getCount());
                indicator.setText(text);
            }

        });
        // Runs after the listener is attached and before setCurrentItem, so a restored position
        // wins over the intent's "position" extra.
        if (savedInstanceState != null) {
            pagerPosition = savedInstanceState.getInt(STATE_POSITION);
        }

        mPager.setCurrentItem(pagerPosition);

        // Edit popup with cancel and save actions; save asks for confirmation first and writes the
        // annotations through the current fragment before closing.
        mCommonOperPopwindow = new CommonOperPopwindow(this, DensityUtil.dip2px(this,45), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.cancel:
                        mCommonOperPopwindow.dismiss();
                        break;
                    case R.id.tvOpear:
                        OperConfirmDialog.build(ImagePagerActivity.this, getString(R.string.prompt),
                                "标注将永久保存原"+"照片"+"中，确认保存？",
                                new OperConfirmDialog.OnOkClickListener() {
                                    @Override
                                    public void onOkClick() {
                                        if (mCurrentFragment != null) {
                                            mCurrentFragment.save();
                                        }
                                        mCommonOperPopwindow.dismiss();
                                    }
                                }).show();
                        break;

                }
            }
        }, "取消", "保存");

        //设置关闭监听
        mCommonOperPopwindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // Passes false here, while the sticker buttons pass true when they open the popup.
                setViewPaper(false);
                // With no page shown there are no stickers to clear.
                if (mCurrentFragment != null) {
                    mCurrentFragment.removeAllStickerView();
                    // Runs on every dismissal, including the one after saving, so the stickers are
                    // always cleared from the fragment once the popup closes.
                    mCurrentFragment.setZoomable(true);
                }

            }
        });
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Reads the pager directly rather than pagerPosition, so the page actually on screen is
        // what gets saved.
        outState.putInt(STATE_POSITION, mPager.getCurrentItem());
    }

    /**
     * Builds a fragment tag such as "android:switcher:5:2" for view id 5 and index 2.
     */
    String makeFragmentNames(int viewId, int index) {
        return "android:switcher:" + viewId + ":" + index;
    }

    /**
     * Called by the page fragment; each call flips between hiding and showing both bars, with isUp
     * recording which state applies.
     */
    @Override
    public void onIndexListener() {
        if (!isUp) {
            layoutTop.setVisibility(View.GONE);

            oper_view.setVisibility(View.GONE);
            isUp = true;
        } else {
            isUp = false;
            layoutTop.setVisibility(View.VISIBLE);
            oper_view.setVisibility(View.VISIBLE);

        }

    }

    /**
     * share single image to other vendors
     *
     * @param path
     */
    public void shareSingleImage(String path) {
        Intent shareIntent = new Intent();
        shareIntent.setAction(Intent.ACTION_SEND);
        // The file is shared as a content URI from GFileProvider, and the flags below let the
        // receiving app open that URI.
        shareIntent.putExtra(Intent.EXTRA_STREAM, GFileProvider.getUriForFile(this, new File(path)));
        shareIntent.setType("image/*");
        shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        // Wrapped in a chooser so the user picks the target app each time.
        startActivity(Intent.createChooser(shareIntent, getString(R.string.send_out)));
    }

    private RadioButton bt_colorsetting;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bt_secai:

                Drawable drawable = null;
                // The tag holds the current drawing color as "1" or "2". With "1" a press shows
                // the white icon and sets "2", so later rectangles and arrows come out white; with
                // "2" it switches back. With no tag neither branch runs and the icon stays as it
                // is.
                if (bt_colorsetting.getTag() != null && bt_colorsetting.getTag().equals("1")) {
                    drawable = getResources().getDrawable(R.drawable.icon_whitecolor);
                    bt_colorsetting.setTag("2");
                } else if (bt_colorsetting.getTag() != null && bt_colorsetting.getTag().equals("2")) {
                    drawable = this.getResources().getDrawable(R.drawable.icon_redcolor);
                    bt_colorsetting.setTag("1");
                }
                if (drawable != null) {
                    // Compound drawables are drawn only with bounds set, so the icon's own minimum
                    // size is used.
                    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                    bt_colorsetting.setCompoundDrawables(null, drawable, null, null);
                }
                break;
            case R.id.bt_rect:

                // Each sticker button first shows the save/cancel popup, then changes paging, then
                // adds a sticker only if a page is currently shown.
                openPopwindow();
                setViewPaper(true);

                if (mCurrentFragment != null) {
                    // Tag "1" selects the red shape; any other tag, including none, falls back to
                    // white.
                    if (bt_colorsetting.getTag() != null && bt_colorsetting.getTag().equals("1")) {
                        mCurrentFragment.addStickerView(R.drawable.redrectangle_background);
                    } else {
                        mCurrentFragment.addStickerView(R.drawable.whiterectangle_background);
                    }
                }
                break;
            case R.id.bt_edit:

                openPopwindow();
                setViewPaper(true);
                if (mCurrentFragment != null) {
                    mCurrentFragment.addStickerTextView();
                }

                break;

            case R.id.bt_jiantou:

                openPopwindow();
                setViewPaper(true);

                if (mCurrentFragment != null) {
                    if (bt_colorsetting.getTag() != null && bt_colorsetting.getTag().equals("1")) {
                        mCurrentFragment.addStickerView(R.drawable.edit_redjiantou);
                    } else {
                        mCurrentFragment.addStickerView(R.drawable.edit_whitejiantou);
                    }
                }
                break;


            case R.id.btn_back_apps:
                finishActivity();
                break;
            case R.id.share:
                // Existence is checked before sharing so a file removed outside the app gives a
                // toast rather than an empty share.
                String mPath = mGirdList.get(pagerPosition).getPath();
                File file = new File(mPath);
                if (!file.exists()) {
                    Toast.makeText(this, "图片不存在", Toast.LENGTH_SHORT).show();
                    break;
                }
                shareSingleImage(mPath);
                break;
            case R.id.delete:
                // The image is removed only after the user confirms in the dialog.
                OperConfirmDialog.build(this, getString(R.string.prompt),
                        getString(R.string.delete_sure),
                        new OperConfirmDialog.OnOkClickListener() {
                            @Override
                            public void onOkClick() {
                                deleteImg();
                            }
                        }).show();
                break;
            case R.id.imginfo:
                // Images opened with paperItem 1 show their details without a folder name.
                if (paperItem == 1) {
                    gsImgsFolder = null;
                }
                detailPopupWindow = new ImgDetailPopupWindow(ImagePagerActivity.this, mGirdList.get(pagerPosition).getPath(), gsImgsFolder);
                detailPopupWindow.showAtLocation(v, Gravity.CENTER, 0, 0);
                break;

        }
    }

    /**
     * 删除图片
     */
    private void deleteImg() {
        isDelete = true;
        String path = mGirdList.get(pagerPosition).getPath();
        // Only files under the app's root directory are deleted from disk and refreshed in the
        // gallery; the database entry is removed for every path.
        if (path.startsWith(GIMGPathConfig.instance().getRootDir())) {
            File file = new File(path);
            if (file.exists()) {
                file.delete();
            }

            MediaDataUpdate.updateGallery(path);

        }
        ManagerDB.getInstance().deleteImgs(path);

        // Compares each entry with the item at pagerPosition and removes the first match, so
        // exactly one entry leaves the shared list.
        Iterator<ImageItem> it = mGirdList.iterator();
        while (it.hasNext()) {
            if (it.next().equals(mGirdList.get(pagerPosition))) {
                it.remove();
                break;
            }
        }
        // The adapter's getItemPosition answers POSITION_NONE, so this rebuilds the pages against
        // the shortened list instead of keeping stale fragments.
        mAdapter.notifyDataSetChanged();
        // With images left the indicator is redrawn at the same position; once the list is empty
        // the viewer closes, since there is nothing left to show.
        if (mPager.getAdapter().getCount() > 0) {
            CharSequence text = getString(R.string.viewpager_indicator, pagerPosition + 1, mPager.getAdapter().getCount());
            indicator.setText(text);
        } else {
            finishActivity();
        }
    }

    @Override
    public void onBackPressed() {
        // super already finishes the activity; the call after it still sends the deletion
        // broadcast and dismisses the detail popup.
        super.onBackPressed();
        finishActivity();
    }

    private void finishActivity() {
        Intent intent = null;
        // The broadcast goes out only when at least one image was deleted, carrying whether the
        // images were opened with paperItem 1.
        if (isDelete) {

            intent = new Intent("demo.broadcast.action");
            intent.putExtra("isRestore", blRestore);
            sendBroadcast(intent);
        }
        // The detail popup is closed before finishing so it does not outlive its window.
        if (detailPopupWindow != null && detailPopupWindow.isShowing()) {
            detailPopupWindow.dismiss();
        }
        finish();
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // QQ / QQ空间分享的请求码
        if (requestCode == 10103 ||
                requestCode == 10104) {
            // Hands the result to the Tencent SDK, which reports to shareListener through
            // onComplete, onError or onCancel.
            Tencent.onActivityResultData(requestCode, resultCode, data, shareListener);
            if (resultCode == 10103 ||
                    resultCode == 10104 ||
                    resultCode == 11103) {
                Tencent.handleResultData(data, shareListener);
            }
        }
    }

    /**
     * Fragment 图片查看
     */
    private class ImagePagerAdapter extends FragmentStatePagerAdapter {
        /**
         * The same list object as the activity's mGirdList, so changes made there show here.
         */
        public List<ImageItem> GirdList;

        public ImagePagerAdapter(FragmentManager fm, List<ImageItem> mGirdList) {
            super(fm);
            this.GirdList = mGirdList;
        }

        @Override
        public int getCount() {
            // A null list counts as zero pages rather than failing.
            return GirdList == null ? 0 : GirdList.size();
        }

        @Override
        public Fragment getItem(int position) {
            String url = GirdList.get(position).getPath();
            // Each page is a new fragment for that image's path; the most recent one is also kept
            // in imgDetailFrament, which getItemPosition reads.
            imgDetailFrament = ImageDetailFragment.newInstance(url);

            return imgDetailFrament;
        }

        @Override
        public int getItemPosition(Object object) {
            // Every ImageDetailFragment shares a class name with the fragment kept in
            // imgDetailFrament, so each page reports POSITION_NONE and is rebuilt on
            // notifyDataSetChanged.
            if (object.getClass().getName().equals(imgDetailFrament.getClass().getName())) {
                return POSITION_NONE;
            }
            return super.getItemPosition(object);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            ImageDetailFragment fragment = (ImageDetailFragment) super.instantiateItem(container, position);
            return fragment;
        }

        @Override
        public void setPrimaryItem(ViewGroup container, int position, Object object) {

            // The pager calls this for the page it treats as current, which keeps mCurrentFragment
            // on the image the edit actions should affect.
            mCurrentFragment = (ImageDetailFragment) object;
            super.setPrimaryItem(container, position, object);
        }
    }

    private void setViewPaper(boolean bl) {
        if (mPager != null) {
            // Forwards the flag to HackyViewPager; with no pager yet the call does nothing.
            mPager.setScrollble(bl);
        }

    }

    private void openPopwindow() {
        // Shown only when not already on screen, so repeated sticker taps do not open it twice.
        if (mCommonOperPopwindow != null && !mCommonOperPopwindow.isShowing()) {
            //设置popupwindow位置
            Rect frame = new Rect();
            getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
            // The visible frame's top is the height of the status bar, so the popup sits just
            // below it at the top of the root view.
            int statusBarHeight = frame.top;
            mCommonOperPopwindow.showAtLocation((View) findViewById(R.id.rootview), Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, statusBarHeight);

        }
    }

    /**
     * Reports the outcome of a QQ or QQ Zone share as a long toast for cancel, error or success.
     */
    private class QQShareListener implements IUiListener {
        @Override
        public void onCancel() {

            Toast.makeText(ImagePagerActivity.this, R.string.errcode_cancel, Toast.LENGTH_LONG).show();
        }

        @Override
        public void onError(UiError e) {
            Toast.makeText(ImagePagerActivity.this, R.string.errcode_error, Toast.LENGTH_LONG).show();
        }

        @Override
        public void onComplete(Object response) {

            Toast.makeText(ImagePagerActivity.this, R.string.errcode_success, Toast.LENGTH_LONG).show();

        }

    }
}
