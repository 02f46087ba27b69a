/*
 * Runs the picture gallery against a fake MediaStore under Robolectric. The first test adds image
 * rows and checks the folder grid and totals that ImageGallery_Screen builds from them. It then
 * opens one folder in ImageDisplay and checks that the picture browser keeps its page count and
 * position when the activity is recreated. The second test follows the camera flow from the
 * permission request to a captured bitmap, once with the save made to fail and once with it
 * written to DCIM/Camera.
 */
package com.renranex.images.videoplayerfo;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.renranex.images.videoplayerfo.Activity.Gallery.ImageDisplay;
import com.renranex.images.videoplayerfo.Activity.Gallery.ImageGallery_Screen;

import app.media.player.core.ui.gallery.browser.PictureBrowserFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileInputStream;

public class GalleryTest extends AppTest {

    /**
     * Adds one image row at /sdcard/folder/name, using the folder as bucket name and its hashCode
     * as bucket id, so pictures given the same folder share one bucket; for example ("Pictures",
     * "cat.jpg") gives /sdcard/Pictures/cat.jpg in bucket Pictures.
     */
    private static void addPicture(String folder, String name) {
        MediaStoreProvider.add(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "_data", "/sdcard/" + folder + "/" + name,
                "_display_name", name, "bucket_display_name", folder, "bucket_id", folder.hashCode(), "_size", 1000);
    }

    @Test
    public void galleryShowsThePictureFoldersAndOpensOne() {
        serveMediaStore();
        ImageGallery_Screen empty = start(ImageGallery_Screen.class);
        assertEquals(View.VISIBLE, empty.emptyView.getVisibility());

        // This row has no bucket columns: the test expects it in the total of 4 but not as a
        // folder, leaving 2 grid items, Pictures and Download.
        MediaStoreProvider.add(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "_data", "/sdcard/top.jpg", "_display_name", "top.jpg");
        addPicture("Pictures", "cat.jpg");
        addPicture("Download", "map.png");
        addPicture("Pictures", "dog.jpg");
        ImageGallery_Screen gallery = start(ImageGallery_Screen.class);
        assertEquals("4", gallery.totalCountView.getText().toString());
        RecyclerView grid = gallery.recyclerView;
        assertEquals(2, grid.getAdapter().getItemCount());
        // Layout creates the item views; without it findViewHolderForAdapterPosition returns null.
        layout(grid);
        View pictures = grid.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("Pictures", ((TextView) pictures.findViewById(R.id.name)).getText().toString());
        assertEquals("2", ((TextView) pictures.findViewById(R.id.info)).getText().toString());
        pictures.performClick();
        Intent open = opened(gallery, ImageDisplay.class);
        assertEquals("/sdcard/Pictures/", open.getStringExtra("folderPath"));
        assertEquals("Pictures", open.getStringExtra("folderName"));
        // Added after the folder intent is taken but before ImageDisplay starts; it lies under
        // /sdcard/Pictures/ but in bucket Pictures/Old, and the count of 2 below shows that
        // ImageDisplay leaves it out.
        addPicture("Pictures/Old", "old.jpg");

        ActivityController<ImageDisplay> controller = Robolectric.buildActivity(ImageDisplay.class, open).setup();
        ImageDisplay display = controller.get();
        idle();
        assertEquals("2", display.countView.getText().toString());
        assertEquals("Pictures", display.folderNameView.getText().toString());
        // dog.jpg, added last, is expected first.
        assertEquals("/sdcard/Pictures/dog.jpg", display.pictures.get(0).getPicturePath());
        // Opening the second picture must start the browser at page 1 of 2.
        clickItem(display.recyclerView, 1);
        // The first turn checks the browser right after the click; the second checks it after a
        // recreate, so the fragment must restore both its 2 pages and position 1.
        for (int turn = 0; turn < 2; turn++) {
            PictureBrowserFragment browser = (PictureBrowserFragment) display.getSupportFragmentManager().findFragmentById(R.id.ci);
            ViewPager pager = (ViewPager) browser.getView();
            assertEquals(2, pager.getAdapter().getCount());
            assertEquals(1, pager.getCurrentItem());
            display = controller.recreate().get();
        }
    }

    @Test
    public void cameraPictureIsSavedInTheCameraFolder() throws Exception {
        serveMediaStore();
        ImageGallery_Screen gallery = start(ImageGallery_Screen.class);
        // Without the camera permission, the click is expected to ask for CAMERA first.
        click(gallery, R.id.Lt);
        assertEquals(Manifest.permission.CAMERA, shadowOf(gallery).getLastRequestedPermission().requestedPermissions[0]);
        // A grant for request code 100 is fed straight to the callback, and the capture intent
        // must follow it.
        gallery.onRequestPermissionsResult(100, new String[]{Manifest.permission.CAMERA}, new int[]{PackageManager.PERMISSION_GRANTED});
        Intent capture = shadowOf(gallery).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());

        shadowOf(app()).grantPermissions(Manifest.permission.CAMERA);
        click(gallery, R.id.Lt);
        capture = shadowOf(gallery).getNextStartedActivityForResult().intent;
        // A plain file named Camera sits where the folder must go, so the folder cannot be created
        // and the save must end in the failure toast.
        File camera = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Camera");
        camera.getParentFile().mkdirs();
        camera.createNewFile();
        // The result carries an 8x8 bitmap in the data extra, which is where the screen reads the
        // picture from.
        shadowOf(gallery).receiveResult(capture, Activity.RESULT_OK,
                new Intent().putExtra("data", Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888)));
        assertEquals("Failed to save the picture", ShadowToast.getTextOfLatestToast());
        camera.delete();

        click(gallery, R.id.Lt);
        capture = shadowOf(gallery).getNextStartedActivityForResult().intent;
        // A Camera row is added so that the refreshed grid holds exactly one folder.
        addPicture("Camera", "new.jpg");
        shadowOf(gallery).receiveResult(capture, Activity.RESULT_OK,
                new Intent().putExtra("data", Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888)));
        File[] saved = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Camera").listFiles();
        assertEquals(1, saved.length);
        assertTrue(saved[0].getName().endsWith(".jpg"));
        // Only the first two bytes are read and compared with a fixed pair, so the content of the
        // file is checked and not just its name.
        byte[] head = new byte[2];
        try (FileInputStream in = new FileInputStream(saved[0])) {
            in.read(head);
        }
        assertArrayEquals(new byte[]{(byte) 0xFF, (byte) 0xD8}, head);
        assertEquals(1, gallery.recyclerView.getAdapter().getItemCount());
        assertEquals(View.GONE, gallery.emptyView.getVisibility());
    }
}
