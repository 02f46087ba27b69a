package app.media.player.core.base;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import app.media.player.core.util.NoticePrefs;

/**
 * Base of the app's screens. The feature switches in NoticePrefs are bound to the application
 * before any screen reads them.
 */
public class BaseActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        NoticePrefs.init(this);
    }
}
