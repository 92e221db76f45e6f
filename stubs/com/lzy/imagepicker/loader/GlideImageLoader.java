// Stand-in for lzy ImagePicker's com.lzy.imagepicker.loader.GlideImageLoader (not served by any registry): thumbnails via BitmapFactory, no Glide.
package com.lzy.imagepicker.loader;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

/** Shows image files as thumbnails in the picker grid. */
public class GlideImageLoader {

    /** Decodes the file down-sampled to about width x height pixels into imageView. */
    public void displayImage(String path, ImageView imageView, int width, int height) {
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, bounds);
        int sample = 1;
        while (bounds.outWidth / (sample * 2) >= width && bounds.outHeight / (sample * 2) >= height)
            sample *= 2;
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = sample;
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        imageView.setImageBitmap(bitmap);
    }
}
