/*
 * Base for Robolectric tests: starts screens, drives the main looper, clicks views and dialogs,
 * writes preferences and fakes outside sources. Tests rely on the looper being idled after each
 * action, which start, click, press and clickItem all do. Media rows live in the static
 * MediaStoreProvider.rows map, which serveMediaStore registers under the "media" authority. HTTP
 * pages come from a loopback server that stopServer closes after each test.
 */
package com.renranex.images.videoplayerfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

/**
 * What the host does for the tests: starts screens, runs the main thread, and serves MediaStore
 * rows that a test gives.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    protected static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    protected static <T extends Activity> T start(Class<T> type) {
        return start(type, new Intent(app(), type));
    }

    protected static <T extends Activity> T start(Class<T> type, Intent intent) {
        // setup() runs create, start, post-create, resume and visible, and idle() then runs
        // whatever those steps posted to the main looper.
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        idle();
        return activity;
    }

    /** Runs what the main thread has due now. */
    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main thread, and waits for background work, until the condition holds. */
    protected static void idleUntil(BooleanSupplier condition) {
        // Up to 500 rounds with a 10 ms sleep each, so the wait lasts about five seconds plus idle
        // time before failing. The sleep lets background threads finish work that then posts back
        // to the main looper.
        for (int i = 0; i < 500; i++) {
            idle();
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        fail("condition not reached");
    }

    /** Asserts that the screen opened the given screen next, and returns the intent. */
    protected static Intent opened(Activity from, Class<?> screen) {
        // getNextStartedActivity removes the intent it returns, so each call checks the next
        // started screen in order.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("nothing opened", intent);
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return intent;
    }

    protected static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        idle();
    }

    protected static Dialog latestDialog() {
        return ShadowDialog.getLatestDialog();
    }

    /** Presses a button (DialogInterface.BUTTON_...) of the latest alert dialog. */
    protected static void press(int button) {
        ((androidx.appcompat.app.AlertDialog) latestDialog()).getButton(button).performClick();
        idle();
    }

    protected static void clickItem(RecyclerView list, int position) {
        // findViewHolderForAdapterPosition returns null for positions that have no laid-out view,
        // so the list is laid out first.
        layout(list);
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        idle();
    }

    /** Lays the list out at a phone's size, so that its items have views. */
    protected static void layout(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1080, 1920);
    }

    protected static void prefs(String file, String key, Object value) {
        android.content.SharedPreferences.Editor editor = app().getSharedPreferences(file, 0).edit();
        if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else {
            // Any value that is not a Boolean must be an Integer; anything else fails this cast
            // with ClassCastException.
            editor.putInt(key, (Integer) value);
        }
        // commit writes synchronously, so a screen started next reads the value.
        editor.commit();
    }

    /**
     * MediaStore as the device's media provider serves it: the rows that a test adds, each a map of
     * column to value, selected by SQL and deleted by "_data=?".
     */
    public static class MediaStoreProvider extends android.content.ContentProvider {
        /**
         * Keyed by URI path and static, so rows stay across tests until serveMediaStore clears
         * them.
         */
        public static final Map<String, List<ContentValues>> rows = new java.util.HashMap<>();

        public static void add(Uri table, Object... columnsAndValues) {
            ContentValues row = new ContentValues();
            // Arguments come in column, value pairs, and an odd count throws
            // ArrayIndexOutOfBoundsException. Long values stay numbers and everything else is
            // stored as text, so an Integer 5 is stored as "5".
            for (int i = 0; i < columnsAndValues.length; i += 2) {
                Object value = columnsAndValues[i + 1];
                if (value instanceof Long) {
                    row.put((String) columnsAndValues[i], (Long) value);
                } else {
                    row.put((String) columnsAndValues[i], String.valueOf(value));
                }
            }
            rows.computeIfAbsent(table.getPath(), k -> new ArrayList<>()).add(row);
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            // Each query builds a fresh in-memory SQLite database from the rows, so SQLite itself
            // applies the selection and its arguments.
            List<ContentValues> table = rows.getOrDefault(uri.getPath(), new ArrayList<>());
            // The columns are the projection plus every column any row has, in first-seen order
            // and without duplicates. They are declared without types, which SQLite accepts.
            java.util.Set<String> columns = new java.util.LinkedHashSet<>(java.util.Arrays.asList(projection));
            table.forEach(row -> columns.addAll(row.keySet()));
            android.database.sqlite.SQLiteDatabase db = android.database.sqlite.SQLiteDatabase.create(null);
            db.execSQL("create table media (" + String.join(", ", columns) + ")");
            table.forEach(row -> db.insert("media", null, row));
            // sortOrder is not passed on, so no ORDER BY is applied.
            return db.query("media", projection, selection, args, null, null, null);
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            List<ContentValues> table = rows.getOrDefault(uri.getPath(), new ArrayList<>());
            int before = table.size();
            // Only the first argument is used and the selection text is ignored. Every row whose
            // _data equals that argument is removed, so two rows with the same path return 2.
            table.removeIf(row -> args[0].equals(row.getAsString("_data")));
            return before - table.size();
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    private static com.sun.net.httpserver.HttpServer server;

    /** Serves the pages, by path, from this machine; returns the address to put before a path. */
    protected static String serve(Map<String, String> pages) throws java.io.IOException {
        java.net.InetAddress loopback = java.net.InetAddress.getLoopbackAddress();
        // Port 0 lets the system pick a free port, which is read back below for the returned
        // address.
        server = com.sun.net.httpserver.HttpServer.create(new java.net.InetSocketAddress(loopback, 0), 0);
        server.createContext("/", exchange -> {
            String page = pages.get(exchange.getRequestURI().getPath());
            byte[] body = page == null ? new byte[0] : page.getBytes(java.nio.charset.StandardCharsets.UTF_8);
            // A length of -1 tells HttpServer that no body follows; this applies to unknown paths,
            // which get a 404, and to empty pages, which get a 200.
            exchange.sendResponseHeaders(page == null ? 404 : 200, body.length == 0 ? -1 : body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        return "http://" + loopback.getHostAddress() + ":" + server.getAddress().getPort();
    }

    @org.junit.After
    public void stopServer() {
        if (server != null) {
            // The static field holds one server at a time, and clearing it keeps a later test from
            // stopping it again.
            server.stop(0);
            server = null;
        }
    }

    /** Serves the given MediaStore rows from now on. */
    protected static void serveMediaStore() {
        MediaStoreProvider.rows.clear();
        // Registers the provider under MediaStore's authority "media", so content queries to
        // MediaStore URIs reach the rows above.
        Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
    }
}
