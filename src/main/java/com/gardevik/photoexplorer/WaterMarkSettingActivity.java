/*
 * Settings screen for the photo watermark; each control writes its choice to SharedPreferencesUtil
 * as soon as it changes, with no separate save step. The on/off switch and the custom and project
 * texts are single values. The content section builds one CheckBox for each
 * CommonConfig.WaterMark.WATERMARK entry over a shared selection map. Colour and size are
 * RadioGroups whose button ids are row indexes into COLORS and fontSize, and their listeners use
 * those ids to look up the choice.
 */
package com.gardevik.photoexplorer;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.gardevik.photoexplorer.camera.customview.WaterMarkCustomPopwindow;
import com.gardevik.photoexplorer.util.CommonConfig;
import com.gardevik.photoexplorer.util.SharedPreferencesUtil;

import java.util.Map;

/**
 * 水印设置：开关、水印内容、自定义文字和工程名称、文字颜色、文字大小
 */
public class WaterMarkSettingActivity extends Activity implements View.OnClickListener {
    /**
     * 可选的文字颜色
     */
    private static final String[][] COLORS = {{"#FFFFFF", "白色"}, {"#000000", "黑色"}, {"#FF0000", "红色"},
            {"#FFFF00", "黄色"}, {"#277ACE", "蓝色"}};

    private TextView tvCustom;
    private TextView tvProject;
    /**
     * Selection map loaded once in onCreate and shared by all content checkboxes.
     */
    private Map<String, Boolean> selectMap;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_watermark_setting);
        findViewById(R.id.back).setOnClickListener(this);
        findViewById(R.id.rl_custom).setOnClickListener(this);
        findViewById(R.id.rl_project).setOnClickListener(this);
        tvCustom = (TextView) findViewById(R.id.tv_custom);
        tvProject = (TextView) findViewById(R.id.tv_project);
        // Both labels start with the values stored under their keys.
        tvCustom.setText(SharedPreferencesUtil.getWaterMarkCustom(SharedPreferencesUtil.WATERMARK_CUSTOM));
        tvProject.setText(SharedPreferencesUtil.getWaterMarkCustom(SharedPreferencesUtil.WATERMARK_PROJECT));

        CheckBox cbWaterMark = (CheckBox) findViewById(R.id.cb_watermark);
        // The listener is added after the saved state is restored, so only the user's toggles are
        // saved.
        cbWaterMark.setChecked(SharedPreferencesUtil.getWaterMark());
        cbWaterMark.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                SharedPreferencesUtil.setWaterMark(isChecked);
            }
        });

        //水印内容
        selectMap = SharedPreferencesUtil.getWaterMarkNewSelect();
        LinearLayout llMarks = (LinearLayout) findViewById(R.id.ll_marks);
        for (final String mark : CommonConfig.WaterMark.WATERMARK) {
            CheckBox checkBox = new CheckBox(this);
            checkBox.setText(mark);
            // A mark missing from the stored map reads as null and shows unchecked, because only
            // Boolean.TRUE counts as checked.
            checkBox.setChecked(Boolean.TRUE.equals(selectMap.get(mark)));
            checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // Each change saves the whole map at once, so keys without a checkbox here
                    // keep their stored values.
                    selectMap.put(mark, isChecked);
                    SharedPreferencesUtil.saveWaterMarkNewSelect(selectMap);
                }
            });
            llMarks.addView(checkBox);
        }

        //文字颜色
        RadioGroup rgColor = (RadioGroup) findViewById(R.id.rg_color);
        String color = SharedPreferencesUtil.getWaterMarkTextColor();
        for (int i = 0; i < COLORS.length; i++) {
            RadioButton button = addRadioButton(rgColor, i, COLORS[i][1]);
            button.setTextColor(Color.parseColor(COLORS[i][0]));
            button.setBackgroundColor(Color.GRAY);
            // The stored colour is compared ignoring case, so #ffffff checks the white button; if
            // no row matches, no button starts checked.
            button.setChecked(COLORS[i][0].equalsIgnoreCase(color));
        }
        // The listener is added after the initial setChecked calls, so restoring the saved colour
        // does not write it back.
        rgColor.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // checkedId is a button id, which addRadioButton set to the row index, so id 2
                // stores #FF0000.
                SharedPreferencesUtil.setWaterMarkTextColor(COLORS[checkedId][0]);
            }
        });

        //文字大小
        RadioGroup rgSize = (RadioGroup) findViewById(R.id.rg_size);
        for (int i = 0; i < CommonConfig.WaterMark.fontSize.length; i++) {
            // A size button is checked when the first column of its row, parsed as an int, equals
            // the stored text size.
            addRadioButton(rgSize, i, CommonConfig.WaterMark.fontSize[i][1])
                    .setChecked(Integer.parseInt(CommonConfig.WaterMark.fontSize[i][0]) == SharedPreferencesUtil.getWaterMarkTextSize());
        }
        // Added after the buttons are restored, as with the colour group, so only user choices are
        // saved.
        rgSize.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Stores the row index and its parsed size, together with the value
                // getWaterMarkTextX returns right now.
                SharedPreferencesUtil.setWaterMarkTextFontSize(checkedId,
                        Integer.parseInt(CommonConfig.WaterMark.fontSize[checkedId][0]),
                        SharedPreferencesUtil.getWaterMarkTextX());
            }
        });
    }

    private RadioButton addRadioButton(RadioGroup group, int id, String text) {
        RadioButton button = new RadioButton(this);
        // The id is the loop index, which the group listeners use as the row index into COLORS or
        // fontSize.
        button.setId(id);
        button.setText(text);
        group.addView(button);
        return button;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.rl_custom:
                // Both rows use editText; the preference key decides which stored text is edited.
                editText(tvCustom, SharedPreferencesUtil.WATERMARK_CUSTOM);
                break;
            case R.id.rl_project:
                editText(tvProject, SharedPreferencesUtil.WATERMARK_PROJECT);
                break;
            default:
                break;
        }
    }

    /**
     * 编辑自定义水印文字或工程名称
     */
    private void editText(final TextView textView, final String key) {
        // Opens the input popup filled with the current label text; on OK, the text is saved under
        // key and shown in the label.
        WaterMarkCustomPopwindow.build(this, textView.getText().toString(), new WaterMarkCustomPopwindow.OnOkClickListener() {
            @Override
            public void onOkClick(String text) {
                SharedPreferencesUtil.setWaterMarkCustom(text, key);
                textView.setText(text);
            }
        }, getString(R.string.please_input), 30).show();
    }
}
