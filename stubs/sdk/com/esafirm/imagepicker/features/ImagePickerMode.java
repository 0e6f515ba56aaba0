// Stand-in for the esafirm image-picker (com.esafirm.imagepicker), which is not served here:
// single or multiple selection.
package com.esafirm.imagepicker.features;

public enum ImagePickerMode {
    SINGLE, MULTIPLE
}
