// Stand-in for lzy ImagePicker's com.lzy.imagepicker.bean.ImageItem (not served by any registry): a picked image file.
package com.lzy.imagepicker.bean;

import java.io.Serializable;

/** A picked image; path is its absolute file path. */
public class ImageItem implements Serializable {
    public String path;
}
