/*
 * Robolectric tests of MainActivity's static entry points. Each test starts the game, makes one
 * call, idles the main looper so the posted work runs, then inspects the started intent, a log
 * entry or game.* properties. startGame is shared with the other test classes. System properties
 * last for the whole JVM run, so clearing the game.* keys there keeps one test's values from
 * reaching the next.
 */
package com.pridalio.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * The package name the game must report, which is also the id in the store link of the share
     * test.
     */
    static final String PACKAGE = "pridalio.abc_alphabet_learning_game";

    /** Forgets what the native stand-in recorded, then creates, starts and resumes MainActivity. */
    static ActivityController<MainActivity> startGame() {
        // stringPropertyNames returns a separate set, so clearing properties inside the loop does
        // not disturb the iteration.
        for (String key : System.getProperties().stringPropertyNames()) {
            if (key.startsWith("game."))
                System.clearProperty(key);
        }
        // setup() takes the activity through create, start and resume, so it is running when
        // returned.
        return Robolectric.buildActivity(MainActivity.class).setup();
    }

    @Test
    public void startTellsTheGameItsPackage() {
        startGame();
        assertEquals(PACKAGE, System.getProperty("game.created"));
        assertEquals(PACKAGE, System.getProperty("game.package"));
    }

    @Test
    public void sharePostOffersTheStoreLink() {
        MainActivity activity = startGame().get();
        MainActivity.onSharePost("message", "link", "image");
        ShadowLooper.idleMainLooper();

        // The share must arrive as a chooser wrapping a plain-text ACTION_SEND intent.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("text/plain", send.getType());
        assertEquals("ABC Alphabet Learning Game", send.getStringExtra(Intent.EXTRA_SUBJECT));
        // The text must hold the store link for PACKAGE followed by a space; the message, link and
        // image arguments are not checked.
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains("https://play.google.com/store/apps/details?id=" + PACKAGE + " "));
    }

    @Test
    public void openUrlViewsIt() {
        MainActivity activity = startGame().get();
        MainActivity.onCallOpenUrl("https://example.com/abc");
        ShadowLooper.idleMainLooper();

        Intent view = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        // The URL must reach the view intent unchanged.
        assertEquals(Uri.parse("https://example.com/abc"), view.getData());
    }

    @Test
    public void logEventSendsSelectContent() {
        startGame();
        MainActivity.onLogEvent("letter_a");
        ShadowLooper.idleMainLooper();

        // Only the first FA-tag entry is read, so the event must be the first thing logged under
        // that tag. The message is passed to assertTrue so a failure shows it.
        String logged = ShadowLog.getLogsForTag("FA").get(0).msg;
        assertTrue(logged, logged.contains("select_content"));
        assertTrue(logged, logged.contains("item_id=letter_a"));
        assertTrue(logged, logged.contains("item_name=letter_a"));
    }
}
