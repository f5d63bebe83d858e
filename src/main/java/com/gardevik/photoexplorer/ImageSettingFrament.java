/*
 * Edits the shared attributes of a photo group (address, task, type, notes, end date and drawing
 * path) and saves them with the group's images. On open, the fields are filled from the folder
 * held by ImgListStorage, or from the last values stored in SharedPreferencesUtil when there is no
 * folder. Each row opens an editor activity under its own request code, and onActivityResult
 * writes the returned "result" string back into the matching field and label. save() starts
 * SaveTask, which calls insertImg off the UI thread to insert a new folder or update, and
 * optionally merge into, the current one. It then broadcasts, finishes the host and shows a toast.
 */
package com.gardevik.photoexplorer;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fourmob.datetimepicker.date.DatePickerDialog;
import com.gardevik.photoexplorer.common.ImgInfoRetCode;
import com.gardevik.photoexplorer.db.ImgsFolder;
import com.gardevik.photoexplorer.db.ImgsInfo;
import com.gardevik.photoexplorer.db.ManagerDB;
import com.gardevik.photoexplorer.gson.ImgGson;
import com.gardevik.photoexplorer.util.BadgeViewUtil;
import com.gardevik.photoexplorer.util.DbInfoSavePost;
import com.gardevik.photoexplorer.util.FileStorage;
import com.gardevik.photoexplorer.util.ImgListStorage;
import com.gardevik.photoexplorer.util.LoadingDialog;
import com.gardevik.photoexplorer.util.SharedPreferencesUtil;
import com.gardevik.photoexplorer.util.TimeUtil;
import com.gardevik.photoexplorer.util.WaterMarkView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.litepal.crud.DataSupport;

/**
 * Host activity must be a PhotosInfoActivity; the cast in onAttach fails otherwise.
 */
public class ImageSettingFrament extends Fragment implements View.OnClickListener, DatePickerDialog.OnDateSetListener {

    private View mMainView;

    private Context mContext;
    private PhotosInfoActivity photosInfoActivity;

    private TextView img_address;
    private TextView img_task;
    private TextView img_type;
    private TextView img_details;
    private TextView img_endtime;

    private RelativeLayout rel_img_address;
    private RelativeLayout rel_img_task;
    private RelativeLayout rel_img_type;
    private RelativeLayout rel_img_details;
    private RelativeLayout rel_endtime;

    private ImageView imgLocation;

    /**
     * Kept only so the running save task has a reference; a new task replaces it on every save().
     */
    private SaveTask mSavetask;
    /**
     * Drawing path carried to PhotoLocationActivity and back; it is written to the folder on every
     * save but never shown in a label.
     */
    private String dwgPath;

    private List<ImgsInfo> imageList;
    private ImgsFolder iFolder;

    private BadgeViewUtil badgeViewUtilDwg_Path;
    private BadgeViewUtil badgeViewUtilEnd_Time;

    /**
     * Raw strings for address, task and type that ImgGson turns into label text. They are kept
     * apart from the labels because the saved folder stores these raw values, not the displayed
     * text.
     */
    private String address_result = "";
    private String task_result = "";
    private String type_result = "";

    private DatePickerDialog datePickerDialog;

    public static final String DATEPICKER_TAG = "datepicker";
    public static final String TIMEPICKER_TAG = "timepicker";
    /**
     * Broadcast action sent after every save that was not cancelled, whether it succeeded or
     * failed.
     */
    public static final String action = "demo.broadcast.action";


    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The application context outlives the activity, so it is the one kept here.
        mContext = activity.getApplicationContext();
        photosInfoActivity = (PhotosInfoActivity) activity;
        // Read before onCreateView, where a null folder means fields are prefilled from
        // preferences instead.
        iFolder = ImgListStorage.instance().getmImgsFolder();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mMainView = inflater.inflate(R.layout.imagesetting_frament, container, false);

        img_address = (TextView) mMainView.findViewById(R.id.img_address);
        img_task = (TextView) mMainView.findViewById(R.id.img_task);
        img_type = (TextView) mMainView.findViewById(R.id.img_type);
        img_details = (TextView) mMainView.findViewById(R.id.img_details);
        img_endtime = (TextView) mMainView.findViewById(R.id.img_endtime);

        rel_img_address = (RelativeLayout) mMainView.findViewById(R.id.rel_img_address);
        rel_img_task = (RelativeLayout) mMainView.findViewById(R.id.rel_img_task);
        rel_img_type = (RelativeLayout) mMainView.findViewById(R.id.rel_img_type);
        rel_img_details = (RelativeLayout) mMainView.findViewById(R.id.rel_img_details);
        rel_endtime = (RelativeLayout) mMainView.findViewById(R.id.rel_endtime);

        imgLocation = (ImageView) mMainView.findViewById(R.id.img_location);

        badgeViewUtilDwg_Path = new BadgeViewUtil();
        badgeViewUtilEnd_Time = new BadgeViewUtil();
        // Badges are tied to preference keys; the matching badgeViewHide calls in onClick use the
        // same keys.
        badgeViewUtilDwg_Path.badgeViewShow(getActivity(), imgLocation, SharedPreferencesUtil.DWG_PATH);
        badgeViewUtilEnd_Time.badgeViewShow(getActivity(), rel_endtime, SharedPreferencesUtil.END_TIME);

        if (iFolder != null) {
            dwgPath = iFolder.getDwgpath();
            address_result = iFolder.getImgs_address();
            img_address.setText(ImgGson.getAddress(address_result));
            task_result = iFolder.getImgs_task_gson();
            img_task.setText(ImgGson.getTask(task_result));
            type_result = iFolder.getImgs_type_gson();
            img_type.setText(ImgGson.getType(type_result));
            img_details.setText(iFolder.getImgs_extra());

            // A ParseException leaves the end-time label at its layout default.
            try {

                String endTime = TimeUtil.longToString(iFolder.getEnd_time(), "yyyy年MM月dd日");

                // An end time that formats to the epoch date is treated as unset and shown blank.
                if (endTime == null || endTime.equals("1970年01月01日")) {
                    endTime = "";
                }

                img_endtime.setText(endTime);
            } catch (ParseException e) {
                e.printStackTrace();
            }

        } else {

            // Without a folder, the last values saved by insertImg through
            // SharedPreferencesUtil.setImgInfo are reused as defaults. The end time is not among
            // them, so it starts empty.
            address_result = SharedPreferencesUtil.getImgInfo_address();
            task_result = SharedPreferencesUtil.getImgInfo_task();
            type_result = SharedPreferencesUtil.getImgInfo_type();
            String extra = SharedPreferencesUtil.getImgInfo_comments();

            img_address.setText(ImgGson.getAddress(address_result));
            img_task.setText(ImgGson.getTask(task_result));
            img_type.setText(ImgGson.getType(type_result));
            img_details.setText(extra);

        }

        rel_endtime.setOnClickListener(this);
        rel_img_details.setOnClickListener(this);
        rel_img_address.setOnClickListener(this);
        rel_img_task.setOnClickListener(this);
        rel_img_type.setOnClickListener(this);
        imgLocation.setOnClickListener(this);

        // The dialog opens on today's date; the year range and tap behaviour are set on each click
        // instead.
        final Calendar calendar = Calendar.getInstance();
        datePickerDialog = DatePickerDialog.newInstance(this,
                calendar.get(Calendar.YEAR),
                calendar.get(Calendar.MONTH),
                calendar.get(Calendar.DAY_OF_MONTH),
                false);

        return mMainView;
    }


    /**
     * Used only for new folders (state 1 in insertImg). Raw address, task and type strings are
     * stored, but notes and end date are taken from the labels as displayed.
     */
    @SuppressLint("SimpleDateFormat")
    private ImgsFolder saveData(List<ImgsInfo> imgs) {
        ImgsFolder imgsFolder = new ImgsFolder();
        imgsFolder.setImgs_address(address_result);
        imgsFolder.setImgs_task_gson(task_result);
        imgsFolder.setImgs_type_gson(type_result);
        imgsFolder.setImgs_extra(img_details.getText().toString());

        try {
            // A ParseException leaves the end time unset on the new folder.
            imgsFolder.setEnd_time(TimeUtil.stringToLong(img_endtime.getText().toString()));
        } catch (ParseException e) {
            e.printStackTrace();
        }

        SimpleDateFormat df = new SimpleDateFormat("yyyy年MM月dd日 HH:mm");//设置日期格式
        Date time = new Date();
        String times = df.format(time);
        // Splits the formatted time on its single space, so a value ending "日 09:30" stores the
        // date part and "09:30" separately. The millisecond value is kept alongside.
        imgsFolder.setImgs_creatime_y_m(times.split(" ")[0]);
        imgsFolder.setImgs_creatime_h_s(times.split(" ")[1]);
        imgsFolder.setImgs_create_m_s(time.getTime());
        imgsFolder.setImgsInfoList(imgs);
        imgsFolder.setDwgpath(dwgPath);
        return imgsFolder;
    }


    @Override
    public void onClick(View v) {
        // Each row sends its current value as "details" and uses its own request code, 10010 to
        // 10014, which onActivityResult maps back to the right field.
        switch (v.getId()) {
            case R.id.img_location:
                badgeViewUtilDwg_Path.badgeViewHide(getActivity(), SharedPreferencesUtil.DWG_PATH);
                Intent intentLocation = new Intent();
                intentLocation.setClass(getActivity(), PhotoLocationActivity.class);
                intentLocation.putExtra("details", dwgPath);
                startActivityForResult(intentLocation, 10014);
                break;
            case R.id.rel_img_address:
                Intent intent_add = new Intent();
                intent_add.setClass(getActivity(), ImgBaseInfoCommonActivity.class);
                intent_add.putExtra("details", address_result);
                // The same editor activity serves address, task and type; the "ret" code tells it
                // which kind of value it is editing.
                intent_add.putExtra("ret", ImgInfoRetCode.RC_ADDRESS);
                startActivityForResult(intent_add, 10011);
                break;
            case R.id.rel_img_task:
                Intent intent_task = new Intent();
                intent_task.setClass(getActivity(), ImgBaseInfoCommonActivity.class);
                intent_task.putExtra("details", task_result);
                intent_task.putExtra("ret", ImgInfoRetCode.RC_TASK);
                startActivityForResult(intent_task, 10012);
                break;
            case R.id.rel_img_type:
                Intent intent_type = new Intent();
                intent_type.setClass(getActivity(), ImgBaseInfoCommonActivity.class);
                intent_type.putExtra("details", type_result);
                intent_type.putExtra("ret", ImgInfoRetCode.RC_TYPE);
                startActivityForResult(intent_type, 10013);
                break;

            case R.id.rel_endtime:
                badgeViewUtilEnd_Time.badgeViewHide(getActivity(), SharedPreferencesUtil.END_TIME);
                datePickerDialog.setVibrate(false);
                datePickerDialog.setYearRange(1985, 2028);
                datePickerDialog.setCloseOnSingleTapDay(false);
                datePickerDialog.show(getFragmentManager(), DATEPICKER_TAG);
                break;
            case R.id.rel_img_details:
                Intent intentd = new Intent();
                intentd.setClass(getActivity(), EditActivity.class);
                intentd.putExtra("details", img_details.getText() + "");
                this.startActivityForResult(intentd, 10010);
                break;
            default:
                break;
        }

    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A null intent, such as after a cancelled editor, leaves the field unchanged. resultCode
        // is not checked, so any non-null intent is applied.
        switch (requestCode) {
            case 10010:
                if (data != null) {
                    Bundle extras = data.getExtras();
                    String strResult = extras.getString("result");
                    img_details.setText(strResult);
                }
                break;

            case 10011:
                if (data != null) {
                    address_result = data.getExtras().getString("result");
                    img_address.setText(ImgGson.getAddress(address_result));
                }
                break;

            case 10012:
                if (data != null) {
                    task_result = data.getExtras().getString("result");
                    img_task.setText(ImgGson.getTask(task_result));
                }
                break;
            case 10013:
                if (data != null) {
                    type_result = data.getExtras().getString("result");
                    img_type.setText(ImgGson.getType(type_result));
                }


                break;
            case 10014:
                if (data != null) {
                    // Only the stored path changes; no label shows it.
                    dwgPath = data.getExtras().getString("result");
                }

                break;

        }

    }


    /**
     * The images and state pass straight through to insertImg. 1 inserts a new folder, 0 updates
     * the current one, and 2 updates it and merges other folders into it.
     */
    public void save(final int modifyState, List<ImgsInfo> imgs) {
        mSavetask = new SaveTask(modifyState, imgs);
        mSavetask.execute();
    }

    /**
     * 保存图片信息
     */
    public boolean insertImg(int mModifyState, List<ImgsInfo> imgs) {
        // Fills the watermark records from the current labels before any image file is written
        // below.
        setWatermarkInfo();
        ManagerDB manager = ManagerDB.getInstance();
        // Stores the current values so the next fragment opened without a folder starts with them.
        SharedPreferencesUtil.setImgInfo(address_result, type_result, task_result, img_details.getText().toString());
        boolean isSuccess = false;

        // Only images flagged for a watermark are rewritten on storage.
        for (int i = 0; i < imgs.size(); i++) {
            if (imgs.get(i).isaddWatermark()) {
                FileStorage.saveFileToSD(imgs.get(i).getImg_url(), null, true, 1200);
            }
        }

        if (mModifyState == 1) {//新建
            // The result of the insert decides success only for a new folder.
            isSuccess = manager.saveImgInfo(imgs, saveData(imgs));
        } else if (mModifyState == 0 || mModifyState == 2) {
            // A fresh ImgsFolder is filled and then applied as an update to the row whose id
            // belongs to the folder in ImgListStorage. That folder must therefore be set in states
            // 0 and 2.
            ImgsFolder imgsFolder = new ImgsFolder();
            imgsFolder.setImgs_address(address_result);
            imgsFolder.setImgs_task_gson(task_result);
            imgsFolder.setImgs_type_gson(type_result);
            imgsFolder.setImgs_extra(img_details.getText().toString());
            imgsFolder.setDwgpath(dwgPath);

            try {
                // An empty end-date label skips the parse, so no end time is set on the update
                // object.
                if (img_endtime.getText().toString() != null && img_endtime.getText().toString().length() > 0) {
                    imgsFolder.setEnd_time(TimeUtil.stringToLong(img_endtime.getText().toString()));
                }
            } catch (ParseException e) {
                e.printStackTrace();
            }
            imgsFolder.setImgsInfoList(imgsFolder.getImgsInfoList());
            imgsFolder.update(ImgListStorage.instance().getmImgsFolder().getId());

            // For updates, success is reported as true without checking the update or merge steps.
            isSuccess = true;


            if (mModifyState == 2) {//合并
                // Merge: each image of every listed folder is repointed to the current folder's id
                // through its imgsfolder_id column. Each source folder is deleted after all its
                // images are moved.
                List<ImgsFolder> hebingdatas = ImgListStorage.instance().getHebingImg();
                for (int j = 0; j < hebingdatas.size(); j++) {

                    List<ImgsInfo> imgsInfo_List = hebingdatas.get(j).getImgsInfoList();
                    for (ImgsInfo imgsInfo : imgsInfo_List) {
                        ContentValues values = new ContentValues();
                        values.put("imgsfolder_id", ImgListStorage.instance().getmImgsFolder().getId());
                        DataSupport.update(ImgsInfo.class, values, imgsInfo.getId());
                    }
                    hebingdatas.get(j).delete();
                }
            }
        }
        return isSuccess;
    }

    @Override
    public void onDateSet(DatePickerDialog datePickerDialog, int year, int month, int day) {
        // The picker's month is zero-based, so month 0 is shown as "1月". The text follows the
        // label format that TimeUtil.stringToLong parses on save.
        img_endtime.setText(year + "年" + (month + 1) + "月" + day + "日");

    }

    /**
     * Keys are the localized row titles and values the label text as displayed. The map replaces
     * WaterMarkView's records until SaveTask clears them.
     */
    private void setWatermarkInfo() {
        Map<String, String> hashMap = new HashMap<String, String>();

        hashMap.put(this.getActivity().getString(R.string.img_address), img_address.getText().toString());
        hashMap.put(this.getActivity().getString(R.string.img_task), img_task.getText().toString());
        hashMap.put(this.getActivity().getString(R.string.img_type), img_type.getText().toString());
        hashMap.put(this.getActivity().getString(R.string.endtime), img_endtime.getText().toString());
        hashMap.put(this.getActivity().getString(R.string.img_beizhu), img_details.getText().toString());

        WaterMarkView.getInstance().setHashMapRecord(hashMap);
    }


    /**
     * The inner class shares the fragment's fields and views; onPreExecute and onPostExecute run
     * on the UI thread around the background insert.
     */
    class SaveTask extends AsyncTask<String, Void, Boolean> {
        private LoadingDialog mLoadingDialog;
        private int mModifyState;
        private List<ImgsInfo> imgs;

        SaveTask(int modifyState, List<ImgsInfo> mImgs) {
            mModifyState = modifyState;
            imgs = mImgs;
        }

        @Override
        protected void onPreExecute() {
            // Shown before the background work starts and dismissed in onPostExecute.
            mLoadingDialog = LoadingDialog.build(getActivity(), "保存中");
            mLoadingDialog.show();
            super.onPreExecute();
        }

        @Override
        protected Boolean doInBackground(final String... params) {

            return insertImg(mModifyState, imgs);

        }

        @Override
        protected void onPostExecute(final Boolean result) {
            // A cancelled task skips the dialog dismissal, broadcast, finish and toast.
            if (!isCancelled()) {
                if (mLoadingDialog != null) {
                    mLoadingDialog.dismiss();
                }
                Intent intent = new Intent(action);//发送广播
                boolean blRestore = false;
                // Receivers get isRestore true only when a new folder was inserted.
                if (mModifyState == 1) {
                    blRestore = true;
                }
                intent.putExtra("isRestore", blRestore);
                DbInfoSavePost saveInfo = new DbInfoSavePost();
                // Clears the watermark records set in insertImg, so the next save starts from an
                // empty map.
                WaterMarkView.getInstance().removeAllRecord();
                // The screen may have been left or turned while saving, so the broadcast goes
                // through the application and only a host still attached is finished. The toast
                // uses the application context so it still shows after the activity is gone.
                GToolApplication.getInstance().sendBroadcast(intent);
                if (getActivity() != null) {
                    getActivity().finish();
                }
                // A null result counts as a failure.
                if (result != null && result) {
                    Toast.makeText(GToolApplication.getInstance(), "保存成功", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(GToolApplication.getInstance(), "保存失败", Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

}
