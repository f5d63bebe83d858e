/*
 * Shows image files in a grid grouped under day headers and opens a full-screen pager when one is
 * tapped. PhotoViewTask drives loading: it shows a progress dialog on the UI thread, runs getData
 * in the background, then calls getAdpter back on the UI thread. getData merges paths stored under
 * a label with image records from the database, keeps only files that still exist, sorts them and
 * assigns day section numbers. The resulting commonImageItems list is shared by the adapter and
 * the click handler, so selected() and clicks depend on a load having finished.
 */
package com.gardevik.photoexplorer.baseFragment;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Toast;

import com.gardevik.photoexplorer.FragmentListener;
import com.gardevik.photoexplorer.R;
import com.gardevik.photoexplorer.StickyGridAdapter;
import com.gardevik.photoexplorer.YMComparator;
import com.gardevik.photoexplorer.db.ImgsInfo;
import com.gardevik.photoexplorer.db.ManagerDB;
import com.gardevik.photoexplorer.image.ImagePagerActivity;
import com.tonicartos.widget.stickygridheaders.StickyGridHeadersBaseAdapterWrapper;
import com.tonicartos.widget.stickygridheaders.StickyGridHeadersGridView;
import com.gardevik.photoexplorer.topnewgrid.LableListStorage;
import com.gardevik.photoexplorer.topnewgrid.adpter.bean.ImageItem;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.ListIterator;
import java.util.Locale;
import java.util.Map;

public class CommonPhotoViewFragmentNew extends Fragment {
    private static final String ARG_POSITION = "position";


    private static final String ARG_Tab = "title";


    private StickyGridHeadersGridView mGridView;
    private StickyGridAdapter stickyGridAdapter;
    private List<ImgsInfo> imageItems;

    /**
     * Maps each day string to its section number and is rebuilt on every load.
     */
    private Map<String, Integer> sectionMap;
    private int section = 1;//use like:ID
    private ArrayList<ImageItem> resultList = new ArrayList<>();


    private Context mContext;
    private Dialog dialog;
    private List<ImageItem> commonImageItems;
    private FragmentListener listener;
    private PhotoViewTask photoViewTask;


    public CommonPhotoViewFragmentNew() {
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with a null root, so the layout's own root parameters are not applied against
        // the container.
        View view = inflater.inflate(
                R.layout.activity_commonphotos, null);
        mGridView = (StickyGridHeadersGridView) view.findViewById(R.id.asset_grid);

        // Loading starts as soon as the view is created; the grid has no adapter until the task's
        // onPostExecute runs.
        new PhotoViewTask().execute();

        mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                StickyGridHeadersBaseAdapterWrapper adapterWrapper = (StickyGridHeadersBaseAdapterWrapper) parent.getAdapter();
                // The sticky-header wrapper sits between the grid and the real adapter, so the
                // item is read from the wrapped StickyGridAdapter.
                ImageItem imageItem = (ImageItem) adapterWrapper.getWrappedAdapter().getItem(position);
                File file = new File(imageItem.getPath());
                // A file deleted since loading only produces a toast, and the pager is not opened.
                if (!file.exists()) {
                    Toast.makeText(mContext,getString(R.string.photos_no_exists),Toast.LENGTH_SHORT).show();
                } else {
                    Intent intent = new Intent();
                    intent.setClass(mContext, ImagePagerActivity.class);
                    intent.putExtra("position", position);
                    Gson gson = new Gson();
                    Type type = new TypeToken<ArrayList<ImageItem>>() {
                    }.getType();
                    // The whole list is serialised with Gson for the pager, and the clicked
                    // position is passed alongside it as the start index.
                    String json = gson.toJson(commonImageItems, type);
                    intent.putExtra("paperItem", 3);
                    intent.putExtra("list", json);
                    mContext.startActivity(intent);
                }
            }
        });
        return view;
    }

    /**
     * Formats a millisecond timestamp as a calendar-day string in the default time zone; getData
     * groups items by this string, so files changed on the same day share a section.
     */
    public static String paserTimeToYMs(long time) {
        Date date = new Date(time);
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月dd日", Locale.CHINA);
        return sdf.format(date);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        mContext = activity;

        try {
            // If the activity does not implement FragmentListener, the ClassCastException is
            // swallowed and listener stays null.
            listener = (FragmentListener)activity;
        } catch (Exception e) {
        }
    }


    /**
     * Empties resultList and refreshes the grid; stickyGridAdapter is only created after the first
     * load, so calling this earlier throws a NullPointerException.
     */
    public void selected() {
        resultList.removeAll(resultList);
        stickyGridAdapter.notifyDataSetChangeds();
    }


    /**
     * 读取标签中的旧图片和数据库中的图片，并按日期分组
     */
    private void getData() {
        // Old label images are added before database images, so they come first within their day
        // in the grid and in the pager list.
        List<ImageItem> imgs = oldImageData();
        imageItems = new ArrayList<>();
        imageItems.addAll(ManagerDB.getInstance().findImgInfo());

        // Resetting the counter and map on each run makes a reload renumber sections from 1
        // instead of continuing the old numbering.
        section=1;
        sectionMap = new HashMap<>();
        commonImageItems = new ArrayList<>();
        if (imgs != null && imgs.size() > 0) {
            commonImageItems.addAll(imgs);
        }

        for (int i = 0; i < imageItems.size(); i++) {
            File file = new File(imageItems.get(i).getImg_url());
            // Database records whose file no longer exists are dropped here rather than shown as
            // broken cells.
            if(file.exists()){
                ImageItem mimageItem = new ImageItem();
                mimageItem.setCurtime(paserTimeToYMs(file.lastModified()));
                mimageItem.setName(file.getName());
                mimageItem.setPath(imageItems.get(i).getImg_url());
                mimageItem.setTime(file.lastModified());
                commonImageItems.add(mimageItem);
            }

        }

        // Newest day first, so each day's photos stand together under one header; the sort is
        // stable, so within a day the label images still come first.
        Collections.sort(commonImageItems, new YMComparator());
        ListIterator<ImageItem> iterator = commonImageItems.listIterator();

        while (iterator.hasNext()) {
            ImageItem mImageItem = iterator.next();
            String ym = mImageItem.getCurtime();

            // Sections number in order of first appearance of each day, e.g. days A, A, B get 1,
            // 1, 2.
            if (!sectionMap.containsKey(ym)) {
                mImageItem.setSection(section);
                sectionMap.put(ym, section);
                section++;
            } else {
                mImageItem.setSection(sectionMap.get(ym));
            }
        }
    }

    private void getAdpter() {
        // A new adapter replaces any earlier one, so after reload the grid shows the freshly built
        // list.
        stickyGridAdapter = new StickyGridAdapter(mContext, commonImageItems, mGridView);
        mGridView.setAdapter(stickyGridAdapter);
        mGridView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                Picasso picasso = Picasso.with(mContext);
                // Picasso requests tagged with mContext keep loading while the grid is idle or
                // being dragged by touch, and pause during a fling.
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE ||
                        scrollState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL) {
                    picasso.resumeTag(mContext);
                } else {
                    picasso.pauseTag(mContext);
                }

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }
        });


        // The column size can only be computed after layout has given the grid a real width, so it
        // waits for the next global layout pass.
        mGridView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
            @Override
            public void onGlobalLayout() {
                int mWidth = mGridView.getWidth();
                int mHeight = mGridView.getHeight();
                int desireSize = getResources().getDimensionPixelOffset(R.dimen.image_size);
                // Example: width 1080, image_size 300 and space_size 10 give 3 columns and a
                // column width of (1080 - 20) / 3 = 353.
                int numCount = mWidth / desireSize;
                int columnSpace = getResources().getDimensionPixelOffset(R.dimen.space_size);
                //最好设定个范围值，不然异常大的时候会造成拉伸,暂时没想到合理的范围
                if (numCount > 0) {
                    int columnWidth = (mWidth - ((numCount - 1) * columnSpace)) / numCount;
                    stickyGridAdapter.setItemSize(columnWidth);
                }

                // The listener removes itself after one pass so sizing runs once; the removal
                // method was renamed in API 16, hence the version split.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    mGridView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                } else {
                    mGridView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                }
            }
        });
    }

    /**
     * Runs the full load again, including a fresh progress dialog and a new adapter.
     */
    public void reload() {
        new PhotoViewTask().execute();
    }

    /**
     * Builds items from the paths stored under one fixed label key, skipping files that no longer
     * exist; it returns an empty list, never null, when the map or key is absent.
     */
    private List<ImageItem> oldImageData() {

        List<String> oldImageDatas = new ArrayList<>();
        List<ImageItem> oldImageItem = new ArrayList<>();

        if (LableListStorage.instance().getlablesToImgMap() != null && LableListStorage.instance().getlablesToImgMap().get("全部图片") != null) {
            oldImageDatas = LableListStorage.instance().getlablesToImgMap().get("全部图片");

        }

        for (String imgurl : oldImageDatas) {

            File file = new File(imgurl);
            if (file.exists()) {
                ImageItem mimageItem = new ImageItem();
                mimageItem.setCurtime(paserTimeToYMs(file.lastModified()));
                mimageItem.setName(file.getName());
                mimageItem.setPath(imgurl);
                mimageItem.setTime(file.lastModified());
                oldImageItem.add(mimageItem);
            }


        }

        if (oldImageItem != null && oldImageItem.size() == 0) {
            oldImageItem = new ArrayList<>();

        }

        return oldImageItem;
    }

    /**
     * Only getData runs off the UI thread, and the dialog and adapter are touched only in the
     * UI-thread callbacks.
     */
    private class PhotoViewTask extends AsyncTask<String, Integer, String> {
        @Override
        protected String doInBackground(String... params) {
            getData();
            return null;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // An earlier dialog still showing, for example from an overlapping reload, is
            // dismissed before being replaced so it is not left orphaned on screen.
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
            dialog = new Dialog(mContext, R.style.new_circle_progress);
            dialog.setContentView(R.layout.layout_progressbar);
            dialog.show();


        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
            // The adapter is bound only here, after getData has filled commonImageItems.
            getAdpter();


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


}
