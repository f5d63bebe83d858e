/*
 * Loads a list of image paths in the background and keeps only files that still exist, as
 * ImageItems. It sorts them and groups them into sections by modification day, then shows them in
 * a sticky-header grid. onCreateView starts PhotoViewTask. Its doInBackground runs getData, and
 * its onPostExecute builds the adapter in getAdpter and tells the attached FragmentListener that
 * loading finished. A grid tap depends on the app-wide selectedtype flag: it either opens
 * ImagePagerActivity with the whole list sent as JSON, or toggles the item in resultList.
 * resultList is the shared selection that btnOpear deletes, shares or fills; update reloads the
 * data and selected clears the selection.
 */
package com.gardevik.photoexplorer;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.Toast;

import com.gardevik.photoexplorer.image.ImagePagerActivity;
import com.tonicartos.widget.stickygridheaders.StickyGridHeadersBaseAdapterWrapper;
import com.tonicartos.widget.stickygridheaders.StickyGridHeadersGridView;
import com.gardevik.photoexplorer.topnewgrid.LableListStorage;
import com.gardevik.photoexplorer.topnewgrid.OperConfirmDialog;
import com.gardevik.photoexplorer.topnewgrid.adpter.bean.ImageItem;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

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

public class CommonPhotoViewFragment extends Fragment {
    private StickyGridHeadersGridView mGridView;
    private FragmentListener listener;
    private int position;
    private String title;
    private PhotoViewTask photoViewTask;
    private static final String ARG_POSITION = "position";
    private static final String ARG_Tab = "title";
    private Dialog dialog;
    /**
     * Raw file paths for the current title, taken from label storage or from the app-wide selected
     * list; some may point to files that no longer exist.
     */
    private List<String> imageItems;
    /**
     * ImageItems built from paths whose files exist, in sorted order; this list backs the adapter
     * and is what the pager and select-all receive.
     */
    private List<ImageItem> commonImageItems;
    /**
     * Next section number to hand out; getData resets it to 1 before each load.
     */
    private int section = 1;
    /**
     * Maps a day string from paserTimeToYMs to its section number, so every item from the same day
     * shares one header.
     */
    private Map<String, Integer> sectionMap;
    private StickyGridAdapter stickyGridAdapter;
    /**
     * Current selection. Items are added and removed by toggling on tap, cleared by update,
     * selected and delete, and filled by select-all.
     */
    private ArrayList<ImageItem> resultList = new ArrayList<ImageItem>();

    /**
     * Packs position and title into the arguments bundle, which onCreate reads back. It is an
     * instance method, so a fragment must already exist to call it.
     */
    public CommonPhotoViewFragment newInstance(int position, String title) {
        CommonPhotoViewFragment fragment = new CommonPhotoViewFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_POSITION, position);
        args.putString(ARG_Tab, title);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments must already be set, as newInstance does; title later chooses which image list
        // getData loads.
        position = getArguments().getInt(ARG_POSITION);
        title = getArguments().getString(ARG_Tab);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.activity_commonphotos, null);
        mGridView = (StickyGridHeadersGridView)rootView.findViewById(R.id.asset_grid);
        // Each view creation starts a new load. The adapter is set only in onPostExecute, so the
        // grid stays empty until the background work finishes.
        new PhotoViewTask().execute(title);

        mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                StickyGridHeadersBaseAdapterWrapper wrapper =
                        (StickyGridHeadersBaseAdapterWrapper) parent.getAdapter();
                ImageItem image = (ImageItem) wrapper.getWrappedAdapter().getItem(position);

                File file = new File(image.getPath());
                if (!file.exists()){
                    Toast.makeText(getActivity(), getString(R.string.photos_no_exists), Toast.LENGTH_SHORT).show();
                } else {
                    // When the app-wide selectedtype flag is true, a tap opens the full-screen
                    // pager at the tapped position with every loaded item as JSON. When it is
                    // false, the tap toggles selection instead.
                    if(GToolApplication.getInstance().selectedtype){
                        Intent intent = new Intent();
                        intent.setClass(getActivity(), ImagePagerActivity.class);
                        intent.putExtra("position",position);
                        Gson appInfojson = new Gson();
                        Type type = new TypeToken<ArrayList<ImageItem>>() {
                        }.getType();
                        String data = appInfojson.toJson(commonImageItems, type);
                        intent.putExtra("list",data);
                        getActivity().startActivity(intent);
                    } else {
                        selectImageFromGrid(image);
                        // Reports the new selection size to the app-wide handler as message 5,
                        // with the count in arg1, only if a handler is registered.
                        Handler mHandler = GToolApplication.getInstance().handler;
                        if (mHandler != null) {
                            Message msg = mHandler.obtainMessage();
                            msg.what = 5;
                            msg.arg1 = resultList.size();
                            mHandler.sendMessage(msg);
                        }
                    }
                }
            }
        });
        return rootView;
    }

    private class PhotoViewTask extends AsyncTask<String, Integer, String> {

        @Override
        protected String doInBackground(String... params) {
            // Runs on the worker thread and fills commonImageItems and sectionMap, which
            // onPostExecute then reads on the main thread to build the adapter.
            getData(params[0]);
            return null;
        }
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // A reload started by update may find the earlier progress dialog still showing; it is
            // dismissed before a new one replaces the field.
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
            dialog = new Dialog(getActivity(),R.style.new_circle_progress);//创建自定义样式dialog
            dialog.setContentView(R.layout.layout_progressbar);
            dialog.show();
        }
        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
            // Every finished load builds a fresh adapter from the current commonImageItems, which
            // replaces any earlier one.
            getAdpter();
        }
    }

    /**
     * Formats epoch milliseconds as year, month and day with a CHINA-locale pattern in the default
     * time zone. Files modified on the same calendar day give equal strings, and getData uses that
     * string as the section key.
     */
    public static String paserTimeToYMs(long time){
        Date date = new Date(time);
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月dd日", Locale.CHINA);
        return  sdf.format(date);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // If the activity does not implement FragmentListener, the cast fails and the
            // exception is swallowed. listener then stays null, and getAdpter skips its callback.
            listener=(FragmentListener) activity;
        }catch (Exception e){

        }
    }

    /**
     * Clears the selection and reruns the load for the same title, which rebuilds the list and the
     * adapter; isUpdate is not read.
     */
    public void update(Boolean isUpdate){
        resultList.removeAll(resultList);
        PhotoViewTask photoViewTask = new PhotoViewTask();
        photoViewTask.execute(title);
    }

    /**
     * Needs a finished load, since stickyGridAdapter is assigned only in getAdpter. It empties the
     * selection and asks the adapter to redraw.
     */
    public void selected(){
        resultList.removeAll(resultList);
        stickyGridAdapter.notifyDataSetChangeds();
    }

    /**
     * type codes: 1 deletes after confirmation, 2 shows a toast, 4 shares, 5 selects all, and any
     * other value does nothing. With an empty selection only 5 runs; every other code shows the
     * no-photo toast.
     */
    public void btnOpear(int type, final Handler handler){
        if(resultList.size()<=0 && type!= 5){
            Toast.makeText(getActivity(), getString(R.string.no_photo_tools), Toast.LENGTH_SHORT).show();
        } else {
            switch (type) {
                case 1:

                    OperConfirmDialog.build(getActivity(), getString(R.string.prompt),
                            getString(R.string.delete_sure),
                            new OperConfirmDialog.OnOkClickListener() {
                                @Override
                                public void onOkClick() {
                                    // Removes each selected item that is still in the grid list
                                    // and deletes its file. Items are removed from
                                    // commonImageItems, not from resultList, so index i keeps
                                    // walking resultList in order.
                                    for(int i=0;i<resultList.size();i++){
                                        if(commonImageItems.contains(resultList.get(i))){
                                            commonImageItems.remove(resultList.get(i));
                                            File file = new File(resultList.get(i).getPath());
                                            if(file.exists()){
                                                file.delete();// 删除所选的照片文件
                                            }
                                        }
                                    }
                                    // After the files are gone, the same items are dropped from
                                    // label storage, the grid is refreshed and the selection is
                                    // cleared. The caller's handler then gets message 1.
                                    LableListStorage.instance().imgRemove(resultList);// 删除标签中的图片
                                    stickyGridAdapter.notifyDataSetChanged();
                                    resultList.removeAll(resultList);

                                    Message msg = handler.obtainMessage();
                                    msg.what = 1;
                                    handler.sendMessage(msg);
                                }
                            }).show();
                    break;
                case 2:
                    Toast.makeText(getActivity(), getString(R.string.expect),Toast.LENGTH_SHORT).show();
                    break;

                case 4:
                    // Exactly one selected item is sent with ACTION_SEND; two or more go through
                    // ACTION_SEND_MULTIPLE.
                    if(resultList.size()==1){
                        shareSingleImage();
                    } else {
                        shareMultipleImage();
                    }

                    break;

                case 5:// 全选

                    // Select-all replaces the selection with every loaded item rather than adding
                    // to it, so nothing is listed twice.
                    resultList.removeAll(resultList);
                    resultList.addAll(commonImageItems);
                    stickyGridAdapter.selectAll(resultList);

                    break;
                default:
                    break;
            }
        }
    }

    /**
     * 获取数据
     * @param title
     */
    private void getData(String title){
        // The two fixed titles read their path list from the label map keyed by title. A missing
        // map or entry gives an empty list. Any other title uses the app-wide seletedimageItems.
        if(title.equals("全部图片")||title.equals("未标记图片")){
            if(LableListStorage.instance().getlablesToImgMap()==null
                    || LableListStorage.instance().getlablesToImgMap().get(title)==null) {
                imageItems = new ArrayList<String>();
            } else
                imageItems = LableListStorage.instance().getlablesToImgMap().get(title);
        } else {
            imageItems = GToolApplication.getInstance().seletedimageItems;
        }


        // Section numbering restarts at 1 on every load, so repeated updates do not keep counting
        // upward.
        section = 1;
        sectionMap = new HashMap<String, Integer>();
        commonImageItems = new ArrayList<ImageItem>();
        for (int i = 0; i < imageItems.size(); i++) {
            File file = new File(imageItems.get(i));
            // Paths whose file no longer exists are skipped, so commonImageItems can be shorter
            // than imageItems.
            if (file.exists()){
                ImageItem mImageItem = new ImageItem();
                mImageItem.setCurtime(paserTimeToYMs(file.lastModified()));
                mImageItem.setName(file.getName());
                mImageItem.setPath(imageItems.get(i));
                mImageItem.setTime(file.lastModified());
                commonImageItems.add(mImageItem);
            }
        }
        // Collections.sort is stable, so YMComparator sets the final order. Items equal under it
        // keep the order that IMGComparator gave them.
        Collections.sort(commonImageItems, new IMGComparator());
        Collections.sort(commonImageItems, new YMComparator());

        // Sections are numbered by first appearance of each day string in sorted order; for
        // example, days A, A, B, A get sections 1, 1, 2, 1.
        ListIterator<ImageItem> it = commonImageItems.listIterator();
        while (it.hasNext()) {
            ImageItem mImageItem = it.next();
            String ym = mImageItem.getCurtime();
            if (!sectionMap.containsKey(ym)) {
                mImageItem.setSection(section);
                sectionMap.put(ym, section);
                section++;
            } else {
                mImageItem.setSection(sectionMap.get(ym));
            }
        }
    }

    private void getAdpter(){

        // The adapter receives the grid itself as well as the items.
        stickyGridAdapter = new StickyGridAdapter(getActivity(), commonImageItems, mGridView);
        mGridView.setAdapter(stickyGridAdapter);
        /**
         * 动态计算 列数
         */
        mGridView.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @SuppressWarnings("deprecation")
                    @TargetApi (Build.VERSION_CODES.JELLY_BEAN)
                    @Override
                    public void onGlobalLayout() {
                        final int width = mGridView.getWidth();
                        final int height = mGridView.getHeight();
                        final int desiredWidth = getResources().getDimensionPixelOffset(
                                R.dimen.image_size);

                        // Columns is width divided by the preferred size; with width 1080, size
                        // 300 and spacing 10, columns is 3 and itemWidth is (1080 - 20) / 3 = 353.
                        // A grid narrower than one image, as on a first layout of width 0, gives
                        // no columns and leaves the item size as it is.
                        int columns = width / desiredWidth;
                        if (columns > 0) {
                            int spicing = getResources().getDimensionPixelOffset(
                                    R.dimen.space_size);
                            int itemWidth = (width - (columns - 1) * spicing) / columns;

                            stickyGridAdapter.setItemSize(itemWidth);
                        }
                        // removeOnGlobalLayoutListener exists from API 16; older versions use the
                        // deprecated removeGlobalOnLayoutListener.
                        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN){
                            mGridView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        } else {
                            mGridView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                        }
                    }
                });

        // Tells the host that the page at this position finished loading, always passing true.
        if(listener!=null){
            listener.onFragmentClickListener(position,true);
        }

    }

    /**
     * 点击选中图片
     * @param mImageItem
     */
    private void selectImageFromGrid(ImageItem mImageItem) {
        // Toggles by equality: tapping an item already in resultList removes it, otherwise it is
        // added. The adapter is told about the item either way so it can redraw its selected
        // state.
        if (resultList.contains(mImageItem)) {
            resultList.remove(mImageItem);
        } else {
            resultList.add(mImageItem);
        }
        stickyGridAdapter.select(mImageItem);
    }

    /*分享多张图片*/
    private void shareMultipleImage(){

        // Builds one file Uri for each selected item, in selection order.
        ArrayList<Uri> mArrayUri = new ArrayList();
        Uri imageUri;
        for(int i=0;i<resultList.size();i++) {
            imageUri = Uri.fromFile(new File(resultList.get(i).getPath()));
            mArrayUri.add(imageUri);
        }
        Intent mShareIntent = new Intent();
        mShareIntent.setAction(Intent.ACTION_SEND_MULTIPLE);//设置分享行为
        mShareIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, mArrayUri);//添加分享内容
        mShareIntent.setType("image/*");//设置分享内容的类型
        //创建分享的Dialog
        mShareIntent =Intent.createChooser(mShareIntent,getString(R.string.send_out)  );
        this.getActivity().startActivity(mShareIntent);

    }

    /*分享单张图片*/
    public void shareSingleImage() {
        // Expects at least one selected item, since it reads resultList.get(0); btnOpear calls it
        // only when exactly one is selected.
        Intent mShareIntent = new Intent();
        mShareIntent.setAction(Intent.ACTION_SEND);//设置分享行为
        Uri imageUri = Uri.fromFile(new File(resultList.get(0).getPath()));
        mShareIntent.putExtra(Intent.EXTRA_STREAM, imageUri);//添加分享内容
        mShareIntent.setType("image/*");//设置分享内容的类型
        //创建分享的Dialog
        mShareIntent =Intent.createChooser(mShareIntent,getString(R.string.send_out));
        startActivity(mShareIntent);
    }
}
