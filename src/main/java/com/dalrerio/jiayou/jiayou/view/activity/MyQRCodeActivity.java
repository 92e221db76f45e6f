/*
 * Shows an invitation QR code for the user id passed in the intent, with a title and user-type
 * code chosen by the "type" extra. Nothing is drawn in onCreate. The code is sized and encoded in
 * onWindowFocusChanged, once the window has been laid out, because its size depends on the screen
 * width and the content height. generateQRCode builds the bitmap once and caches it in qrcode,
 * turning the encoder's module matrix into pixels with bitMatrix2Bitmap.
 */
package com.dalrerio.jiayou.jiayou.view.activity;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dalrerio.jiayou.jiayou.R;
import com.dalrerio.jiayou.jiayou.utils.ScreenUtil;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;

import java.util.Hashtable;

//我的二维码
public class MyQRCodeActivity extends AppCompatActivity {
    /**
     * Values for the "type" extra. Each is an index into title and userType, so these constants
     * and both arrays must stay in the same order.
     */
    public static final short TYPE_client=0,TYPE_salesman=1,TYPE_intro=2;
    private String title[]={"邀请客户","邀请业务员","邀请介绍人"};
    private String userType[]={"C","DS","DI"};
    private short type;
    private ImageView iv_back,iv_consult;
    private TextView tv_title;
    private ImageView iv_qrcode;
    private Bitmap qrcode;
    private Hashtable<EncodeHintType, Object> hints;
    private String userid;
    private int width_px,height_px;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_qrcode);
        // A missing extra defaults to the client invitation.
        type=getIntent().getShortExtra("type",TYPE_client);
        userid=getIntent().getStringExtra("userid");
        initViews();
        initViewsEvent();
    }

    private void initViews(){
        iv_back= (ImageView) findViewById(R.id.iv_common_left);
        iv_consult= (ImageView) findViewById(R.id.iv_common_right);
        tv_title= (TextView) findViewById(R.id.tv_common_title);
        iv_qrcode= (ImageView) findViewById(R.id.iv_activity_my_qrcode_qrcode);
    }

    private void initViewsEvent(){
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        iv_consult.setVisibility(View.GONE);
        tv_title.setText(title[type]);
    }

    private void initQRCodeParams() {
        hints = new Hashtable<EncodeHintType, Object>();
        hints.put(EncodeHintType.CHARACTER_SET, "UTF-8"); // 文本的格式
        hints.put(EncodeHintType.MARGIN, 0);// 边距的宽度（白框的大小）
        // Copies mSize, so onWindowFocusChanged must set mSize before generateQRCode runs.
        height_px = width_px = mSize;
    }

    int mSize;
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Shared static cache: the first activity to get focus reads the content view's height,
        // and later ones reuse it.
        if (ScreenUtil.HEIGHT_WITHOUT_STATUS_BAR==0){
            View view = getWindow().findViewById(Window.ID_ANDROID_CONTENT);
            ScreenUtil.HEIGHT_WITHOUT_STATUS_BAR=view.getHeight();
        }
        int contentHeight_px=ScreenUtil.HEIGHT_WITHOUT_STATUS_BAR;
        int width=ScreenUtil.getScreenWidth(this);
        // The code is 43% of the screen width, placed 12.3% of the width from the left and 6.7% of
        // the content height from the top. A 1080 px wide screen gives a 464 px code, 132 px from
        // the left.
        mSize= (int) (width*0.43f);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(mSize,mSize);
        int marginLeft= (int) (width*0.123);
        int marginTop= (int) (contentHeight_px*0.067);
        lp.setMargins(marginLeft,marginTop,0,0);
        iv_qrcode.setLayoutParams(lp);

        // Runs on every focus change, but after the first success the cached bitmap comes back.
        // The return value is ignored and the field is read instead. After a failure the field
        // stays null, so the next focus change tries again.
        generateQRCode(userid,userType[type]);
        iv_qrcode.setImageBitmap(qrcode);
    }

    private Bitmap generateQRCode(String user_id,String user_type) {
        // Later calls reuse the first bitmap even if the arguments or mSize have changed.
        if(qrcode!=null) return qrcode;
        initQRCodeParams();
        //二维码内容
        String targetUrl ="http://www.sample-host.example/app/service/user/html/goRegister?userId=%s&userType=%s";
        // Fills the user id and the type code into the two placeholders.
        targetUrl=String.format(targetUrl,user_id,user_type);
        Log.i("MyQRCodeActivity", "generateQRCode: targetUrl="+targetUrl);
        BitMatrix bitMatrix = null;
        try {
            bitMatrix = new MultiFormatWriter().encode(targetUrl,
                    BarcodeFormat.QR_CODE, width_px, height_px, hints);
        } catch (WriterException e) {
            e.printStackTrace();
            Toast.makeText(this, "无法生成二维码", Toast.LENGTH_SHORT).show();
            // Leaves qrcode null, so the caller shows no image.
            return null;
        }
        qrcode = bitMatrix2Bitmap(bitMatrix);
        return qrcode;
    }

    /**
     * 将bitMatrix转为bitmap
     */
    private static Bitmap bitMatrix2Bitmap(BitMatrix matrix) {
        int w = matrix.getWidth();
        int h = matrix.getHeight();
        Bitmap bmp = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        // Each matrix cell becomes one pixel, black when set and white otherwise. With MARGIN set
        // to 0 the encoder adds no white border, and the bitmap takes the matrix's size, which
        // follows the width and height requested.
        for (int x = 0; x < w; x++) {
            for (int y = 0; y < h; y++) {
                bmp.setPixel(x, y, matrix.get(x,y)?Color.BLACK:Color.WHITE); //定义二维码颜色
            }
        }
        return bmp;
    }

}
