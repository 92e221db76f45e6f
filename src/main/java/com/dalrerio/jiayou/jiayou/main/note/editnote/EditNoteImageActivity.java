/*
 * Shows one paragraph image and lets the user swap it for one picked from the device, returning
 * the chosen path to the calling screen. startForResult passes in the current image location, and
 * onCreate displays it after turning a bare file path into a file URI for the image loader. The
 * change button sets up the shared ImagePicker for one uncropped pick and opens its grid screen.
 * When that screen returns items, the first path becomes the result and this activity closes at
 * once. The done button returns whatever imageUrl currently holds, and the back button returns a
 * cancel.
 */
package com.dalrerio.jiayou.jiayou.main.note.editnote;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalrerio.jiayou.jiayou.R;
import com.lzy.imagepicker.ImagePicker;
import com.lzy.imagepicker.bean.ImageItem;
import com.lzy.imagepicker.loader.GlideImageLoader;
import com.lzy.imagepicker.ui.ImageGridActivity;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.util.ArrayList;

public final class EditNoteImageActivity extends AppCompatActivity
        implements View.OnClickListener {

    /**
     * Key of the result extra. It holds the image location exactly as stored in imageUrl, never
     * passed through autoPathToURI.
     */
    public static final String EXTRA_RESULT_IMAGE_URL = "result_image_url";
    public static final String KEY_IMAGE_URL = "key_image_url";
    /**
     * Used only for this activity's own launch of the picker grid; callers supply their own code
     * to startForResult.
     */
    public static final int REQUEST_SELECT_NEW_IMAGE = 31;

    /**
     * onCreate overwrites this with the passed extra, which is null when the caller gave no old
     * image; the done button then returns null.
     */
    private String imageUrl = "";
    ImageView imageView;

    public static void startForResult(Activity context, int requestCode, @Nullable String oldImageUrl) {
        Intent starter = new Intent(context, EditNoteImageActivity.class);
        starter.putExtra(KEY_IMAGE_URL, oldImageUrl);
        context.startActivityForResult(starter, requestCode);
    }

    private static String autoPathToURI(String path) {
        if (path == null || path.equals("") || path.startsWith("file:")
                || path.startsWith("http:") || path.startsWith("https:")) {
            return path;
        }
        return Uri.fromFile(new File(path)).toString();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_note_image);

        TextView title = (TextView) findViewById(R.id.tv_common_title);
        title.setText("编辑");

        View backBtn = findViewById(R.id.iv_common_left);
        backBtn.setOnClickListener(this);

        View rightBtn = findViewById(R.id.iv_common_right);
        rightBtn.setVisibility(View.GONE);

        TextView textBtn = (TextView) findViewById(R.id.tv_common_right);
        textBtn.setText("完成");
        textBtn.setVisibility(View.VISIBLE);
        textBtn.setOnClickListener(this);

        imageView = (ImageView) findViewById(R.id.activity_edit_note_image_image);
        Button btnChangeImage = (Button) findViewById(R.id.activity_edit_note_image_change_button);
        btnChangeImage.setOnClickListener(this);

        imageUrl = getIntent().getStringExtra(KEY_IMAGE_URL);
        // With no image passed in, the view is left blank.
        if(imageUrl != null){
            ImageLoader.getInstance().displayImage(autoPathToURI(imageUrl), imageView);
        }
    }

    private void initImagePickerForExistingParagraph() {
        // These settings live on a shared singleton and stay in effect across screens, so they are
        // reapplied right before each launch.
        ImagePicker imagePicker = ImagePicker.getInstance();
        imagePicker.setMultiMode(false);
        imagePicker.setImageLoader(new GlideImageLoader());
        imagePicker.setShowCamera(true);
        imagePicker.setSelectLimit(1);
        imagePicker.setCrop(false);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.iv_common_left:
                // The result is set before going back, so the caller receives RESULT_CANCELED.
                setResult(RESULT_CANCELED);
                this.onBackPressed();
                break;
            case R.id.tv_common_right:
                setResult(RESULT_OK);
                Intent resultIntent = new Intent();
                // Done hands back imageUrl as it stands, whether it came from the caller or from
                // an earlier pick.
                resultIntent.putExtra(EXTRA_RESULT_IMAGE_URL, imageUrl);
                setResult(RESULT_OK, resultIntent);
                this.finish();
                break;
            case R.id.activity_edit_note_image_change_button:
                initImagePickerForExistingParagraph();
                Intent intent = new Intent(this, ImageGridActivity.class);
                startActivityForResult(intent, REQUEST_SELECT_NEW_IMAGE);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode){
            case REQUEST_SELECT_NEW_IMAGE:
                // Only a result carrying picked items counts. Any other result leaves this screen
                // open with the old image.
                if(resultCode == ImagePicker.RESULT_CODE_ITEMS && data != null){
                    ArrayList<ImageItem> images = (ArrayList<ImageItem>) data.getSerializableExtra(ImagePicker.EXTRA_RESULT_ITEMS);
                    // Only the first item is taken, since the picker was limited to one selection;
                    // it is returned as a plain path.
                    imageUrl = images.get(0).path;
                    setResult(RESULT_OK);
                    Intent resultIntent = new Intent();
                    resultIntent.putExtra(EXTRA_RESULT_IMAGE_URL, imageUrl);
                    setResult(RESULT_OK, resultIntent);
                    // The activity finishes right after a pick, so the new image is never shown on
                    // this screen.
                    this.finish();
                }
                break;
            default:
                break;
        }
    }
}
