/*
 * Edits a text note handed in by the caller and returns the edited text as an activity result. The
 * incoming "note" extra fills the field with the cursor placed at its end. A text watcher keeps
 * the character counter in step with every edit. The completed button returns the trimmed text
 * under "newContent" with RESULT_OK, while the title's back control finishes without setting a
 * result, so the caller receives the default cancel.
 */
package com.gardevio.bgms_p.main.addSugarRecords.activity.addfood;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.gardevio.bgms_p.R;
import com.gardevio.bgms_p.SuperActivity;
import com.gardevio.bgms_p.common.widget.CustomTopTitle;

public class AddNoteActivity extends SuperActivity implements View.OnClickListener {
    private EditText mContentEt;
    private TextView mWordCount,mCompletedBtn;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_note);
        initView();
        initData();
        initEvent();

    }

    private void initView() {
        mContentEt = findViewById(R.id.note_content);
        // The inherited mTopTitle is assigned here so that initEvent can attach the back listener
        // to it.
        mTopTitle = findViewById(R.id.activity_added_note_title);
        mWordCount = findViewById(R.id.word_count);
        mCompletedBtn=findViewById(R.id.completed_edit);
    }

    private void initData() {
        setTopTitle("返回","笔记");
        // The note's length sets both the cursor position and the starting counter. For example,
        // "abc" puts the cursor after the third character and shows "3".
        String note = getIntent().getStringExtra("note");
        mContentEt.setText(note);
        mContentEt.setSelection(note.length());
        mWordCount.setText(note.length()+"");
    }

    private void initEvent(){

        mContentEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count){

            }
            @Override
            public void afterTextChanged(Editable s) {
                // The counter shows the raw length, spaces included, for example 4 for " hi ".
                String content=s.toString();
                mWordCount.setText(content.length()+"");
            }
        });
        mCompletedBtn.setOnClickListener(this);
        mTopTitle.setBackTvOnClickListener(new CustomTopTitle.OnClickedClickListener() {
            @Override
            public void onClickedClick() {
                finish();
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Trimming happens only on return, so " hi " comes back as "hi" even though the counter
        // showed 4.
        String newContent=mContentEt.getText().toString().trim();
            Intent intent=new Intent();
            intent.putExtra("newContent",newContent);
            setResult(RESULT_OK,intent);
            finish();
    }
}
