/*
 * Shows one folder's photos in a two-column grid and lets the user add or delete them. On attach
 * it takes its list from ImgListStorage, picked by the host activity's modify state. getData drops
 * entries whose files are gone and wires the grid. The add button opens a popup that starts the
 * camera (request 10010) or the multi-image selector (10012). Their results go to dataUpdate,
 * which merges them into the shared list and, for a folder, saves them through LitePal. Delete
 * mode is the deleteImg flag on GToolApplication, toggled by the delete button: a tap then removes
 * the record and, if no other record uses it, the file; otherwise a tap opens ImagePagerActivity.
 */
package com.gardevik.photoexplorer;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.GridView;
import android.widget.Toast;

import com.gardevik.photoexplorer.camera.CameraActivity;
import com.gardevik.photoexplorer.camera.customview.SelectPicPopupWindow;
import com.gardevik.photoexplorer.db.ImgsFolder;
import com.gardevik.photoexplorer.db.ImgsInfo;
import com.gardevik.photoexplorer.db.ManagerDB;
import com.gardevik.photoexplorer.gson.ImgGson;
import com.gardevik.photoexplorer.image.ImagePagerActivity;
import com.gardevik.photoexplorer.multi_image_selector.MultiImageSelectorActivity;
import com.gardevik.photoexplorer.topnewgrid.GIMGPathConfig;
import com.gardevik.photoexplorer.topnewgrid.adpter.ImageGridAdapter;
import com.gardevik.photoexplorer.util.ImgListStorage;
import com.gardevik.photoexplorer.util.MediaDataUpdate;
import com.gardevik.photoexplorer.util.UriToFilepathUtil;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.litepal.crud.DataSupport;

public class ImageInfoFragment extends Fragment implements OnClickListener {

    private View mMainView;
    private GridView mGridView;
    private List<ImgsInfo> imageList;
    private int mGridWidth,mGridHeight;
    private ImageGridAdapter mImageAdapter;
    private Context mContext;
    private Button add;
    private Button btnDelete;
    private static ArrayList<Map<String, Object>> mlistItems;

    private SelectPicPopupWindow menuWindow;

    private PhotosInfoActivity photosInfoActivity;

    /**
     * 为弹出窗口实现监听类
     */
    private OnClickListener itemsOnClick = new OnClickListener() {

        public void onClick(View v) {
            // The popup is closed before either activity starts, so it is not left open when the
            // user returns.
            menuWindow.dismiss();
            switch (v.getId()) {
                case R.id.btn_take_photo:
                    //拍照
                    try{
                        showCameraActivity();
                    }catch (Exception e){

                    }
                    break;
                case R.id.btn_pick_photo:
                    //从图册里选择图片
                    ArrayList<String> urllist = new ArrayList<>();
                    // Hands the selector the paths already in the grid under "data".
                    for (ImgsInfo img :imageList){
                        urllist.add(img.getImg_url());
                    }
                    Intent intented = new Intent(getActivity(), MultiImageSelectorActivity.class);
                    intented.putStringArrayListExtra("data", urllist);
                    // 是否显示调用相机拍照
                    intented.putExtra("show_camera", false);
                    startActivityForResult(intented, 10012);
                    break;
                default:
                    break;
            }
        }

        private void showCameraActivity() {
            Intent intent = new Intent();
            intent.setClass(getActivity(),CameraActivity.class);
            // Tells CameraActivity which screen launched it, through the "update" extra.
            intent.putExtra("update", "ImageInfoFragment");
            startActivityForResult(intent, 10010);
        }

    };

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mContext = activity.getApplicationContext();
        // The host must be a PhotosInfoActivity; this cast fails for any other activity.
        photosInfoActivity = (PhotosInfoActivity) activity;
        // State 0 or 2 shows the images already stored, state 1 the ones just added. Any other
        // state leaves imageList null, and getData then uses an empty list.
        if(photosInfoActivity.getModifyState() == 0
                || photosInfoActivity.getModifyState() == 2){
            imageList = ImgListStorage.instance().getAlreadyExistImg();
        }else  if(photosInfoActivity.getModifyState() == 1) {
            imageList = ImgListStorage.instance().getRecentImgAdd();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @SuppressLint("NewApi")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        mMainView = inflater.inflate(R.layout.imageinfo_frament, container,
                false);

        mGridView = (GridView) mMainView.findViewById(R.id.grid);
        mGridView.setOverScrollMode(GridView.OVER_SCROLL_NEVER);
        add = (Button) mMainView.findViewById(R.id.add);
        btnDelete = (Button)mMainView.findViewById(R.id.delete);
        btnDelete.setOnClickListener(this);
        // Must run after the grid and delete button are looked up, since it sets the adapter and
        // grid listeners.
        getData();

        add.setOnClickListener(this);
        return mMainView;
    }

    private void getData() {
        mImageAdapter = new ImageGridAdapter(mContext);
        if(imageList == null){
            imageList = new ArrayList<>();
        }

        // An iterator is used so entries can be removed during the loop. Each entry whose file is
        // missing is also deleted from the database.
        Iterator<ImgsInfo> iterator = imageList.iterator();
        while (iterator.hasNext()){
            ImgsInfo temp = iterator.next();
            File file = new File(temp.getImg_url());
            if(!file.exists()){
                temp.delete();
                iterator.remove();
            }
        }
        mImageAdapter.setData(imageList);
        mGridView.setAdapter(mImageAdapter);
        // Item size depends on the grid's measured width, which is only known after the first
        // layout pass.
        mGridView.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
                    public void onGlobalLayout() {
                        int width = mGridView.getWidth();
                        int height = mGridView.getHeight();
                        mGridWidth = width;
                        mGridHeight = height;
                        int col = 2;

                        int colSpace = getResources().getDimensionPixelOffset(
                                R.dimen.space_size);
                        if (col > 0) {
                            // Two columns with one gap between them: width 1000 and gap 10 give
                            // (1000 - 10) / 2 = 495 px per item, and a height of 495 * 1.3 =
                            // 643.5, truncated to 643.
                            int itemWidth = (width - (col - 1) * colSpace) / col;
                            mImageAdapter.setItemSize(
                                    itemWidth,
                                    (int) (itemWidth * 1.3));
                        }

                        // The listener is removed after the first pass, so the item size is
                        // computed once. removeOnGlobalLayoutListener exists only from Jelly Bean,
                        // so older versions use the deprecated name.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                            mGridView.getViewTreeObserver()
                                    .removeOnGlobalLayoutListener(this);
                        } else {
                            mGridView.getViewTreeObserver()
                                    .removeGlobalOnLayoutListener(this);
                        }
                    }
                });

        mGridView.setOnItemClickListener(new OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int pos,
                                    long id) {
                if(GToolApplication.getInstance().deleteImg){
                    ImgsInfo item = (ImgsInfo) adapterView.getAdapter().getItem(pos);
                    // The item leaves the shared list before the adapter is notified below, so the
                    // grid drops it at once.
                    imageList.remove(item);

                    // Only files under the app's own root folder are ever deleted from disk;
                    // picked gallery files stay.
                    if(item.getImg_url().startsWith(GIMGPathConfig.instance().getRootDir())) {
                        // A count of one or less means this record is the last one pointing at the
                        // file, so removing the file breaks no other record.
                        if (ManagerDB.getInstance().getImgsCounts(item.getImg_url()) <= 1) {
                                        //没有其他记录引用时删除图片文件
                            File file = new File(item.getImg_url());
                            if (file.exists()) {
                                file.delete();
                                // Tells the media store the file is gone, so the system gallery
                                // stops listing it.
                                MediaDataUpdate.updateGallery(item.getImg_url());
                            }
                        }
                    }
                    // The item is removed from the recent-additions list and from the database as
                    // well as from the grid list.
                    ImgListStorage.instance().RecentImgDelete(item);
                    item.delete();

                    //更新列表
                    mImageAdapter.notifyDataSetChanged();
                    // Once the list is empty, the button label goes back to the delete text.
                    if(imageList.size() == 0){
                        btnDelete.setText(getString(R.string.delete));
                    }

                }else {
                    // The pager reads the same list through ImgListStorage and opens at the tapped
                    // position.
                    ImgListStorage.instance().setPagerData(imageList);
                    Intent intent = new Intent();
                    intent.setClass(getActivity(), ImagePagerActivity.class);
                    intent.putExtra("position", pos);
                    intent.putExtra("paperItem", photosInfoActivity.getPaperItem());
                    // The folder is sent as a Gson string only when one is set.
                    if (ImgListStorage.instance().getmImgsFolder() != null)
                        intent.putExtra("folderInfo", ImgGson.getFolderToString(ImgListStorage.instance().getmImgsFolder()));
                    getActivity().startActivity(intent);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.add:
                //hide delete button;
                hideDeleteBtn();

                //显示窗口
                menuWindow = new SelectPicPopupWindow(getActivity(), itemsOnClick);
                menuWindow.showAtLocation((View) getActivity().findViewById(R.id.root_view),
                        Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0); //设置layout在PopupWindow中显示的位置

                break;

            case R.id.delete:
                // Taps are ignored while the grid is empty.
                if(imageList.size() == 0){
                    break;
                }
                // The button label doubles as the mode: the delete text means delete mode is off,
                // so this tap turns it on.
                if(btnDelete.getText().equals(getString(R.string.delete))){
                                //修改显示状态
                    GToolApplication.getInstance().deleteImg = true;
                    mImageAdapter.notifyDataSetChanged();
                    btnDelete.setText(getString(R.string.un_delete));
                }else{
                    hideDeleteBtn();
                    btnDelete.setText(getString(R.string.delete));
                }

                break;
            default:
                break;
        }
    }


    public void dataUpdate(List<ImgsInfo> imgsList,int DefaultFolder) {
        // Folder 0 prepends the new images, newest first, ahead of the existing ones; folder 1
        // replaces the list with imgsList. A copy is worked on, since the caller may hand in the
        // shared list that imageList itself is.
        imgsList = new ArrayList<>(imgsList);
        // Example: with imageList [A, B] and new [C, D] in mode 0, the list becomes [D, C, A, B].
        if(DefaultFolder == 0){
            Collections.reverse(imgsList);
            if(imageList != null)
            imgsList.addAll(imageList);
        }
        List<ImgsInfo> saveList = new ArrayList<>();
        saveList.addAll(imgsList);
        // clear plus addAll keeps the same list object the adapter holds, so notifyDataSetChanged
        // sees the new contents. imageList must already exist, which getData ensures.
        imageList.clear();
        imageList.addAll(imgsList);

        // The database is written only when initPaperItem returns 0 and ImgListStorage has a
        // current folder.
        if(photosInfoActivity.initPaperItem() == 0){
            ImgsFolder folder = ImgListStorage.instance().getmImgsFolder();
            if(folder != null){
                if(DefaultFolder ==1){//先删除该文件夹的旧数据
                    // Mode 1 deletes all the folder's stored images first, then saves the new
                    // list, so the folder ends up holding exactly that list.
                    DataSupport.deleteAll(ImgsInfo.class,"imgsfolder_id = ?",
                            ""+folder.getId());
                }else {
                    // Mode 0 saves the whole merged list again, the earlier images together with
                    // the new ones.
                    saveList.clear();
                    saveList.addAll(imageList);
                }


                DataSupport.saveAll(saveList);
                folder.setImgsInfoList(saveList);
                folder.save();
            }
        }

        mImageAdapter.notifyDataSetChanged();
    }


    /**
     * 处理接收图片拍照或从图册返回的结果。
     */

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
            case 10010:
                if (data != null) {
                    // The camera result is read from ImgListStorage's recent additions, not from
                    // the intent; the intent only needs to be non-null.
                    List<ImgsInfo> imgsList = ImgListStorage.instance().getRecentImgAdd();
                    dataUpdate(imgsList,0);
                }
                break;
            case 10011:
                if (data != null) {
                    Uri selectedImage = data.getData();
                    if (selectedImage != null) {
                        String sdkVersion = Build.VERSION.SDK;
                        Log.d("sdkVersion:" ,String.valueOf(sdkVersion));
                        Log.d("KITKAT:" ,String.valueOf(Build.VERSION_CODES.KITKAT));
                        // Build.VERSION.SDK is a string and is parsed here. From KitKat (19) on, a
                        // picked Uri needs a different lookup to reach a file path.
                        if(Integer.valueOf(sdkVersion) >= Build.VERSION_CODES.KITKAT){
                            String filePath = UriToFilepathUtil.getPath_above19(getActivity(), selectedImage);
                            if(filePath != null) {
                                ImgsInfo item = new ImgsInfo();
                                item.setImg_url(filePath);
                                // The pick time is "now" in the same format IMGInfoComparator
                                // relies on, and one picked image replaces the list (mode 1).
                                SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                                Date curDate = new Date();
                                String strDate = df.format(curDate);
                                item.setImg_curtime(strDate);
                                List<ImgsInfo> imgsList = new ArrayList<>();
                                imgsList.add(item);
                                dataUpdate(imgsList,1);
                            }
                        }else{
                            String filePath = UriToFilepathUtil.getFilePath_below19(selectedImage, getActivity());
                            if(filePath != null) {
                                ImgsInfo item = new ImgsInfo();
                                item.setImg_url(filePath);
                                SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                                Date curDate = new Date();
                                String strDate = df.format(curDate);
                                item.setImg_curtime(strDate);
                                List<ImgsInfo> imgsList = new ArrayList<>();
                                imgsList.add(item);
                                dataUpdate(imgsList,1);
                            }
                        }

                    }else {
                        Toast.makeText(getActivity(), "从相册获取图片失败", Toast.LENGTH_LONG).show();
                    }

                }
                break;
            case 10012:
                if (data != null){
                    ArrayList<String> resultList = data.getStringArrayListExtra("data");
                    List<ImgsInfo> imgs = new ArrayList<>();
                    for (String item :resultList ){
                        ImgsInfo imgsInfo = new ImgsInfo();
                        imgsInfo.setImg_url(item);
                        File file = new File(item);
                        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                        Date curDate = new Date();
                        // Paths whose files no longer exist are skipped. The time stored is the
                        // file's last-modified time, not the time of picking.
                        if(file.exists()){
                            String strDate = df.format(file.lastModified());
                            imgsInfo.setImg_curtime(strDate);
                            imgs.add(imgsInfo);
                        }

                    }
                    if(imgs !=null){
                        //list 按照时间排序
                        Collections.sort(imgs,new IMGInfoComparator());
                        dataUpdate(imgs,1);
                    }

                }
                break;
            default:
                break;
        }

    }



    /**
     * 隐藏删除按钮。
     */
    private void hideDeleteBtn(){
        // The grid is redrawn only when the mode actually changes.
        if(GToolApplication.getInstance().deleteImg){
            GToolApplication.getInstance().deleteImg = false;
            mImageAdapter.notifyDataSetChanged();
        }
    }

    public List<ImgsInfo> getImgList(){
        // Returns the live list the grid shows; changes made through it show in the grid on the
        // next refresh.
        return imageList;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

}
