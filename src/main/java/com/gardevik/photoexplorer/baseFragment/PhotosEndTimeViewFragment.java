/*
 * Shows records grouped by end date in a sticky-header list. A background task queries ManagerDB
 * for end records, marks each as ending today (section 0) or not (section 1), and then builds a
 * new StickyHeaderAdapter over the filled list. Each load replaces the list before the worker
 * fills it, so the adapter on screen keeps its old list until the new adapter is set. A tap either
 * toggles a check in selection mode or opens PhotosInfoActivity. A delete makes the by-time
 * sibling and the grandparent's common photo view reload.
 */
package com.gardevik.photoexplorer.baseFragment;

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

import com.gardevik.photoexplorer.PhotosInfoActivity;
import com.gardevik.photoexplorer.R;
import com.gardevik.photoexplorer.StickyHeaderAdapter;
import com.gardevik.photoexplorer.db.ImgsFolder;
import com.gardevik.photoexplorer.db.ManagerDB;
import se.emilsjolander.stickylistheaders.StickyListHeadersListView;
import com.gardevik.photoexplorer.util.ImgListStorage;
import com.gardevik.photoexplorer.util.TimeUtil;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;

/**
 * 到期记录界面
 */
public class PhotosEndTimeViewFragment extends Fragment implements AdapterView.OnItemClickListener,
        StickyListHeadersListView.OnHeaderClickListener,
        StickyListHeadersListView.OnStickyHeaderOffsetChangedListener,
        StickyListHeadersListView.OnStickyHeaderChangedListener,
        View.OnTouchListener, AdapterView.OnItemLongClickListener {


    /**
     * List built by getData on a worker thread; onPreExecute swaps in a new empty list before each
     * load, and getAdpter hands the filled one to a new adapter.
     */
    private List<ImgsFolder> imgsFolders;
    private Map<String, Integer> sectionMap;
    private int section = 0;

    /**
     * Always true here, so on Honeycomb and later the sticky header fades as it is pushed.
     */
    private boolean fadeHeader = true;

    private StickyHeaderAdapter mAdapter;

    private StickyListHeadersListView stickyList;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_photo_endtime, null);
        stickyList = (StickyListHeadersListView) view.findViewById(R.id.list);
        imgsFolders = new ArrayList<>();
        // The first load starts as soon as the view exists; the list has no adapter until
        // onPostExecute runs getAdpter.
        new FolderViewTask().execute();
        return view;
    }


    /**
     * Runs on a background thread from FolderViewTask and fills the list that its onPreExecute
     * made, so the list on screen is not touched until onPostExecute hands over the new one.
     */
    private void getData() {
        imgsFolders.clear();
        imgsFolders.addAll(ManagerDB.getInstance().findRecordEndInfo());
        sectionMap = new HashMap<String, Integer>();
        ListIterator<ImgsFolder> it = imgsFolders.listIterator();
        while (it.hasNext()) {
            ImgsFolder imgsFolderItem = it.next();
            long ym = imgsFolderItem.getEnd_time();//到期日期
            String currentTime= null;//当前日期
            String endTime = null;
            try {
                // Both dates are formatted as yyyy-MM-dd, so only the calendar day counts: a
                // record ending later today still matches, and the time of day is ignored.
                currentTime = TimeUtil.dateToString(new Date(),"yyyy-MM-dd");
                endTime = TimeUtil.longToString(ym,"yyyy-MM-dd");
            } catch (ParseException e) {
                e.printStackTrace();
            }
            // Section 0 collects records that end today and section 1 every other record, so the
            // list shows at most two header groups.
            if(currentTime.equals(endTime)){
                imgsFolderItem.setSection(0);
            }else{
                imgsFolderItem.setSection(1);
            }
        }
    }

    private void getAdpter() {
        // The trailing 1 is an extra argument to the adapter that the by-time page does not pass
        // when it builds its own.
        mAdapter = new StickyHeaderAdapter(getActivity(), imgsFolders,1);
        mAdapter.setOnFileOpearListener(new StickyHeaderAdapter.FileOpearListener() {
            @Override
            public void fileOperListener(int group) {

            }

            @Override
            public void fileHebingListener() {

            }

            // After a delete here, the by-time sibling reloads in place on the calling thread and
            // the common photo view in the grandparent reloads too. The casts assume this page
            // sits in PhotoRecordSortViewFragment, which itself sits in PhotoFragmentNew.
            @Override
            public void fileDeleteListener() {
                ((PhotoRecordSortViewFragment)getParentFragment()).getfolderView().reload(false);
                ((PhotoFragmentNew)((PhotoRecordSortViewFragment)getParentFragment()).getParentFragment()).getCommonPhotoView().reload();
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

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        //取消长按监听
        return false;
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


    @Override
    public void onStickyHeaderChanged(StickyListHeadersListView l, View header, int itemPosition, long headerId) {
    }

    @Override
    public void onStickyHeaderOffsetChanged(StickyListHeadersListView l, View header, int offset) {
        if (fadeHeader && Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            // alpha = 1 - offset / height, so an offset of 40 on a 100-px header gives 0.6, and an
            // offset equal to the height gives 0.
            header.setAlpha(1 - (offset / (float) header.getMeasuredHeight()));
        }
    }

    @Override
    public void onHeaderClick(StickyListHeadersListView l, View header, int itemPosition, long headerId, boolean currentlySticky) {

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        ImgsFolder imgsFolder = (ImgsFolder) parent.getAdapter().getItem(position);
        // In selection mode a tap only toggles this item's check; otherwise the folder is put into
        // ImgListStorage before PhotosInfoActivity starts with both extras set to 0.
        if (mAdapter.getCheckBoxShow()) {
            mAdapter.setCheck(position, imgsFolder);
        } else {
            ImgListStorage.instance().addAlreadyExistImg(imgsFolder);
            Intent intent = new Intent();
            intent.setClass(getActivity(), PhotosInfoActivity.class);
            intent.putExtra("paperItem", 0);
            intent.putExtra("MODIFYSTATE", 0);
            startActivity(intent);
        }
    }

    /**
     * Starts a new background load, and a new adapter is built when it ends, even if the same data
     * comes back.
     */
    public void reflush(){
        new FolderViewTask().execute();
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
            imgsFolders = new ArrayList<>();
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // A screen left while loading has no activity left to show the list in.
            if (isAdded()) {
                getAdpter();
            }
        }

    }

    /**
     * Null until the first load has ended and getAdpter has run.
     */
    public StickyHeaderAdapter getAdapter(){
        return mAdapter;
    }

}
