/*
 * Main tabbed screen with three tabs (photos, camera and mine), a right-hand drawer holding an
 * expandable filter list, and a pair of popups for batch actions on selected photos. When launched
 * with a "filefullPath" extra or a VIEW intent, it builds a destination folder under the zip path
 * and starts JieYaUn with mHandler. On a what-1 message, the handler loads every zip_records.txt
 * it finds into ManagerDB through insertData and reloads the photo tab. Broadcasts reload the
 * photo tab, open or close the popups, and toggle the drawer. photoFragment is looked up lazily by
 * the tag "tab1" wherever it is needed.
 */
package com.gardevik.photoexplorer;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.widget.DrawerLayout;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.RelativeLayout;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;

import com.gardevik.photoexplorer.baseFragment.MyFragment;
import com.gardevik.photoexplorer.baseFragment.PhotoFragmentNew;
import com.gardevik.photoexplorer.baseFragment.PhotoGraphFragment;
import com.gardevik.photoexplorer.baseFragment.PhotoRecordSortViewFragment;
import com.gardevik.photoexplorer.baseFragment.PhotosOrderByTimeViewFragment;
import com.gardevik.photoexplorer.camera.CameraActivity;
import com.gardevik.photoexplorer.camera.customview.MainOperPopwindow;
import com.gardevik.photoexplorer.camera.customview.MainSelectPopwindow;
import com.gardevik.photoexplorer.db.ImgsFolder;
import com.gardevik.photoexplorer.db.ImgsInfo;
import com.gardevik.photoexplorer.db.ManagerDB;
import com.gardevik.photoexplorer.expand.Child;
import com.gardevik.photoexplorer.expand.EListAdapter;
import com.gardevik.photoexplorer.expand.Group;
import com.gardevik.photoexplorer.gson.ImgGson;
import com.gardevik.photoexplorer.multi_image_selector.view.FileUtils;
import com.gardevik.photoexplorer.topnewgrid.GIMGPathConfig;
import com.gardevik.photoexplorer.util.BadgeViewUtil;
import com.gardevik.photoexplorer.util.BroadAction;
import com.gardevik.photoexplorer.util.FileManageUtil;
import com.gardevik.photoexplorer.util.FileUtil;
import com.gardevik.photoexplorer.util.ImgFilterInfo;
import com.gardevik.photoexplorer.util.JieYaUn;
import com.gardevik.photoexplorer.util.LocationInfoPost;
import com.gardevik.photoexplorer.util.SharedPreferencesUtil;
import com.gardevik.photoexplorer.util.TabTitle;
import com.gardevik.photoexplorer.util.ZipRecordsStorage;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class MainActivityTab extends GPermissionsActivity implements View.OnClickListener,PhotosOrderByTimeViewFragment.FragmentReloadListener{

    /**
     * Request code shared by CameraActivity and the system camera intent; onActivityResult handles
     * both under this one branch.
     */
    private static final int REQUEST_CAMERA = 100;
    private String TAG = MainActivityTab.class.getName();
    public TabFragmentHost mTabHost;
    private TextView tvMaintitle;
    private TextView tvMainselected;
    private DrawerLayout dlMainView;//主界面抽屉布局
    private RelativeLayout rlFilteringView;//侧滑选择文件筛选界面
    private ExpandableListView expandedFilterview;//侧滑文件筛选项
    private Button btnOK;
    private Button btnRest;
    private PhotoRecordSortViewFragment photoRecordSortViewFragment; //底部操作按钮视图
    /**
     * Fragment tags, used both to add tabs and to find tab fragments with findFragmentByTag. Index
     * 0 is the photo tab and index 2 the mine tab. They pair by index with ImgTab and ClassTab.
     */
    private String[] TabTag = {"tab1", "tab2", "tab4"};
    private Integer[] ImgTab = {R.layout.tab_main_photos, R.layout.tab_main_photograph, R.layout.tab_main_my};
    private Class[] ClassTab = {PhotoFragmentNew.class, PhotoGraphFragment.class, MyFragment.class};
    /**
     * Has four entries, but getIndicatorView is only called with indices 0 to 2, so the fourth is
     * never read.
     */
    private Integer[] StyleTab = {R.color.white, R.color.white, R.color.white, R.color.white};

    /**
     * Created in handlerMessage and passed to JieYaUn, which reports its outcome through it.
     */
    private Handler mHandler;
    /**
     * Destination folder for the current archive. It is cleared to null once mHandler handles
     * either outcome, so a later message has no folder to read.
     */
    private String destUrl ;
    /**
     * Source archive path, from the "filefullPath" extra or from a VIEW intent in openzipFile;
     * cleared together with destUrl.
     */
    private String url;
    private ManagerDB db;
    /**
     * Registered in setupView for three actions and unregistered in onDestroy.
     */
    BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (context == null || intent == null) {
                return;
            }
                // Reloads the photo tab's folders, passing "isRestore" (true when absent), then
                // its photos, and switches to the photo tab if another tab is showing.
                if (TextUtils.equals("demo.broadcast.action", intent.getAction())) {
                    if(photoFragment == null){
                        photoFragment = (PhotoFragmentNew)getSupportFragmentManager().findFragmentByTag(TabTag[0]);
                    }
                    photoFragment.reloadFolder(intent.getBooleanExtra("isRestore",true));
                    photoFragment.reloadPhoto();
                    if (mTabHost.getCurrentTab() != 0)
                        mTabHost.setCurrentTab(0);
                } else if (TextUtils.equals("oper.broadcast.action", intent.getAction())) {
                    // The "pop" extra selects the action: "open" shows both popups, "close" hides
                    // them, and any other value does nothing.
                    if (intent.getStringExtra("pop").equals("open")) {
                        openPop();
                    } else if (intent.getStringExtra("pop").equals("close")) {
                        closePop();
                    }
                }else if(TextUtils.equals(BroadAction.FILTERACTION, intent.getAction())){
                    openRightLayout();
                }

        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_main_tabs);
        setupView();
        initValue();
        requestCurrentPermission(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},REQUEST_WRITE_CODE_PERMISSION);
        // Only the photo and mine tags change the title; selecting the camera tab leaves the
        // previous title in place.
        mTabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {
            @Override
            public void onTabChanged(String s) {
                if (s.equals(TabTag[0])) {
                    tvMaintitle.setText(getString(R.string.photos));
                } else if (s.equals(TabTag[2])) {
                    tvMaintitle.setText(getString(R.string.mine));
                }
            }
        });
        // Replaces the camera tab indicator's own click handling, so tapping it asks for the
        // camera permission instead of selecting the tab; permissionSuccess then opens
        // CameraActivity.
        mTabHost.getTabWidget().getChildAt(1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requestCurrentPermission(new String[]{Manifest.permission.CAMERA},REQUEST_CAMERA_CODE_PERMISSION);
            }
        });
        // Must run before the JieYaUn below, which receives mHandler and would otherwise get null.
        handlerMessage();

        // The extra is set when onNewIntent relaunches this activity; otherwise openzipFile reads
        // the launching VIEW intent.
        url = getIntent().getStringExtra("filefullPath");
        if(url != null){
            // Folder name is the file name without its extension plus the current milliseconds.
            // For example, "/sdcard/pics.zip" at 123456 ms gives "<zip path>/pics123456", so
            // repeated opens of one archive never share a folder.
            destUrl = GIMGPathConfig.instance().getIMGzipPath()+"/"+FileUtil.getFileNameNoEx(new File(url).getName()) + new Date().getTime();
        }else{
            openzipFile();
        }
        // Both values are set only by the extra path or by a VIEW intent; a plain launch starts
        // nothing.
        if(destUrl != null && url != null){
            JieYaUn jieyaun = new JieYaUn(url,destUrl,null,mHandler);
            jieyaun.start();
        }

    }

    private void handlerMessage(){
        mHandler = new Handler(){
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // For what 1, a zip_records.txt at the top of destUrl wins. Only if it is absent
                // is each first-level subfolder checked, so two subfolders that each hold a record
                // file produce two insertData calls.
                switch (msg.what){
                    case 1:
                        String recordFile = destUrl+File.separator+"zip_records.txt";
                        File file = new File(recordFile);
                        if(file.exists()){
                            insertData(recordFile);
                        }else{
                            File destDir = new File(destUrl);
                            // listFiles returns null when destUrl is not a readable directory,
                            // hence the null check.
                            File[] files = destDir.listFiles();//解压目录下的所有文件
                            if(files != null){
                                for (File f:files){
                                    if(f.isDirectory()){
                                        String subRecordFile = f + File.separator+"zip_records.txt";
                                        if(new File(subRecordFile).exists()){
                                            insertData(subRecordFile);
                                        }
                                    }
                                }
                            }
                        }

                        if(photoFragment == null){
                            photoFragment = (PhotoFragmentNew)getSupportFragmentManager().findFragmentByTag(TabTag[0]);
                        }
                        // on a cold start the tabs may not be made yet; they then load the new records themselves
                        if (photoFragment != null) {
                            photoFragment.reloadFolder(true);
                            photoFragment.reloadPhoto();
                        }
                        destUrl = null;
                        url = null;
                        break;
                    // For what 0, both paths are cleared and a short failure toast is shown;
                    // nothing is written to the database.
                    case 0:
                        destUrl = null;
                        url = null;
                        Toast.makeText(MainActivityTab.this,"解压失败",Toast.LENGTH_SHORT).show();
                        break;
                }
            }
        };
    }

    /**
     * Finds the tab host, title views and drawer. It inflates the filter layout into the right
     * drawer and wires its two buttons to this activity's onClick.
     */
    private void setupView() {
        mTabHost = (TabFragmentHost) findViewById(android.R.id.tabhost);
        mTabHost.setup(this, getSupportFragmentManager(), android.R.id.tabcontent);
        tvMaintitle = (TextView) findViewById(R.id.main_title);
        tvMainselected = (TextView) findViewById(R.id.main_selected);
        title_view = findViewById(R.id.title_view);
        dlMainView = (DrawerLayout) findViewById(R.id.main_drawer_layout);
        rlFilteringView = (RelativeLayout) findViewById(R.id.right_drawer_layout);
        // The filter list and buttons live inside this inflated view, so they are looked up on it
        // and not on the activity.
        View view = getLayoutInflater().inflate(R.layout.drawerlayout_right_filtering, null);
        rlFilteringView.addView(view);
        expandedFilterview = (ExpandableListView) view.findViewById(R.id.expanded_filterview);
        btnRest = (Button) view.findViewById(R.id.btn_rest);
        btnOK = (Button) view.findViewById(R.id.btn_ok);
        btnRest.setOnClickListener(this);
        btnOK.setOnClickListener(this);
        // Must be paired with the unregisterReceiver in onDestroy.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("demo.broadcast.action");
        intentFilter.addAction("oper.broadcast.action");
        intentFilter.addAction(BroadAction.FILTERACTION);
        registerReceiver(broadcastReceiver, intentFilter);

    }

    /**
     * 展开操作及选择弹窗
     */
    private void openPop() {
        // Proceeds when either popup is missing or either one is not showing; when both exist and
        // both are showing, the call does nothing. Each pass builds new popup instances.
        if (operPopwindow == null || selectPopwindow == null || (!operPopwindow.isShowing() ||
                !selectPopwindow.isShowing() ))

            {
                if(photoFragment == null){
                    photoFragment = (PhotoFragmentNew)getSupportFragmentManager().findFragmentByTag(TabTag[0]);
                }
                // clickListener forwards popup button presses to this record view, so it is
                // refreshed from the photo tab before the popups appear.
                photoRecordSortViewFragment = photoFragment.getPhotoRecordView();
                // The operation popup is sized with the tab bar height and shown at the bottom of
                // the root view, over the tabs.
                operPopwindow = new MainOperPopwindow(MainActivityTab.this, mTabHost.getTabWidget()
                        .getHeight(), clickListener);

                operPopwindow
                        .setAnimationStyle(R.style.AppBaseTheme);
                operPopwindow
                        .showAtLocation((View) findViewById(R.id.rootview),
                                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);

                // The selection popup takes the title bar height and is shown at the top, pushed
                // down by frame.top. That is the status bar height, because the visible display
                // frame starts below the status bar.
                selectPopwindow = new MainSelectPopwindow(MainActivityTab.this, title_view
                        .getHeight(), clickListener);
                Rect frame = new Rect();
                MainActivityTab.this.getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
                int statusBarHeight = frame.top;
                selectPopwindow
                        .showAtLocation((View) findViewById(R.id.rootview),
                                Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, statusBarHeight);
            }
    }

    /**
     * 关闭操作及选择弹窗
     */
    private void closePop() {
        // Acts only when both popups exist and both are showing. It dismisses them, cancels the
        // record view's selection, and nulls both fields so the next openPop builds fresh ones.
        if (operPopwindow != null
                && selectPopwindow != null
                && operPopwindow.isShowing()
                && selectPopwindow.isShowing()) {
            operPopwindow.dismiss();
            selectPopwindow.dismiss();
            if(photoFragment == null){
                photoFragment = (PhotoFragmentNew)getSupportFragmentManager().findFragmentByTag(TabTag[0]);
            }
            photoRecordSortViewFragment = photoFragment.getPhotoRecordView();
            operPopwindow = null;
            if (photoRecordSortViewFragment != null)
                photoRecordSortViewFragment.cancel();
            selectPopwindow = null;
        }
    }


    private void initValue() {

        InitTabView();
    }


    /**
     * Adds one tab per tag, with its indicator layout and fragment class taken by the same index;
     * all tabs share one empty Bundle.
     */
    private void InitTabView() {
        Bundle bd = new Bundle();
        for (int i = 0; i < TabTag.length; i++) {
            View view = getIndicatorView(i);
            mTabHost.addTab(mTabHost.newTabSpec(TabTag[i])
                    .setIndicator(view), ClassTab[i], bd);
        }
        mTabHost.getTabWidget().setDividerDrawable(null);
    }

    /**
     * Inflates the tab's indicator layout and paints its layout_back background with the matching
     * StyleTab colour.
     */
    private View getIndicatorView(int position) {
        View v = getLayoutInflater().inflate(ImgTab[position], null);
        RelativeLayout tv_lay = (RelativeLayout) v
                .findViewById(R.id.layout_back);
        tv_lay.setBackgroundResource(StyleTab[position]);
        return v;
    }

    /**
     * The "update" extra names this activity to CameraActivity; the result returns under
     * REQUEST_CAMERA.
     */
    private void showCameraActivity(){
        Intent intent = new Intent();
        intent.setClass(MainActivityTab.this,CameraActivity.class);
        intent.putExtra("update","MainActivityTab");
        startActivityForResult(intent,REQUEST_CAMERA);
    }
    //系统相机拍照
    private void showCameraAction(){
        Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        if (cameraIntent.resolveActivity(getPackageManager()) != null) {
            mTmpFile = FileUtils.createTmpFile(this);
            cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(mTmpFile));
            startActivityForResult(cameraIntent, REQUEST_CAMERA);
        } else {
            Toast.makeText(this, R.string.msg_no_camera, Toast.LENGTH_SHORT).show();
        }
    }


    /**
     * Set only by showCameraAction; stays null after CameraActivity, so the REQUEST_CAMERA branch
     * does nothing for that path.
     */
    private File mTmpFile;
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // On a non-OK result, the temp file created for the capture is deleted.
        if (requestCode == REQUEST_CAMERA) {
            if (resultCode == RESULT_OK) {
                if (mTmpFile != null) {
                    List<String> result = new ArrayList<String>();
                    result.add(mTmpFile.getPath());
                    Type type = new TypeToken<ArrayList<String>>(){}.getType();
                    Gson gson = new Gson();
                    gson.toJson(result, type);
                }
            } else {
                if (mTmpFile != null && mTmpFile.exists()) {
                    mTmpFile.delete();
                }
            }
        }else if(requestCode == 10010){
            if(mTabHost.getCurrentTab() == 0){
                if(data!= null){
                    String result = data.getStringExtra("labels");
                    if(result.equals("OK")){
                    }
                }else{
                    finish();
                }
            }
        }else if(requestCode == 10012){
            photoFragment = (PhotoFragmentNew)getSupportFragmentManager().findFragmentByTag(TabTag[0]);
            photoFragment.reloadFolder(true);
            photoFragment.reloadPhoto();
            if(mTabHost.getCurrentTab() != 0)
            mTabHost.setCurrentTab(0);
        }else if(requestCode == 10103 || requestCode == 10104){

            if(myFragment == null){
                myFragment = (MyFragment)getSupportFragmentManager().findFragmentByTag(TabTag[2]);
            }
            if(myFragment != null){
                myFragment.onActivityResult(requestCode,resultCode,data);
            }
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.btn_ok:
                if(photoFragment == null){
                    photoFragment = (PhotoFragmentNew)getSupportFragmentManager().findFragmentByTag(TabTag[0]);
                }
                photoFragment.filterFolder(adapter.getFolderFilterData());
                closeRightLayout();
                break;
            case R.id.btn_rest:
                adapter.rest();
                break;
        }
    }

    //创建一个Hander控制退出事件
    @SuppressLint("HandlerLeak")
    private Handler mHandle = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_EXIT:
                    if (mHandle.hasMessages(MSG_EXIT_WAIT)) {
                        GToolApplication.getInstance().selectedtype = true;
                        MainActivityTab.this.finish();
                    } else {
                        Toast.makeText(MainActivityTab.this, "再按一次返回键退出", Toast.LENGTH_SHORT).show();
                        mHandle.sendEmptyMessageDelayed(MSG_EXIT_WAIT, EXIT_DELAY_TIME);
                    }
                    break;
            }
        }
    };

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
            if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) {
                if(dlMainView.isDrawerOpen(rlFilteringView)){
                    dlMainView.closeDrawer(rlFilteringView);
                    // Returning false here leaves the back event unconsumed by this method after
                    // closing the drawer.
                    return false;
                }
                if (operPopwindow != null
                        && selectPopwindow != null
                        && operPopwindow.isShowing()
                        && selectPopwindow.isShowing()) {
                    if (photoRecordSortViewFragment != null)
                        photoRecordSortViewFragment.cancel();
                } else {
                    mHandle.sendEmptyMessage(MSG_EXIT);
                }

            } else {
                return super.onKeyDown(keyCode, event);
            }
        return true;
    }

    /**
     * MSG_EXIT_WAIT is never handled; it is only a marker whose pending presence, checked with
     * hasMessages, means a second press came within EXIT_DELAY_TIME.
     */
    private static final int MSG_EXIT = 1;
    private static final int MSG_EXIT_WAIT = 2;
    private static final long EXIT_DELAY_TIME = 2000;
    private MainOperPopwindow operPopwindow;
    private MainSelectPopwindow selectPopwindow;
    private View title_view;
    private BadgeViewUtil badgeViewUtil;
    private PhotoFragmentNew photoFragment;
    private MyFragment myFragment;

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(broadcastReceiver);
        closePop();
    }

    @Override
    public void onResume() {
        super.onResume();

    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * Looks up the photo fragment afresh each time and reloads only its photos, not its folders.
     */
    @Override
    public void onReload() {
        photoFragment = (PhotoFragmentNew) getSupportFragmentManager().findFragmentByTag(TabTag[0]);
        if(photoFragment != null){
            photoFragment.reloadPhoto();
        }
    }

    @Override
    public void setUserGuideChangeListener(boolean onUserGuideChangeListener) {
        if(photoFragment == null){
            photoFragment = (PhotoFragmentNew)getSupportFragmentManager().findFragmentByTag(TabTag[0]);
        }
        if(photoFragment != null){
            photoFragment.onUserGuideChangeListener(onUserGuideChangeListener);
        }
    }

    /**
     * Shared by both popups. Each button id maps to one action on the current record view, and
     * clicks are ignored while no record view is set.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (photoRecordSortViewFragment == null) {
                return;
            }
            switch (v.getId()) {
                case R.id.cancel:
                    photoRecordSortViewFragment.cancel();
                    break;
                case R.id.share:
                    photoRecordSortViewFragment.send();
                    break;
                case R.id.delete:
                    photoRecordSortViewFragment.delete();
                    break;
                case R.id.hebing:
                    photoRecordSortViewFragment.hebing();
                    break;
                case R.id.selectedAll:
                    photoRecordSortViewFragment.selectall();
                    break;

            }
        }
    };

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        Intent reopenIntent ;
        String strFilePath ="";
        String action = intent.getAction();

        if (Intent.ACTION_VIEW.equals(action)) {
            // For content URIs, the stream is copied by FileManageUtil into a file named after the
            // URI host and the last path segment; the returned path is used.
            if(intent.getScheme().equalsIgnoreCase("content") )
            {
                Uri uri = Uri.parse(intent.getDataString());
                String hostName = uri.getHost();
                String filename = uri.getLastPathSegment();
                if (filename != null) {
                    // Keeps only the last name part in case the segment itself contains slashes.
                    filename = new File(filename).getName();
                }
                InputStream fileStream;
                try {
                    ContentResolver resolver = getContentResolver();
                    fileStream = resolver.openInputStream(intent.getData());
                    strFilePath = FileManageUtil.saveExternalFile(hostName,filename,fileStream);

                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                }

            }
            else
            {
                strFilePath = Uri.decode(intent.getDataString()) ;
                strFilePath = strFilePath.substring(7, strFilePath.length());

            }

            reopenIntent = new Intent(MainActivityTab.this,MainActivityTab.class);
            reopenIntent.putExtra("filefullPath",strFilePath);
            MainActivityTab.this.finish();
            startActivity(reopenIntent);
        }

    }

    /**
     * Parses the record JSON into an ImgsFolder and stores a new folder holding address, task,
     * type, extra and end time, with the current time as its creation time. Each image keeps its
     * capture time, but its path is moved beside the record file. For example, record
     * "/d/x/zip_records.txt" and image "/old/p1.jpg" give "/d/x/p1.jpg".
     */
    private void insertData(String filepath) {
        ZipRecordsStorage.instance().readFromFile(filepath);
        String record = ZipRecordsStorage.instance().record;
        if(record != null){
            ImgsFolder recordFolder = ImgGson.getImgsFolder(record);
            List<ImgsInfo> imgsInfoList = recordFolder.getImgsInfoList();

            List<ImgsInfo> imgsinfo = new ArrayList<ImgsInfo>();
            for(int i= 0;i<imgsInfoList.size();i++){
                ImgsInfo imgsInfo = imgsInfoList.get(i);
                ImgsInfo newimgsInfo = new ImgsInfo();
                newimgsInfo.setImg_url(new File(filepath).getParent()+File.separator+new File(imgsInfo.getImg_url()).getName());
                newimgsInfo.setImg_curtime(imgsInfo.getImg_curtime());
                imgsinfo.add(newimgsInfo);
            }

            ImgsFolder imgsFolder = new ImgsFolder();
            imgsFolder.setImgs_address(recordFolder.getImgs_address());
            imgsFolder.setImgs_task_gson(recordFolder.getImgs_task_gson());
            imgsFolder.setImgs_type_gson(recordFolder.getImgs_type_gson());
            imgsFolder.setImgs_extra(recordFolder.getImgs_extra());
            // Splitting the formatted text on its single space gives the date part as index 0 and
            // "HH:mm" as index 1.
            SimpleDateFormat df = new SimpleDateFormat("yyyy年MM月dd日 HH:mm");
            Date time = new Date();
            String times = df.format(time);
            imgsFolder.setImgs_creatime_y_m(times.split(" ")[0]);
            imgsFolder.setImgs_creatime_h_s(times.split(" ")[1]);
            imgsFolder.setImgs_create_m_s(time.getTime());
            imgsFolder.setImgsInfoList(imgsinfo);
            imgsFolder.setEnd_time(recordFolder.getEnd_time());
            // The images and their folder are saved together in one call.
            ManagerDB.getInstance().saveImgInfo(imgsinfo, imgsFolder);
        }
    }

    /**
     * Mirrors onNewIntent for the launching intent. A content URI is copied into an external file;
     * otherwise the decoded URI path is used directly. It then sets url and a timestamped destUrl.
     * Non-VIEW launches leave both null.
     */
    private void openzipFile() {
        Intent intent = getIntent();
        Uri uri = intent.getData();
        String strFilePath ="";
        if (Intent.ACTION_VIEW.equals(intent.getAction())){
            if ("content".equalsIgnoreCase(uri.getScheme())) {
                try {
                    strFilePath = FileManageUtil.saveExternalFile(uri.getHost(),
                            new File(uri.getLastPathSegment()).getName(), getContentResolver().openInputStream(uri));
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                }
            } else {
                strFilePath = Uri.decode(uri.getEncodedPath());
            }
            url = strFilePath;
            destUrl =GIMGPathConfig.instance().getIMGzipPath()+"/"+FileUtil.getFileNameNoEx(new File(strFilePath).getName()) + new Date().getTime();
        }
    }
    /**
     * Built in onReflushFilter and read by onClick; it stays null until the first filter refresh.
     */
    private EListAdapter adapter;
    private ArrayList<Group> groups;
    /**
     * Toggles the drawer: it closes if open and opens otherwise.
     */
    private void openRightLayout(){
        if(dlMainView.isDrawerOpen(rlFilteringView)){
            dlMainView.closeDrawer(rlFilteringView);
        }else{
            dlMainView.openDrawer(rlFilteringView);
        }
    }
    private void closeRightLayout(){
        if(dlMainView.isDrawerOpen(rlFilteringView)){
            dlMainView.closeDrawer(rlFilteringView);
        }
    }
    /**
     * Has ImgFilterInfo group the folders, then appends three groups to groups in a fixed order
     * (address, type, task), with one Child per map key holding that key's folders. For example,
     * two folders with addresses A and B and the same type T give 2 address children and 1 type
     * child. groups must be created beforehand.
     */
    private void getFilterData(List<ImgsFolder> data){
        ImgFilterInfo.getFilterInfos(data);
        Group group = new Group(TabTitle.ADDRESS);
        Iterator<Map.Entry<String,List<ImgsFolder>> > iterAddress = ImgFilterInfo.getAddressMap().entrySet().iterator();
        Iterator<Map.Entry<String,List<ImgsFolder>> > iterType = ImgFilterInfo.getTypeMap().entrySet().iterator();
        Iterator<Map.Entry<String,List<ImgsFolder>> > iterTask = ImgFilterInfo.getTaskMap().entrySet().iterator();
        while (iterAddress.hasNext()){
            Map.Entry<String,List<ImgsFolder>> entry = iterAddress.next();
            String key = entry.getKey();
            List<ImgsFolder> val = entry.getValue();
            Child child = new Child(key,val);
            group.addChildrenItem(child);
        }
        groups.add(group);
        group = new Group(TabTitle.TYPE);
        while (iterType.hasNext()){
            Map.Entry<String,List<ImgsFolder>> entry = iterType.next();
            String key = entry.getKey();
            List<ImgsFolder> val = entry.getValue();
            Child child = new Child(key,val);
            group.addChildrenItem(child);
        }
        groups.add(group);
        group = new Group(TabTitle.TASK);
        while (iterTask.hasNext()){
            Map.Entry<String,List<ImgsFolder>> entry = iterTask.next();
            String key = entry.getKey();
            List<ImgsFolder> val = entry.getValue();
            Child child = new Child(key,val);
            group.addChildrenItem(child);
        }
        groups.add(group);
    }

    @Override
    public void onReflushFilter(final List<ImgsFolder> imgsFolders) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                groups = new ArrayList<Group>();
                getFilterData(imgsFolders);
                adapter = new EListAdapter(MainActivityTab.this,groups,imgsFolders);
                expandedFilterview.setAdapter(adapter);
                expandedFilterview.setOnChildClickListener(adapter);
            }
        });
    }

    /**
     * Creates LocationInfoPost only when checkPermissions accepts storage, both location
     * permissions and phone state; otherwise it does nothing.
     */
    private void getLocal(){
        String[] permissions = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION,Manifest.permission.READ_PHONE_STATE};
        if(checkPermissions(permissions)){
            new LocationInfoPost();
        }
    }

    private void requestCurrentPermission(String[] permissions,int requestCode){
        requestPermission(permissions,requestCode);
    }

    @Override
    public void permissionSuccess(int requestCode) {
        super.permissionSuccess(requestCode);
        if(requestCode == REQUEST_WRITE_CODE_PERMISSION){
            File oldFile = new File(GIMGPathConfig.instance().getDataFolder());
            File newFile = new File(GIMGPathConfig.instance().getNewDataFolder());
            if (oldFile.exists()) {
                oldFile.renameTo(newFile);
            } else {
                newFile.mkdirs();
            }
            // getSPtoDB runs before creatDb, and only when no database file exists yet.
            if (!new File(GIMGPathConfig.instance().getDBPath()).exists()) {
                SharedPreferencesUtil.getSPtoDB();
            }
            ManagerDB.getInstance().creatDb();
            if(mTabHost != null) {
                if (photoFragment == null) {
                    photoFragment = (PhotoFragmentNew) getSupportFragmentManager().findFragmentByTag(TabTag[0]);
                }
                if (photoFragment != null) {
                    photoFragment.reloadFolder(true);
                    photoFragment.reloadPhoto();
                }
            }
            getLocal();
        }else if(requestCode == REQUEST_CAMERA_CODE_PERMISSION){
            showCameraActivity();
        }
    }

    @Override
    public void permissionFail(int requestCode) {
        super.permissionFail(requestCode);
        showTipsDialog();
    }

    /**
     * Both dialog actions defer entirely to GPermissionsActivity.
     */
    @Override
    public void doOkAction() {
        super.doOkAction();
    }

    @Override
    public void doCancelAction() {
        super.doCancelAction();
    }
}
