// Stand-in for the Android-Image-Cropper library (com.theartofdev.edmodo.cropper): its crop screen, with no
// user gesture: it cuts the centre of the picture to the requested aspect ratio, saves it as a JPEG in the
// app's cache and answers with the file's URI (RESULT_OK), or with the error (result code 204).
package com.theartofdev.edmodo.cropper;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class CropImageActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent in = getIntent();
        Uri source = in.getParcelableExtra(CropImage.EXTRA_SOURCE);
        int ax = in.getIntExtra(CropImage.EXTRA_ASPECT_X, 0);
        int ay = in.getIntExtra(CropImage.EXTRA_ASPECT_Y, 0);
        Intent out = new Intent();
        try (InputStream stream = getContentResolver().openInputStream(source)) {
            Bitmap picture = BitmapFactory.decodeStream(stream);
            if (picture == null) {
                throw new IOException("not a picture: " + source);
            }
            int w = picture.getWidth();
            int h = picture.getHeight();
            if (ax > 0 && ay > 0) {
                // The crop is fixed at the centre. For example, 400x300 at 1:1 cuts 300x300 from
                // x=50; in the library the user moves it.
                if (w * ay > h * ax) {
                    w = h * ax / ay;
                } else {
                    h = w * ay / ax;
                }
            }
            Bitmap cropped = Bitmap.createBitmap(picture, (picture.getWidth() - w) / 2, (picture.getHeight() - h) / 2, w, h);
            File file = new File(getCacheDir(), "cropped.jpg");
            try (OutputStream os = new FileOutputStream(file)) {
                cropped.compress(Bitmap.CompressFormat.JPEG, 90, os);
            }
            out.putExtra(CropImage.EXTRA_RESULT_URI, Uri.fromFile(file));
            setResult(RESULT_OK, out);
        } catch (IOException | RuntimeException e) {
            out.putExtra(CropImage.EXTRA_ERROR, e);
            setResult(CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE, out);
        }
        finish();
    }
}
