/*
 * Note editor screen: it starts with the text in the details extra, and the confirm button returns
 * the edited text in the result extra with RESULT_OK.
 */
package com.gardevik.photoexplorer;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

/**
 * 备注编辑：details 为原文，确定时以 result 返回
 */
public class EditActivity extends Activity implements View.OnClickListener {
    private EditText editText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit);
        editText = (EditText) findViewById(R.id.et_details);
        String details = getIntent().getStringExtra("details");
        if (details != null) {
            editText.setText(details);
            // Puts the cursor after the last character, so typing goes on from the end of the
            // existing text.
            editText.setSelection(details.length());
        }
        findViewById(R.id.back).setOnClickListener(this);
        findViewById(R.id.oks).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Only the confirm button sets a result; the back button finishes with none set, so the
        // caller gets the default canceled result.
        if (v.getId() == R.id.oks) {
            Intent intent = new Intent();
            intent.putExtra("result", editText.getText().toString());
            setResult(RESULT_OK, intent);
        }
        finish();
    }
}
