/*
 * Shows folders grouped by a year-month key in a sticky-header list, loaded through ManagerDB's
 * findFolderInfo. A background task shows a progress dialog, fills a new list and numbers its
 * sections. It then tells the host activity whether any folder exists and what the list now holds,
 * and when the task ends a new StickyHeaderAdapter takes the list. reload(false) and
 * filteCurrentData instead rework the list in place and notify the existing adapter, so both need
 * a first load to have finished. The parent fragment reaches the adapter through getAdapter to run
 * selection actions.
 */
package com.gardevik.photoexplorer.baseFragment;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.gardevik.photoexplorer.FragmentListener;
import com.gardevik.photoexplorer.PhotosInfoActivity;
import com.gardevik.photoexplorer.R;
import com.gardevik.photoexplorer.StickyHeaderAdapter;
import com.gardevik.photoexplorer.db.ImgsFolder;
import com.gardevik.photoexplorer.db.ImgsInfo;
import com.gardevik.photoexplorer.db.ManagerDB;
import se.emilsjolander.stickylistheaders.StickyListHeadersListView;
import com.gardevik.photoexplorer.util.ImgListStorage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;

/**
 * 首页影像记录
 */
public class PhotosOrderByTimeViewFragment extends Fragment implements AdapterView.OnItemClickListener,
        StickyListHeadersListView.OnHeaderClickListener,
        StickyListHeadersListView.OnStickyHeaderOffsetChangedListener,
        StickyListHeadersListView.OnStickyHeaderChangedListener,
        View.OnTouchListener,AdapterView.OnItemLongClickListener
{

    private List<ImgsInfo> imageItems;
    private List<ImgsFolder> imgsFolders;
    /**
     * Maps each year-month key to its section number; it is rebuilt from scratch on each
     * sectionMap call.
     */
    private Map<String, Integer> sectionMap;
    /**
     * Next section number to hand out; numbering restarts at 1 on each rebuild.
     */
    private int section = 1;

    private boolean fadeHeader = true;

    private StickyHeaderAdapter mAdapter;
    private StickyListHeadersListView stickyList;
    private Dialog dialog;
    /**
     * True when the last getData found at least one folder; it is passed to the host's guide
     * callback.
     */
    private boolean blGuideChange = false;

    private FragmentListener listener;

    /**
     * Host activity cast in onAttach; it stays null when the host does not implement the
     * interface, and then getData and the delete callback skip the host calls.
     */
    private FragmentReloadListener reloadListener;

    public static final String action = "oper.broadcast.action";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_photo_orderbytime, null);
        stickyList = (StickyListHeadersListView) view.findViewById(R.id.list);
        imgsFolders = new ArrayList<>();

        new FolderViewTask().execute();

        return view;
    }

    /**
     * Callbacks to the host activity: setUserGuideChangeListener gets whether any folder exists,
     * and onReflushFilter gets the current folder list, after each load and each delete.
     */
    public interface FragmentReloadListener {
        void onReload();
        void onReflushFilter(List<ImgsFolder> folderList);
        void setUserGuideChangeListener(boolean hasData);

    }
    @Override
    public void onAttach(Activity activity) {
        // 宿主Activity未实现回调接口时忽略
        super.onAttach(activity);
        try {
            reloadListener = (FragmentReloadListener)activity;
        } catch (Exception e) {

        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // In selection mode a tap only toggles this item's check; otherwise the folder goes into
        // ImgListStorage and PhotosInfoActivity opens with both extras set to 0.
        ImgsFolder imgsFolder = (ImgsFolder) parent.getAdapter().getItem(position);
        if(mAdapter.getCheckBoxShow()){
            mAdapter.setCheck(position,imgsFolder);
        }else {
            ImgsFolder imgsfolder = (ImgsFolder) parent.getAdapter().getItem(position);
            ImgListStorage.instance().addAlreadyExistImg(imgsfolder);
            Intent intent = new Intent();
            intent.setClass(getActivity(), PhotosInfoActivity.class);
            intent.putExtra("paperItem", 0);
            intent.putExtra("MODIFYSTATE",0);
            startActivity(intent);


        }
    }


    @Override
    public void onHeaderClick(StickyListHeadersListView l, View header, int itemPosition, long headerId, boolean currentlySticky) {

    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    @Override
    public void onStickyHeaderOffsetChanged(StickyListHeadersListView l, View header, int offset) {
        if (fadeHeader && Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            // alpha = 1 - offset / height, so an offset of 25 on a 100-px header gives 0.75, and
            // an offset equal to the height gives 0.
            header.setAlpha(1 - (offset / (float) header.getMeasuredHeight()));
        }
    }
    @Override
    public void onStickyHeaderChanged(StickyListHeadersListView l, View header, int itemPosition, long headerId) {
    }
    /**
     * The first touch removes this listener and returns false, so the list handles that touch and
     * every later one by itself.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        //默认处理触摸事件,这里不处理事件，设置监听为空
        v.setOnTouchListener(null);
        return false;
    }

    /**
     *
     * @param isclear true 时异步重新加载，false 时同步刷新
     */
    public void reload(boolean isclear){
        // true reloads on a background task with a progress dialog and a new adapter. false reruns
        // the query on the calling thread, refills the current list and notifies the existing
        // adapter, so it needs an earlier load to have finished.
        if(isclear){
            new FolderViewTask().execute();
        }else{
            getData();
            mAdapter.notifyDataSetChanged();
        }

    }
    private class FolderViewTask extends AsyncTask<String, Integer, String> {

        @Override
        protected String doInBackground(String... params) {
            getData();
            return null;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // A dialog left from an earlier load is closed first, so only one is on screen at a
            // time.
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
            dialog = new Dialog(getActivity(), R.style.new_circle_progress);
            dialog.setContentView(R.layout.layout_progressbar);
            dialog.show();
            // The worker fills a new list, so the one the adapter on screen shows is not touched
            // until onPostExecute hands the new one over.
            imgsFolders = new ArrayList<>();
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // The dialog closes even when the fragment is no longer added, while the adapter is
            // built only for an added fragment.
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
            // A screen left while loading has no activity left to show the list in.
            if (isAdded()) {
                getAdpter();
            }
        }

    }

    /** The loading dialog goes with the screen, even while a load still runs. */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    /**
     * 筛选时刷新下面数据
     * @param folderList
     */
    public void filteCurrentData(List<ImgsFolder> folderList){
        // A null or empty result leaves the list as it is rather than showing nothing. Otherwise
        // the list is refilled, regrouped and redrawn, which needs the adapter to exist.
        if(folderList!=null && folderList.size()>0){
            imgsFolders.clear();
            imgsFolders.addAll(folderList);
            sectionMap();
            mAdapter.notifyDataSetChanged();
        }

    }
    /**
     * Groups folders by getImgs_creatime_y_m in list order. Keys A, A, B, A get sections 1, 1, 2,
     * 1, so a key keeps the number it first got even when its folders are not next to each other.
     */
    private void sectionMap(){
        section = 1;
        sectionMap = new HashMap<String, Integer>();
        ListIterator<ImgsFolder> it = imgsFolders.listIterator();
        while (it.hasNext()) {
            ImgsFolder imgsFolderItem = it.next();
            String ym = imgsFolderItem.getImgs_creatime_y_m();
            if(!sectionMap.containsKey(ym)){
                imgsFolderItem.setSection(section);
                sectionMap.put(ym,section);
                ++section;
            }else{
                imgsFolderItem.setSection(sectionMap.get(ym));
            }
        }
    }

    /**
     * Runs on a worker thread when called from FolderViewTask, so the listener callbacks below run
     * off the main thread in that case; reload(false) runs it in place on the list on screen.
     */
    private void getData() {
        imgsFolders.clear();
        imgsFolders.addAll(ManagerDB.getInstance().findFolderInfo());
        // Sections are set before the host callbacks below see the list.
        sectionMap();

        // The guide flag is true when the query returned at least one folder.
        if(imgsFolders!= null&&imgsFolders.size()>0){
            blGuideChange = true;
        }else{
            blGuideChange = false;
        }
        if(reloadListener!=null){
            // The host learns whether any folder exists and gets the new list to filter against.
            reloadListener.setUserGuideChangeListener(blGuideChange);
            reloadListener.onReflushFilter(imgsFolders);
        }
    }

    private void getAdpter(){
        // Built without the extra argument that the end-time page passes.
        mAdapter = new StickyHeaderAdapter(getActivity(), imgsFolders);
        mAdapter.setOnFileOpearListener(new StickyHeaderAdapter.FileOpearListener() {
            @Override
            public void fileOperListener(int group) {

            }

            @Override
            public void fileHebingListener() {
            }

            // A delete here reloads the end-time sibling in the background and the common photo
            // view in the grandparent. The casts assume this page sits in
            // PhotoRecordSortViewFragment, which itself sits in PhotoFragmentNew.
            @Override
            public void fileDeleteListener() {
                ((PhotoRecordSortViewFragment)getParentFragment()).getEndTimeView().reflush();
                ((PhotoFragmentNew)((PhotoRecordSortViewFragment)getParentFragment()).getParentFragment()).getCommonPhotoView().reload();
                // The list from the adapter replaces the local one after a delete, so later
                // filtering works on what remains, and the guide shows once no record is left.
                imgsFolders = mAdapter.getFolderList();
                if(reloadListener!=null) {
                    reloadListener.setUserGuideChangeListener(imgsFolders.size()>0);
                    reloadListener.onReflushFilter(imgsFolders);
                }
            }
        });
        stickyList.setOnItemClickListener(this);
        stickyList.setOnHeaderClickListener(this);
        stickyList.setOnStickyHeaderChangedListener(this);
        stickyList.setOnStickyHeaderOffsetChangedListener(this);
        stickyList.setDrawingListUnderStickyHeader(true);
        stickyList.setAreHeadersSticky(true);
        stickyList.setAdapter(mAdapter);
        stickyList.setOnTouchListener(this);
        stickyList.setOnItemLongClickListener(this);
    }

    /**
     * Returning false leaves the long press unconsumed.
     */
    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
       //取消长按监听
        return false;
    }

    /**
     * Null until the first load has ended; the parent's action methods and filterFolderData reach
     * the list through it.
     */
    public StickyHeaderAdapter  getAdapter(){
        return mAdapter;
    }
}
