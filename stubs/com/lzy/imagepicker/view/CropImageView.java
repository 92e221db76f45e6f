// Stand-in for lzy ImagePicker's com.lzy.imagepicker.view.CropImageView (not served by any registry): only its Style.
package com.lzy.imagepicker.view;

/** Holds the crop frame shapes ImagePicker.setStyle takes. */
public class CropImageView {
    public enum Style {
        RECTANGLE, CIRCLE
    }
}
