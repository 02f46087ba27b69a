/*
 * Gathers small helpers: a rating dialog that opens the app's store page, a MediaStore query that
 * turns each video row into a VideoItem, grouping of those items by parent folder, formatting of a
 * video's length and a date, and sharing a file through a content URI. getVideoFolders builds on
 * loadVideos, so both see the same rows in newest-first order. The public foldersChanged flag is
 * shared state that other screens read and reset; nothing in this class sets it.
 */
package app.media.player.core.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.provider.MediaStore;

import androidx.appcompat.app.AlertDialog;

import app.media.player.core.model.Folder;
import app.media.player.core.model.VideoItem;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Rating, the device's videos and the player's file helpers.
 */
public class AppRateHelper {
    public static final String EXTRA_TITLE = "title";
    public static final String EXTRA_VIDEO_LIST = "video_list";
    /** Set when a video was deleted, so the folder list reloads. */
    public static boolean foldersChanged;

    /**
     * The dialog is built and shown at once. "Later" passes a null listener, which only dismisses
     * it, and nothing is remembered, so each call shows it again.
     */
    public static void showRateDialog(Activity activity) {
        new AlertDialog.Builder(activity)
                .setTitle("Rate us")
                .setMessage("If you enjoy this app, please rate it.")
                .setPositiveButton("Rate now", (dialog, which) -> rateApp(activity))
                .setNegativeButton("Later", null)
                .show();
    }

    /** Opens this app's store page, or its web page when no store app answers. */
    public static void rateApp(Activity activity) {
        String id = activity.getPackageName();
        // The store scheme needs an installed app to handle it. If none does, startActivity throws
        // ActivityNotFoundException and the web page opens instead; that second call is not
        // guarded.
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + id)));
        } catch (ActivityNotFoundException e) {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + id)));
        }
    }

    /** The device's videos, newest first. */
    public static List<VideoItem> loadVideos(Context context) {
        List<VideoItem> videos = new ArrayList<>();
        // The column order here fixes the indexes read below: 0 is the path, 1 the title, 2 the
        // date added and 3 the resolution.
        String[] projection = {MediaStore.Video.Media.DATA, MediaStore.Video.Media.TITLE,
                MediaStore.Video.Media.DATE_ADDED, MediaStore.Video.Media.RESOLUTION};
        // Sorting by DATE_ADDED descending in the query gives the newest-first order, which each
        // folder's list in getVideoFolders keeps.
        Cursor cursor = context.getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                projection, null, null, MediaStore.Video.Media.DATE_ADDED + " DESC");
        // query can return null, for example when the provider is unavailable; the caller then
        // gets an empty list.
        if (cursor == null) {
            return videos;
        }
        while (cursor.moveToNext()) {
            String path = cursor.getString(0);
            File file = new File(path);
            String name = file.getName();
            // dot > 0 treats a leading dot as part of the name, so ".clip" has no extension and
            // keeps its full name.
            int dot = name.lastIndexOf('.');
            String title = cursor.getString(1);
            // The title falls back to the file name without its extension. "trip.mp4" with no
            // title gives "trip" and the extension "mp4"; a name with no dot gives itself and an
            // empty extension. The location is the parent folder's path, which getVideoFolders
            // groups on.
            videos.add(new VideoItem(title != null ? title : dot > 0 ? name.substring(0, dot) : name, path,
                    cursor.getLong(2), file.getParent(), dot > 0 ? name.substring(dot + 1) : "", cursor.getString(3)));
        }
        cursor.close();
        return videos;
    }

    /** The device's videos grouped by the folder that holds them. */
    public static List<Folder> getVideoFolders(Context context) {
        // LinkedHashMap keeps folders in the order their first video was seen, so the folder
        // holding the newest video comes first. Keys are full parent paths, so two same-named
        // folders in different places stay separate.
        Map<String, Folder> folders = new LinkedHashMap<>();
        for (VideoItem video : loadVideos(context)) {
            Folder folder = folders.get(video.getLocation());
            if (folder == null) {
                // Only the folder's last path segment becomes its name; the full path stays as the
                // map key.
                folder = new Folder(new File(video.getLocation()).getName());
                folders.put(video.getLocation(), folder);
            }
            folder.getVideos().add(video);
        }
        return new ArrayList<>(folders.values());
    }

    /** The length of the video, e.g. "01:05", or "unknown". */
    public static String getDuration(String path) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            // setDataSource throws IllegalArgumentException for a bad path, and parseLong can
            // throw NumberFormatException. Both are RuntimeExceptions caught below, so either
            // yields "unknown".
            retriever.setDataSource(path);
            String millis = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            if (millis == null) {
                return "unknown";
            }
            // Milliseconds are cut to whole seconds. 3,725,000 ms gives 3725 s, which is at least
            // 3600, so the result is "1:02:05"; 65,000 ms gives "01:05". Hours are not
            // zero-padded.
            long seconds = Long.parseLong(millis) / 1000;
            return seconds >= 3600
                    ? String.format(Locale.US, "%d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60)
                    : String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
        } catch (RuntimeException e) {
            return "unknown";
        } finally {
            // release is wrapped because it declares IOException on newer APIs; catching it here
            // keeps the result already chosen.
            try {
                retriever.release();
            } catch (Exception ignored) {
            }
        }
    }

    /** A date given in seconds since the epoch, e.g. "16 Dec 2026". */
    public static String formatDate(long seconds) {
        // A new SimpleDateFormat on each call avoids sharing that class, which is not thread-safe.
        // Seconds are scaled to the milliseconds Date expects, and month names follow the device
        // locale.
        return new SimpleDateFormat("dd MMM yyyy", Locale.getDefault()).format(new Date(seconds * 1000));
    }

    public static void shareFile(Activity activity, String path) {
        // The file goes out as a content URI with a read grant, so the receiving app can open it
        // without file-path access. The MIME type is a generic video type whatever the file holds.
        Intent intent = new Intent(Intent.ACTION_SEND)
                .setType("video/*")
                .putExtra(Intent.EXTRA_STREAM, CommonUtils.contentUri(activity, new File(path)))
                .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        activity.startActivity(Intent.createChooser(intent, "Share video"));
    }
}
