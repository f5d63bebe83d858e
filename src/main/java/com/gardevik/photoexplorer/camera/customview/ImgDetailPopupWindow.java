/*
 * Shows a detail card for one image file. The card lists the file's labels, the folder's address,
 * task, type and extra fields, and the file's last-modified time. Labels come from
 * LableListStorage keyed by the path, and the folder fields come from ImgGson parsing name_address
 * into an ImgsFolder. Every text is built as HTML, with a blue caption and a black value. Content
 * is filled only when the file at path exists. The cancel button or a lift above the panel closes
 * the card.
 */
package com.gardevik.photoexplorer.camera.customview;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.gardevik.photoexplorer.R;
import com.gardevik.photoexplorer.db.ImgsFolder;
import com.gardevik.photoexplorer.gson.ImgGson;
import com.gardevik.photoexplorer.topnewgrid.LableListStorage;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.Locale;

/**
 * 实现点击其它地方使pop退出
 */
public class ImgDetailPopupWindow extends PopupWindow {
    private View mMenuView;
    private TextView img_Lable;
    private TextView folder_address ;
    private TextView folder_task ;
    private TextView folder_type ;
    private TextView folder_extral ;
    private TextView img_time ;
    private Button btn_cancel;
    /**
     * Set only when name_address is non-null and ImgGson returns a folder. While it is null, the
     * four folder views are hidden.
     */
    private ImgsFolder imgsFolder ;
    private String imgLable ;
    
    public ImgDetailPopupWindow(Activity context, String path, String name_address) {
        super(context);

        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mMenuView = inflater.inflate(R.layout.img_detail_dialog, null);

        img_Lable       =(TextView)mMenuView.findViewById(R.id.img_lable);
        btn_cancel      =(Button) mMenuView.findViewById(R.id.btn_cancel);
        folder_address  =(TextView)mMenuView.findViewById(R.id.folder_address);
        folder_task     =(TextView)mMenuView.findViewById(R.id.folder_task);
        img_time        =(TextView)mMenuView.findViewById(R.id.img_time);
        folder_type     =(TextView)mMenuView.findViewById(R.id.folder_type);
        folder_extral   =(TextView)mMenuView.findViewById(R.id.folder_extral);

        
        File file = new File(path) ;
        // Collects the labels that are kept, each followed by a comma; the last comma is trimmed
        // when the text is set.
        StringBuffer sb = new StringBuffer() ;
        
        // When the file is missing, no label, folder or time text is set and the views keep the
        // layout defaults. The cancel button and window setup below still run.
        if (file.exists()) {
        	
        	// getImgToLablesMap parses the stored labels afresh on each call, so iter.remove() below
        	// only changes this popup's own copy.
        	ArrayList<String> lables = LableListStorage.instance().getImgToLablesMap().get(path);
        	
        	// A null or empty label list hides the label view entirely.
        	if (lables != null && lables.size()>0) {
        		
        		img_Lable.setVisibility(View.VISIBLE);
				
        		Iterator<String> iter = lables.iterator();
        		
        		while (iter.hasNext()) {
        			String str = iter.next();
        			
					// Entries equal to either of these two fixed strings are dropped. Every other
					// label is appended with a trailing comma.
					if (str.equals("全部图片") || str.equals("+") ) {
						iter.remove();
						continue;
					}

					sb.append(str + ",");

				}

        		
				// The trailing comma is cut off, so labels a and b give "a,b," and then "a,b". If
				// every entry was filtered out, sb is empty and only the caption shows.
				img_Lable.setText(Html.fromHtml("<font color='#277ace'>标签:</font>"
						+ "<font color='black'>"
						+ (sb.length() > 0 ? sb.substring(0, sb.length() - 1) : "") + "</font>"));
        		
        	}else{
        		img_Lable.setVisibility(View.GONE);
        	}
        	
        	
			// Without name_address no folder lookup happens, so imgsFolder stays null and the
			// folder views are hidden.
			if (name_address != null) {
				imgsFolder=ImgGson.getImgsFolder(name_address);
			}
			
			if (imgsFolder!=null) {
				folder_address  .setText(Html.fromHtml("<font color='#277ace'>部位:  </font>"+"<font color='black'>"+ImgGson.getAddress(imgsFolder.getImgs_address())+"</font>"));
				folder_task     .setText(Html.fromHtml("<font color='#277ace'>内容:  </font>"+"<font color='black'>"+ImgGson.getTask(imgsFolder.getImgs_task_gson())+"</font>"));
				folder_type     .setText(Html.fromHtml("<font color='#277ace'>类型:  </font>"+"<font color='black'>"+ImgGson.getType(imgsFolder.getImgs_type_gson())+"</font>"));
				folder_extral   .setText(Html.fromHtml("<font color='#277ace'>备注:  </font>"+"<font color='black'>"+imgsFolder.getImgs_extra()+"</font>"));
			}else{
				
				folder_address  .setVisibility(View.GONE);
				folder_task     .setVisibility(View.GONE);
				folder_type     .setVisibility(View.GONE);
				folder_extral   .setVisibility(View.GONE);
			}
        
		// The file's last-modified time is what is shown as the capture time.
		img_time.setText(Html.fromHtml("<font color='#277ace'>拍摄时间: </font>" + "<font color='black'>"
				+ paserTimeToYMs(file.lastModified()) + "</font>"));
        
        }
        
        
		btn_cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				ImgDetailPopupWindow.this.dismiss();
			}
		});
        
        // 设置弹出窗体的View
        this.setContentView(mMenuView);
        // 设置弹出窗体的宽
        this.setWidth(LayoutParams.WRAP_CONTENT);
        // 设置弹出窗体的高
        this.setHeight(LayoutParams.WRAP_CONTENT);
        // 实例化一个ColorDrawable颜色为透明
        ColorDrawable dw = new ColorDrawable(Color.argb(0, 0, 0, 0));
        // 设置弹出窗体的背景
        this.setBackgroundDrawable(dw);
        // mMenuView添加OnTouchListener监听判断获取触屏位置如果在选择框外面则销毁弹出框
        mMenuView.setOnTouchListener(new View.OnTouchListener() {

            public boolean onTouch(View v, MotionEvent event) {
                // Same check as the other popups: a lift whose y is above the panel's top
                // dismisses the popup.
                int height = mMenuView.findViewById(R.id.pop_layout).getTop();
                int y = (int) event.getY();
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (y < height) {
                        dismiss();
                    }
                }
                // Returning true keeps the gesture on this listener so that its ACTION_UP arrives.
                return true;
            }
        });

    }
    

    /**
     * @param l 时间（单位：毫秒）
     * @return 日期字符串
     */
    @SuppressLint("SimpleDateFormat")
    private String paserTimeToYMs(long l){
    	String strTimes ;
    	Date date = new Date(l);
    	// No time zone is set, so the date is rendered in the device's default zone. Hours use the
    	// 24-hour HH field.
    	SimpleDateFormat formatter = new SimpleDateFormat("yyyy年MM月dd日 HH:mm:ss",
    			Locale.CHINA);
                    strTimes = formatter.format(date);
                    
    	return strTimes;
    }



}
