package testsupport;

import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.widget.ImageView;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowView;

import java.io.IOException;
import java.io.InputStream;

/**
 * ImageView.setImageURI for a file or content URI, read through the ContentResolver's stream as Android did
 * before ImageDecoder: the framework's ImageDecoder path fails under Robolectric here.
 */
@Implements(ImageView.class)
public class ShadowImageViewUri extends ShadowView {
    @RealObject
    private ImageView realView;

    /**
     * Replaces ImageView.setImageURI for every ImageView in tests whose configuration lists this
     * shadow.
     */
    @Implementation
    protected void setImageURI(Uri uri) {
        Drawable picture = null;
        if (uri != null) {
            // Try-with-resources closes the stream whether or not decoding succeeds.
            try (InputStream in = realView.getContext().getContentResolver().openInputStream(uri)) {
                picture = Drawable.createFromStream(in, uri.toString());
            } catch (IOException e) {
                // A URI that cannot be opened clears the image instead of failing the test, as a
                // null URI does.
                picture = null;
            }
        }
        realView.setImageDrawable(picture);
    }
}
