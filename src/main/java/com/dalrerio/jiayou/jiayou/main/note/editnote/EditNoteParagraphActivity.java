/*
 * Edits one paragraph's text in a full-screen field and hands the text back to the launching
 * screen. The caller passes the current text under KEY_OLD_TEXT, which fills the field when
 * present. The right text button returns the field's contents under EXTRA_RESULT_NEW_TEXT with
 * RESULT_OK, then closes the screen.
 */
package com.dalrerio.jiayou.jiayou.main.note.editnote;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalrerio.jiayou.jiayou.R;

public final class EditNoteParagraphActivity extends Activity
        implements View.OnClickListener {

    public static final String EXTRA_RESULT_NEW_TEXT = "result_key_new_text";
    public static final String KEY_OLD_TEXT = "key_old_text";

    /**
     * Read only when the done button is pressed.
     */
    EditText etText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_note_paragraph);

        TextView commonTitle = (TextView) findViewById(R.id.tv_common_title);
        commonTitle.setText(getResources().getString(R.string.edit_text_of_my_note));

        ImageView leftImage = (ImageView) findViewById(R.id.iv_common_left);
        leftImage.setOnClickListener(this);

        ImageView rightImage = (ImageView) findViewById(R.id.iv_common_right);
        rightImage.setVisibility(View.GONE);

        TextView rightTextBtn = (TextView) findViewById(R.id.tv_common_right_text);
        rightTextBtn.setText("完成");
        rightTextBtn.setVisibility(View.VISIBLE);
        rightTextBtn.setOnClickListener(this);

        etText = (EditText) findViewById(R.id.et_activity_edit_text_of_my_note);
        String oldText = getIntent().getStringExtra(KEY_OLD_TEXT);
        // Without old text, the field starts empty.
        if(oldText != null){
            etText.setText(oldText);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.iv_common_left:
                // Finishing without calling setResult leaves the default RESULT_CANCELED, so the
                // caller receives no text.
                this.finish();
                break;
            case R.id.tv_common_right_text:
                Intent i = new Intent();
                // The text goes back exactly as typed, possibly empty; it is not trimmed or
                // checked.
                i.putExtra(EXTRA_RESULT_NEW_TEXT, etText.getText().toString());
                setResult(RESULT_OK, i);
                this.finish();
                break;
        }
    }
}
