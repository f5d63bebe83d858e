/*
 * Lets the user check any number of ImgsType entries and returns them to the caller as JSON.
 * onCreate loads the types once from ManagerDB and passes the same list to
 * ImgInfoTypeCheckAdapter. Every later edit touches the database, then this list, then the
 * adapter's flags, in that order, so row positions never drift from their flags. All clicks,
 * including each row's delete icon, come through onClick. The OK button packs the checked types
 * and closes.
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

import com.gardevik.photoexplorer.db.ImgsType;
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

public class ImgInfoTypeCheckActivity extends Activity implements View.OnClickListener {

    private TextView back;
    private TextView title;
    private Button oks;
    private TextView add;
    private ListView listView;
    private List<ImgsType> imgsTypes; //全部内容,根据CheckBox得到哪个是选中的
    private ImgInfoTypeCheckAdapter checkAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_check);

        back = findViewById(R.id.back);
        title = findViewById(R.id.title);
        oks = findViewById(R.id.oks);
        add = findViewById(R.id.add);
        listView = findViewById(R.id.list);
        back.setOnClickListener(this);
        title.setOnClickListener(this);
        oks.setOnClickListener(this);
        add.setOnClickListener(this);

        title.setText("类型");

        imgsTypes = ManagerDB.getInstance().findImgsType();

        checkAdapter = new ImgInfoTypeCheckAdapter(ImgInfoTypeCheckActivity.this, imgsTypes);
        listView.setAdapter(checkAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The tapped row's holder comes from the view tag set in getView. Its checkbox
                // gives the current state to invert.
                ImgInfoTypeCheckAdapter.ViewHolder holder = (ImgInfoTypeCheckAdapter.ViewHolder) view.getTag();

                if (holder.mCheckBox.isChecked() == true) {
                    checkAdapter.mCBFlag.put(position, false);
                } else {
                    checkAdapter.mCBFlag.put(position, true);
                }
                // Redraw so getView copies the flipped flag into the checkbox.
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
                ConfirmDialog.build(this, "添加类型", null, new ConfirmDialog.OnOkClickListener() {
                    @Override
                    public void onOkClick(String str) {
                        // Empty text skips everything, leaving list, database and flags unchanged.
                        if (!TextUtils.isEmpty(str)) {
                            ImgsType imgsType = new ImgsType();
                            imgsType.setImg_type(str);
                            SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                            imgsType.setCur_time(df.format(new Date()));
                            // Must precede addText, because addText shifts the flags and notifies
                            // at once. The new type therefore shows first and starts checked.
                            imgsTypes.add(0, imgsType);
                            imgsType.save();
                            checkAdapter.addText();
                        }
                    }
                }).show();
                break;
            case R.id.delete:
                // Row index the adapter stored on the delete icon. The dialog's callback captures
                // it, so the removal targets the row that was tapped.
                final int position = (int) view.getTag();
                OperConfirmDialog.build(this, getString(R.string.prompt), "[" + imgsTypes.get(position).getImg_type() + "]" + getString(R.string.delete_sure), new OperConfirmDialog.OnOkClickListener() {

                    @Override
                    public void onOkClick() {
                        // Removes the stored record by its id, then drops the same index from the
                        // list. removeText runs last, after the list has already shrunk to match.
                        DataSupport.delete(ImgsType.class, imgsTypes.get(position).getId());
                        imgsTypes.remove(position);
                        checkAdapter.removeText(position);
                    }
                }).show();
                break;
            case R.id.oks:
                String gsonpath = "";
                List<ImgsType> mList = new ArrayList<>();
                int count = checkAdapter.getCount();
                // Collects checked types in list order, using one map lookup per position.
                for (int i = 0; i < count; i++) {
                    if (checkAdapter.mCBFlag.get(i)) {
                        mList.add(imgsTypes.get(i));
                    }
                }

                Gson gson_path = new Gson();
                Type type_path = new TypeToken<ArrayList<ImgsType>>() {
                }.getType();
                // When nothing is checked, gsonpath stays an empty string instead of "[]".
                if (mList.size() > 0) {
                    gsonpath = gson_path.toJson(mList, type_path);
                }

                Intent intents = new Intent();
                intents.putExtra("result", gsonpath);
                // Returns the result under extra "result" with code 10013, so it is distinct from
                // the task picker's 10012.
                setResult(10013, intents);
                finish();
                break;
            default:
                break;
        }
    }
}
