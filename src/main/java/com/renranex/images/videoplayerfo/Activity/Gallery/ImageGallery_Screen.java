/*
 * Lists the folders that hold images on external storage, grouped from MediaStore rows, in a
 * three-column grid, and opens ImageDisplay for the folder the user taps. refreshAdapter rebuilds
 * the list: it runs loadImageFolders, which also writes the total image count, and swaps in a new
 * FolderAdapter that reports taps back here. The camera button checks the CAMERA permission,
 * requesting it first when missing, then starts an image-capture activity. The returned bitmap is
 * written by saveBitmap as a JPEG under DCIM/Camera, and the media scan of that file triggers
 * another refresh.
 */
package com.renranex.images.videoplayerfo.Activity.Gallery;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.renranex.images.videoplayerfo.R;

import app.media.player.core.base.BaseActivity;
import app.media.player.core.ui.gallery.items.FolderAdapter;
import app.media.player.core.ui.gallery.items.GalleryClickListener;
import app.media.player.core.ui.gallery.items.ImageFolder;
import app.media.player.core.ui.gallery.items.PictureHolder;
import app.media.player.core.ui.gallery.items.PictureItem;
import app.media.player.core.util.ActivityHelper;
import app.media.player.core.util.GridSpacingDecoration;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class ImageGallery_Screen extends BaseActivity implements GalleryClickListener {
    /**
     * Request code for the capture activity, matched again in onActivityResult.
     */
    private static final int imageCaptureRequestCode = 1888;
    /**
     * Request code for the CAMERA permission, matched in onRequestPermissionsResult.
     */
    private static final int cameraPermissionRequestCode = 100;
    private static final int pageMode = 1;
    public RecyclerView recyclerView;
    public TextView emptyView;
    public TextView countView;
    public TextView totalCountView;
    public ImageView backButton;
    public ImageView cameraButton;
    private String capturedFileUri;

    /**
     * Called from onCreate, from onActivityResult right after a capture is saved, and from the
     * media-scan callback in saveBitmap; each call reruns the full MediaStore query.
     */
    private void refreshAdapter() {
        ArrayList<ImageFolder> folders = loadImageFolders();
        // On an empty result the previous adapter stays in place and emptyView shows; once
        // folders are found, emptyView is hidden again.
        if (folders.isEmpty()) {
            emptyView.setVisibility(View.VISIBLE);
        } else {
            emptyView.setVisibility(View.GONE);
            FolderAdapter adapter = new FolderAdapter(folders, this, this);
            recyclerView.setAdapter(adapter);
        }
    }

    /**
     * Produces a name such as "JPEG_yyyyMMdd_HHmmss_" followed by random digits and ".jpg".
     * DCIM/Camera is made when it does not exist yet, then createTempFile creates the file on disk.
     */
    private File createImageFile() throws IOException {
        // Seconds are the finest unit, so two calls within one second share a prefix; the digits
        // createTempFile adds keep the names apart.
        String currentDateTime = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        String imageFileName = "JPEG_" + currentDateTime + "_";
        String path = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).getPath()+"/Camera";
        File storageDir = new File(path);
        storageDir.mkdirs();
        File image = File.createTempFile(imageFileName, ".jpg", storageDir);
        capturedFileUri = "file:" + image.getAbsolutePath();
        return image;
    }

    /**
     * Groups image rows by the folder that ends in their bucket name, counting rows and keeping
     * the last row seen as the cover; folders keep the order in which each was first met.
     */
    private ArrayList<ImageFolder>
    loadImageFolders() {
        ArrayList<ImageFolder> folders = new ArrayList<>();
        ArrayList<String> folderPaths = new ArrayList<>();
        Uri uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        String[] projection = {MediaStore.Images.ImageColumns.DATA, MediaStore.Images.ImageColumns.DISPLAY_NAME,
                MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME, MediaStore.Images.ImageColumns.BUCKET_ID};
        // No selection and no sort order, so every image the store holds is read, in the
        // provider's default order.
        Cursor query = getContentResolver().query(uri, projection, null, null, null);
        try {
            if (query != null) {
                query.moveToFirst();
            }
            Log.d("ImagGallety12", "cursur size = " +query.getCount());
                // The raw row count is shown, so it includes rows later skipped for lacking a
                // bucket name; totalCountView must already be found in onCreate when this runs.
                totalCountView.setText(String.valueOf(query.getCount()));
            do {
                ImageFolder folder = new ImageFolder();
                query.getString(query.getColumnIndexOrThrow(projection[1]));
                String bucketName = query.getString(query.getColumnIndexOrThrow(projection[2]));
                String dataPath = query.getString(query.getColumnIndexOrThrow(projection[0]));
                // folder path up to and including the bucket name; a row whose path does not hold
                // its bucket name is skipped
                if (bucketName == null || !dataPath.contains(bucketName + "/")) continue;
                // lastIndexOf takes the last occurrence: for ".../DCIM/Camera/a.jpg" with bucket
                // "Camera" the result is ".../DCIM/Camera/", and for ".../Camera/Camera/b.jpg" it
                // is ".../Camera/Camera/", the folder that holds the file.
                String folderPath = dataPath.substring(0, dataPath.lastIndexOf(bucketName + "/")) + bucketName + "/";
                // folderPaths mirrors the paths in folders, so contains decides whether this row
                // opens a new folder or joins an existing one; the else branch scans folders for
                // the matching path, moves its cover to this row and raises its count.
                if (!folderPaths.contains(folderPath)) {
                    folderPaths.add(folderPath);
                    folder.setPath(folderPath);
                    folder.setFolderName(bucketName);
                    folder.setCoverPath(dataPath);
                    folder.incrementCount();
                    folders.add(folder);
                } else {
                    for (int i = 0; i < folders.size(); i++) {
                        if (folders.get(i).getPath().equals(folderPath)) {
                            folders.get(i).setCoverPath(dataPath);
                            folders.get(i).incrementCount();
                        }
                    }
                }

            } while (query.moveToNext());
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (query != null) query.close();
        }
        return folders;
    }

    /**
     * Same grouping as loadImageFolders over the video table, except that it leaves totalCountView
     * alone and logs each folder's name, path and cover.
     */
    private ArrayList<ImageFolder> loadVideoFolders() {
        ArrayList<ImageFolder> folders = new ArrayList<>();
        ArrayList<String> folderPaths = new ArrayList<>();
        Uri uri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
        String[] projection = {MediaStore.Video.VideoColumns.DATA, MediaStore.Video.VideoColumns.DISPLAY_NAME, MediaStore.Video.VideoColumns.BUCKET_DISPLAY_NAME, MediaStore.Video.VideoColumns.BUCKET_ID};
        Cursor query = getContentResolver().query(uri, projection, null, null, null);
        try {
            if (query != null) {
                query.moveToFirst();
            }
            do {
                ImageFolder folder = new ImageFolder();
                query.getString(query.getColumnIndexOrThrow(projection[1]));
                String bucketName = query.getString(query.getColumnIndexOrThrow(projection[2]));
                String dataPath = query.getString(query.getColumnIndexOrThrow(projection[0]));
                if (bucketName == null || !dataPath.contains(bucketName + "/")) continue;
                String folderPath = dataPath.substring(0, dataPath.lastIndexOf(bucketName + "/")) + bucketName + "/";
                if (!folderPaths.contains(folderPath)) {
                    folderPaths.add(folderPath);
                    folder.setPath(folderPath);
                    folder.setFolderName(bucketName);
                    folder.setCoverPath(dataPath);
                    folder.incrementCount();
                    folders.add(folder);
                } else {
                    for (int i = 0; i < folders.size(); i++) {
                        if (folders.get(i).getPath().equals(folderPath)) {
                            folders.get(i).setCoverPath(dataPath);
                            folders.get(i).incrementCount();
                        }
                    }
                }

            } while (query.moveToNext());
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (query != null) query.close();
        }

        for (int i = 0; i < folders.size(); i++) {
            Log.d("picture folders", folders.get(i).getFolderName() + " and path = " + folders.get(i).getPath() + " " + folders.get(i).getCoverPath());
        }

        return folders;
    }

    private void saveBitmap(Bitmap bitmap) {
        File file = null;
        FileOutputStream out;
        String root = Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_PICTURES).getAbsolutePath();

        try {
            file = createImageFile();
        } catch (IOException e) {
            e.printStackTrace();
            Toast.makeText(this, "Failed to save the picture", Toast.LENGTH_SHORT).show();
            return;
        }

        // createTempFile has already made the file, so exists() is true here: that file is deleted
        // and replaced by a second, freshly named one from another createImageFile call.
        if (file.exists()) {
            file.delete();

            try {
                file = createImageFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        try {

            out = new FileOutputStream(file);
            // JPEG at quality 100, the top of the 0 to 100 range that compress accepts.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            out.flush();
            out.close();
            // registers the file with the media store, and shows its folder once it is in
            MediaScannerConnection.scanFile(this, new String[]{file.getPath()}, null, (path, uri) -> runOnUiThread(this::refreshAdapter));
            Toast.makeText(this, "Success", Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    @Override
    public void onPictureClicked(PictureHolder holder, int position, ArrayList<PictureItem> pictures) {

    }

    @Override
    public void onFolderClicked(String path, String name) {
        // These extra keys are the ones ImageDisplay.onCreate reads for its query and its title.
        Intent intent = new Intent(this, ImageDisplay.class);
        intent.putExtra("folderPath", path);
        intent.putExtra("folderName", name);
        startActivity(intent);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == imageCaptureRequestCode) {
            if (resultCode == RESULT_OK) {
                // With no output file in the intent, the capture activity returns a small Bitmap
                // under the "data" extra; that bitmap, not a full-size file, is what gets saved.
                Bitmap photo = (Bitmap) data.getExtras().get("data");
                Toast.makeText(this, "Success", Toast.LENGTH_SHORT).show();

                try {
                    saveBitmap(photo);
                    // This refresh runs at once, before the media scan started in saveBitmap has
                    // finished; the scan callback refreshes again once the new file is in the
                    // store.
                    refreshAdapter();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.i1);
        emptyView = findViewById(R.id.Nj);
        countView = findViewById(R.id.tV);
        totalCountView = findViewById(R.id.wV);
        backButton = findViewById(R.id.Kt);
        cameraButton = findViewById(R.id.Lt);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        LinearLayout layout = findViewById(R.id.Ux);
        LinearLayout layout1 = findViewById(R.id.Ax);
        LinearLayout layout2 = findViewById(R.id.lx);
        ActivityHelper.loadBannerAd(this,layout1,layout,layout2,0,false);

        recyclerView = findViewById(R.id.cn);
        recyclerView.setLayoutManager(new GridLayoutManager(this, 3));
        recyclerView.addItemDecoration(new GridSpacingDecoration(10));
        recyclerView.invalidateItemDecorations();
        // Must come after the views above are found, since loadImageFolders writes totalCountView
        // and refreshAdapter writes emptyView and sets the adapter.
        refreshAdapter();

        cameraButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // When the permission is missing, the capture starts later from
                // onRequestPermissionsResult if the user grants it; otherwise it starts here.
                if (checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                    requestPermissions(new String[]{Manifest.permission.CAMERA}, cameraPermissionRequestCode);
                } else {
                    Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    startActivityForResult(cameraIntent, imageCaptureRequestCode);

                }
            }
        });

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == cameraPermissionRequestCode) {
            // An empty grantResults, as from an interrupted request, is treated as a denial.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                Toast.makeText(this, "camera permission granted", Toast.LENGTH_LONG).show();
                Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                startActivityForResult(cameraIntent, imageCaptureRequestCode);
            } else {
                Toast.makeText(this, "camera permission denied", Toast.LENGTH_LONG).show();
            }
        }
    }

}
