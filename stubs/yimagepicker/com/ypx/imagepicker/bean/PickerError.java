// Stand-in for YImagePicker (androidx): only the members this app calls; written from the app's calls.
package com.ypx.imagepicker.bean;

public enum PickerError {
    CANCEL(-26883),
    MIMETYPES_EMPTY(-26886);

    private final int code;

    PickerError(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }

    public static PickerError valueOf(int code) {
        for (PickerError error : values()) {
            if (error.code == code) {
                return error;
            }
        }
        return null;
    }
}
