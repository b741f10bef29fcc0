// Stands in for ImagePicker's view.CropImageView. This picker does not crop: only the crop
// frame shape setting exists.
package com.lzy.imagepicker.view;

public class CropImageView {

    public enum Style {
        RECTANGLE
    }
}
