/*
 * Tests ShareActivity opened on a saved work's thumbnail. The share buttons send the image with
 * ACTION_SEND, either to one app's package or through a chooser, and the home item goes back to
 * MainActivity. The save button copies the image to the public pictures folder only once the write
 * permission is granted. Before each test, open seeds the app, makes work "7" and builds the
 * activity up to visible.
 */
package com.ixtafen.learn_to_draw.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.widget.ImageView;

import com.colorjoy.Learn.to.draw.glow.cartoon.R;
import com.ixtafen.learn_to_draw.Host;
import com.ixtafen.learn_to_draw.model.Image;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ShareActivityTest {
    private Image work;
    private ShareActivity activity;

    @Before
    public void open() {
        Host.start();
        // The first argument ends up in the file name, which is why the sent stream's path ends
        // with "7.png".
        work = Host.savedWork("7", 1);
        activity = Robolectric.buildActivity(ShareActivity.class, new Intent().putExtra("imgPath", work.getThumbnailPath())).setup().visible().get();
    }

    @Test
    public void eachButtonSendsTheImage() {
        // The image is set on the view asynchronously, so the test waits for a drawable before
        // clicking.
        Host.until(() -> ((ImageView) activity.findViewById(R.id.img)).getDrawable() != null);
        activity.findViewById(R.id.share_fb).performClick();
        Intent send = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, send.getAction());
        // The Facebook button names the package com.facebook.katana, so the send goes straight to
        // that app rather than through a chooser.
        assertEquals("com.facebook.katana", send.getPackage());
        Uri image = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertTrue(image.getPath().endsWith("7.png"));
        activity.findViewById(R.id.share_more).performClick();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The "more" button wraps the send intent in a chooser, so the stream is found on the
        // inner EXTRA_INTENT rather than on the chooser itself.
        assertNotNull(((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getParcelableExtra(Intent.EXTRA_STREAM));

        activity.onOptionsItemSelected(new RoboMenuItem(R.id.menu_home));
        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void saveAsksForThePermissionFirst() {
        // The expected copy is LearnToDraw/7.png under the public pictures directory.
        File copy = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "LearnToDraw/7.png");
        activity.findViewById(R.id.save).performClick();
        // The first click only requests WRITE_EXTERNAL_STORAGE and writes nothing yet.
        assertFalse(copy.exists());
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
        // A denied result shows the fail_save toast and still leaves no file.
        activity.onRequestPermissionsResult(0, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals(activity.getString(R.string.fail_save), ShadowToast.getTextOfLatestToast());
        assertFalse(copy.exists());
        // A granted result writes the copy and shows the success_save toast.
        activity.onRequestPermissionsResult(0, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, new int[]{PackageManager.PERMISSION_GRANTED});
        assertTrue(copy.exists());
        assertEquals(activity.getString(R.string.success_save), ShadowToast.getTextOfLatestToast());
    }
}
