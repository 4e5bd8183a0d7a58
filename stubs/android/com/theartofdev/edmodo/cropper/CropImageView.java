// Stand-in for the Android-Image-Cropper library (com.theartofdev.edmodo.cropper): only the crop result type
// CustomerInfoFragment reads (the cropped image's file URI, or the error).
package com.theartofdev.edmodo.cropper;

import android.net.Uri;

public class CropImageView {

    public static class CropResult {
        private final Uri uri;
        private final Exception error;

        CropResult(Uri uri, Exception error) {
            this.uri = uri;
            this.error = error;
        }

        public Uri getUri() {
            return uri;
        }

        public Exception getError() {
            return error;
        }
    }
}
