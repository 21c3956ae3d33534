/*
 * Checks that ImageLoader.displayImage, which loads in the background, leaves a reused view
 * showing the image it was asked for last. An earlier load that finishes late must not replace it.
 */
package com.ixtafen.learn_to_draw.image;

import static org.junit.Assert.assertSame;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import com.ixtafen.learn_to_draw.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ImageLoaderTest {

    private static Bitmap shown(ImageView view) {
        return view.getDrawable() == null ? null : ((BitmapDrawable) view.getDrawable()).getBitmap();
    }

    /**
     * A list row reused for another image before its earlier load has finished keeps the later one.
     */
    @Test
    public void aLateLoadDoesNotOverwriteAReusedView() throws Exception {
        File dir = RuntimeEnvironment.getApplication().getFilesDir();
        String earlier = new File(dir, "earlier.png").getPath(), later = new File(dir, "later.png").getPath();
        // The two sizes, 10 and 20, make the bitmaps differ.
        ImageSaver.saveBitmap(Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888), earlier);
        ImageSaver.saveBitmap(Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888), later);
        ImageLoader loader = ImageLoader.getInstance();
        ImageView other = new ImageView(RuntimeEnvironment.getApplication());
        // Loading "later" into another view first lets the test compare bitmap instances at the
        // end.
        loader.displayImage(later, other, 0, 0);
        Host.until(() -> shown(other) != null);

        ImageView row = new ImageView(RuntimeEnvironment.getApplication());
        loader.displayImage(earlier, row, 0, 0);
        loader.displayImage(later, row, 0, 0);
        ImageView another = new ImageView(RuntimeEnvironment.getApplication());
        // Once this load of "earlier" has finished, the sleep and the idle give the row's own
        // earlier request time to finish too.
        loader.displayImage(earlier, another, 0, 0);
        Host.until(() -> shown(another) != null);
        Thread.sleep(100);
        Host.idle(50);
        // The row must still hold the same bitmap instance as "other", which is the later image.
        assertSame(shown(other), shown(row));
    }
}
