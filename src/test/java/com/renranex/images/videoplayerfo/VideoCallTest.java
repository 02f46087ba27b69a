/*
 * Walks the video call screens in order: name, gender, age picker, countdown, call and end screen.
 * The tests check validation messages, which activity each step opens and when a screen finishes.
 * Where a screen has two ids that lead onward, both are checked against the same rule. Timers and
 * scroll settling are driven by advancing the main looper clock.
 */
package com.renranex.images.videoplayerfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.os.Looper;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.renranex.images.videoplayerfo.Activity.VideoCall.GenderActivity;
import com.renranex.images.videoplayerfo.Activity.VideoCall.MakeVideoCallActivity;
import com.renranex.images.videoplayerfo.Activity.VideoCall.UserNameActivity;
import com.renranex.images.videoplayerfo.Activity.VideoCall.VideoCallEndScreen;
import com.renranex.images.videoplayerfo.Activity.VideoCall.VideoCall_Age_Activity;
import com.renranex.images.videoplayerfo.Activity.VideoCall.VideoChatViewActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;

public class VideoCallTest extends AppTest {

    /**
     * Runs every main looper task that falls due within the given time; the int parameter makes a
     * call such as wait(3000) bind here rather than to Object.wait(long).
     */
    private static void wait(int millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    @Test
    public void nameIsAskedBeforeTheGender() {
        // An empty name must set a field error; once a name is given, the screen must open
        // GenderActivity and finish.
        for (int next : new int[]{R.id.Pu, R.id.b9}) {
            UserNameActivity name = start(UserNameActivity.class);
            EditText field = name.findViewById(R.id.bk);
            click(name, next);
            assertEquals("Please Enter Name ", field.getError().toString());
            field.setText("Sam");
            click(name, next);
            opened(name, GenderActivity.class);
            assertTrue(name.isFinishing());
        }
    }

    @Test
    public void genderMustBeChosenAndShowsItsBorder() {
        for (int next : new int[]{R.id.Pu, R.id.b9}) {
            GenderActivity gender = start(GenderActivity.class);
            click(gender, next);
            assertEquals("Select Gender", ShadowToast.getTextOfLatestToast());
            assertNull(shadowOf(gender).getNextStartedActivity());
            // Picking one gender gives its image a border of 7 and sets the other image's border
            // back to 0.
            click(gender, R.id.wI);
            assertEquals(7, gender.maleImage.getBorderWidth());
            click(gender, R.id.xI);
            assertEquals(0, gender.maleImage.getBorderWidth());
            assertEquals(7, gender.femaleImage.getBorderWidth());
            click(gender, next);
            opened(gender, VideoCall_Age_Activity.class);
        }
    }

    @Test
    public void agePickerSelectsTheAgeWhereTheScrollSettles() {
        VideoCall_Age_Activity age = start(VideoCall_Age_Activity.class);
        RecyclerView ages = age.findViewById(R.id.ages);
        // -1 means that no age is selected until a scroll settles.
        assertEquals(-1, age.pickerLayoutManager.getSelectedPosition());
        // After a 450 px scroll and 3 seconds, the selected position must match the tag of the
        // child under the list's centre, and it must lie above 18.
        ages.smoothScrollBy(450, 0);
        wait(3000);
        int centre = ages.getWidth() / 2;
        TextView middle = (TextView) ages.findChildViewUnder(centre, ages.getHeight() / 2f);
        assertEquals(middle.getTag(), age.pickerLayoutManager.getSelectedPosition());
        assertTrue(age.pickerLayoutManager.getSelectedPosition() > 18);
        // Scrolling far to either end must clamp the selection to the first and last ages, 18 and
        // 80.
        for (int[] end : new int[][]{{-20000, 18}, {20000, 80}}) {
            ages.smoothScrollBy(end[0], 0);
            wait(3000);
            assertEquals(end[1], age.pickerLayoutManager.getSelectedPosition());
        }
        click(age, R.id.next);
        opened(age, MakeVideoCallActivity.class);
        age.onBackPressed();
        assertTrue(age.isFinishing());
    }

    @Test
    public void callCountsDownThenOpensTheCall() {
        MakeVideoCallActivity call = start(MakeVideoCallActivity.class);
        TextView count = call.findViewById(R.id.HU);
        List<String> shown = new ArrayList<>();
        // Every text change is recorded; the LinkedHashSet below drops repeats but keeps their
        // order, so the check needs each number from 5 down to 0 exactly once and in order.
        count.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int before, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int after) {
            }

            public void afterTextChanged(Editable s) {
                shown.add(s.toString());
            }
        });
        click(call, R.id.yK);
        assertEquals("[5, 4, 3, 2, 1, 0]", new LinkedHashSet<>(shown).toString());
        opened(call, VideoChatViewActivity.class);
        assertTrue(call.isFinishing());

        // This call is started and then cancelled through n9 and back; after 6 seconds of looper
        // time no call screen may have opened, and the activity must be finishing.
        MakeVideoCallActivity cancelled = start(MakeVideoCallActivity.class);
        cancelled.findViewById(R.id.yK).performClick();
        cancelled.findViewById(R.id.n9).performClick();
        cancelled.onBackPressed();
        wait(6000);
        assertNull(shadowOf(cancelled).getNextStartedActivity());
        assertTrue(cancelled.isFinishing());
    }

    @Test
    public void endingTheCallOpensTheEndScreen() {
        VideoChatViewActivity chat = start(VideoChatViewActivity.class);
        click(chat, R.id.end_call);
        opened(chat, VideoCallEndScreen.class);
        assertTrue(chat.isFinishing());
        // Back must behave like the end-call button and open the end screen.
        VideoChatViewActivity back = start(VideoChatViewActivity.class);
        back.onBackPressed();
        opened(back, VideoCallEndScreen.class);
    }

    @Test
    public void endScreenRestartsRatesAndCloses() {
        for (int restart : new int[]{R.id.Uu, R.id.X8}) {
            VideoCallEndScreen end = start(VideoCallEndScreen.class);
            click(end, restart);
            opened(end, VideoChatViewActivity.class);
            assertTrue(end.isFinishing());
        }
        VideoCallEndScreen end = start(VideoCallEndScreen.class);
        // Each rate click must show a dialog; it is dismissed with the negative button before the
        // next click.
        for (int rate : new int[]{R.id.rK, R.id.sK}) {
            click(end, rate);
            assertTrue(latestDialog().isShowing());
            press(DialogInterface.BUTTON_NEGATIVE);
        }
        // This click must open the store web page for this package without finishing the screen.
        click(end, R.id.Gx);
        assertEquals("https://play.google.com/store/apps/details?id=" + app().getPackageName(),
                shadowOf(end).getNextStartedActivity().getDataString());
        assertFalse(end.isFinishing());
        for (int close : new int[]{R.id.Cu, R.id.R8}) {
            VideoCallEndScreen closing = start(VideoCallEndScreen.class);
            click(closing, close);
            assertTrue(closing.isFinishing());
        }
    }
}
