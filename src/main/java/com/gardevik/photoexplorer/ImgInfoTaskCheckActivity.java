/*
 * Lets the user check any number of ImgsTask entries and returns the picks to the calling activity
 * as JSON. The list is loaded from ManagerDB once in onCreate and shared with
 * ImgInfoTaskCheckAdapter. Each add or delete changes the database, then this list, then the
 * adapter's flag map, so positions stay aligned. Every click arrives in onClick, including each
 * row's delete icon, which the adapter wires to this activity. Pressing OK collects the checked
 * rows and finishes.
 */
package com.gardevik.photoexplorer;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.gardevik.photoexplorer.db.ImgsTask;
import com.gardevik.photoexplorer.db.ManagerDB;
import com.gardevik.photoexplorer.topnewgrid.ConfirmDialog;
import com.gardevik.photoexplorer.topnewgrid.OperConfirmDialog;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.litepal.crud.DataSupport;

public class ImgInfoTaskCheckActivity extends Activity implements View.OnClickListener {
    private TextView back; //返回按钮
    private TextView title; //标题
    private Button oks; //确定按钮
    private TextView add; //添加按钮
    private ListView listView; //列表
    private List<ImgsTask> imgsTasks; //全部内容,根据CheckBox得到哪个是选中的
    private ImgInfoTaskCheckAdapter checkAdapter; //自定义适配器

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_check);

        back = findViewById(R.id.back);
        title = findViewById(R.id.title);
        oks = findViewById(R.id.oks);
        add = findViewById(R.id.add);
        back.setOnClickListener(this);
        title.setOnClickListener(this);
        oks.setOnClickListener(this);
        add.setOnClickListener(this);

        title.setText("内容");

        listView = findViewById(R.id.list);
        // The adapter holds this exact list, so adds and removes below must be mirrored in the
        // adapter's flag map.
        imgsTasks = ManagerDB.getInstance().findImgsTask(); //查找所有内容

        checkAdapter = new ImgInfoTaskCheckAdapter(ImgInfoTaskCheckActivity.this, imgsTasks);
        listView.setAdapter(checkAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Tapping anywhere on the row flips its flag based on the checkbox currently
                // shown. The redraw then pushes the new flag back into the checkbox through
                // getView.
                ImgInfoTaskCheckAdapter.ViewHolder holder = (ImgInfoTaskCheckAdapter.ViewHolder) view.getTag();

                if (holder.mCheckBox.isChecked() == true) {
                    checkAdapter.mCBFlag.put(position, false);
                } else {
                    checkAdapter.mCBFlag.put(position, true);
                }
                checkAdapter.notifyDataSetChanged();
            }
        });

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.title:
                break;
            case R.id.add:
                ConfirmDialog.build(this, "添加内容", null, new ConfirmDialog.OnOkClickListener() {
                    @Override
                    public void onOkClick(String str) {
                        // Blank input is ignored, so the list, the database and the flag map stay
                        // unchanged.
                        if (!TextUtils.isEmpty(str)) {
                            ImgsTask imgsTask = new ImgsTask();
                            imgsTask.setImgs_task(str);
                            SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                            imgsTask.setCur_time(df.format(new Date()));
                            // Inserted at index 0 before addText runs. When addText notifies the
                            // list, getCount already counts the new row, and the checked flag at
                            // key 0 matches it, so a newly added entry starts selected.
                            imgsTasks.add(0, imgsTask);
                            imgsTask.save();
                            checkAdapter.addText();
                        }
                    }
                }).show();
                break;
            case R.id.delete:
                // Position stored on the delete icon by the adapter's getView. It is captured
                // before the dialog opens, so the OK callback acts on that row.
                final int position = (int) view.getTag();
                OperConfirmDialog.build(this, getString(R.string.prompt), "[" + imgsTasks.get(position).getImgs_task() +"]\n"+ getString(R.string.delete_sure), new OperConfirmDialog.OnOkClickListener() {

                    @Override
                    public void onOkClick() {
                        // Deletes by database id first, then removes the same index from the list,
                        // then renumbers the flags. The list must shrink before removeText, whose
                        // redraw reads getCount from it.
                        DataSupport.delete(ImgsTask.class, imgsTasks.get(position).getId());
                        imgsTasks.remove(position);
                        checkAdapter.removeText(position);
                    }
                }).show();
                break;
            case R.id.oks:
                String gsonpath = "";

                List<ImgsTask> mList = new ArrayList<>();
                // Keeps each position whose flag is true, in list order. This depends on the map
                // having a key for every position, because unboxing a missing one throws.
                int count = checkAdapter.getCount();
                for (int i = 0; i < count; i++) {
                    if (checkAdapter.mCBFlag.get(i)) {
                        mList.add(imgsTasks.get(i));
                    }
                }

                Gson gson_path = new Gson();
                Type type_path = new TypeToken<ArrayList<ImgsTask>>() {
                }.getType();
                // With nothing checked, the result stays an empty string rather than JSON for an
                // empty array.
                if (mList.size() > 0) {
                    gsonpath = gson_path.toJson(mList, type_path);
                }

                Intent intents = new Intent();
                intents.putExtra("result", gsonpath);
                // The JSON, or the empty string, is returned under the extra "result" with result
                // code 10012. The type picker uses 10013 instead.
                setResult(10012, intents);
                finish();
                break;
            default:
                break;
        }
    }
}
