/*
 * Robolectric tests that launch the package's launcher activity and drive its main looper clock to
 * check the three door buttons, the score line and the click and scream players. Every timed check
 * is an offset from launchedAt, and idle advances the looper so the activity's scheduled door
 * ticks run. shown() reads the doors as drawable resource names, and assertions compare those
 * strings.
 */
package telnelin.alienpeacealpha;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.widget.ImageButton;
import android.widget.TextView;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private MainActivity activity;
    /**
     * Index 0 to 2 here is also the word order that shown() returns and that openDoor splits on.
     */
    private ImageButton[] doors;
    private TextView score;
    private long launchedAt;

    @Before
    public void launch() throws Exception {
        // Each media source reports a duration of 100 ms and no preparation delay, so the players
        // can prepare.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(100, 0));
        Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("telnelin.alienpeacealpha");
        // This is read before setup, so offsets count from just before the activity is created.
        launchedAt = SystemClock.uptimeMillis();
        // The cast fails unless the launcher intent names MainActivity; setup runs the activity up
        // to resumed.
        activity = (MainActivity) Robolectric.buildActivity(
                Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent)
                .setup().get();
        doors = new ImageButton[] {
            activity.findViewById(R.id.i1), activity.findViewById(R.id.i2), activity.findViewById(R.id.i3)
        };
        score = activity.findViewById(R.id.sc0re);
    }

    @Test
    public void launchShowsDoorsScoreLineAndBanner() {
        assertEquals("door how2 door", shown());
        assertEquals("Score ", score.getText().toString());
        assertEquals("Ad", ((TextView) activity.findViewById(R.id.adView)).getText().toString());
    }

    @Test
    public void doorLoopOpensOneDoorEachTickAfterThreeSecondsAndNeverStops() {
        idleUntil(2999);
        assertEquals("door how2 door", shown());
        idleUntil(3000);
        assertTicksOpenOneDoor();
        idleUntil(1_802_999);
        assertEquals("Score ", score.getText().toString());
        // 1_803_000 is 3000 plus 30 minutes (1_800_000 ms), the moment the score line must read
        // Finished.
        idleUntil(1_803_000);
        assertEquals("Finished", score.getText().toString());
        assertTicksOpenOneDoor();

        // After recreate, this old instance's doors must stay frozen for 12 s and both its players
        // must be in the END state.
        String last = shown();
        activity.recreate();
        for (int tick = 0; tick < 20; tick++, idle(600)) {
            assertEquals(last, shown());
        }
        assertEquals("END END", shadowOf(activity.click).getState() + " " + shadowOf(activity.scream).getState());
    }

    @Test
    public void tapsScoreGhostsAndDrakesAndLeaveClosedDoorsAlone() {
        doors[0].performClick();
        assertEquals("Score (0)", score.getText().toString());
        assertPlaying(false, false);

        idleUntil(3000);
        for (int door = 0; door < 3; door++) {
            openDoor(door, "ghost").performClick();
            // Each ghost adds 1 and each drake subtracts 5. Door 1 goes -4+1=-3 after the ghost,
            // then -3-5=-8 after the drake.
            assertEquals("Score (" + (1 - 4 * door) + ")", score.getText().toString());
            assertPlaying(true, false);
            openDoor(door, "drake").performClick();
            assertEquals("Score (" + (-4 - 4 * door) + ")", score.getText().toString());
            assertPlaying(false, true);
        }
        openDoor(0, "door").performClick();
        assertEquals("Score (-12)", score.getText().toString());
    }

    /** Each of 20 ticks shows one ghost or drake beside two closed doors, and they change. */
    private void assertTicksOpenOneDoor() {
        String first = shown();
        boolean changed = false;
        for (int tick = 0; tick < 20; tick++, idle(600)) {
            String shown = shown();
            // This matches exactly one open door, showing a ghost or a drake.
            assertTrue(shown, shown.matches("door door (ghost|drake)|door (ghost|drake) door|(ghost|drake) door door"));
            changed |= !shown.equals(first);
        }
        assertTrue(changed);
    }

    private ImageButton openDoor(int door, String image) {
        // This polls up to 300 ticks of 600 ms (180 s) and returns the button while it shows the
        // image, so the tap lands on it.
        for (int tick = 0; tick < 300; tick++, idle(600)) {
            if (shown().split(" ")[door].equals(image)) {
                return doors[door];
            }
        }
        throw new AssertionError("door " + door + " showed no " + image);
    }

    private String shown() {
        StringBuilder names = new StringBuilder();
        for (ImageButton door : doors) {
            // The shadow keeps the resource id the drawable was built from, which maps back to an
            // entry name such as how2.
            int image = shadowOf(door.getDrawable()).getCreatedFromResId();
            names.append(names.length() > 0 ? " " : "").append(activity.getResources().getResourceEntryName(image));
        }
        return names.toString();
    }

    private void assertPlaying(boolean click, boolean scream) {
        assertEquals(click, shadowOf(activity.click).getState() == ShadowMediaPlayer.State.STARTED);
        assertEquals(scream, shadowOf(activity.scream).getState() == ShadowMediaPlayer.State.STARTED);
    }

    private void idleUntil(long millisAfterLaunch) {
        // This turns an offset into the remaining delta: at 2999 ms, idleUntil(3000) idles 1 ms.
        idle(launchedAt + millisAfterLaunch - SystemClock.uptimeMillis());
    }

    private static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }
}
