/*
 * Robolectric tests for the MainActivity home screen. Each card opens its screen, and the mistakes
 * and saved cards only show a toast while nothing is stored. The fab2 and fab3 counters show
 * stored errors and favourites after a resume. A second back press inside the time window exits,
 * and the share action shows a toast.
 */
package com.gardevan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.Button;

import app.db.QuizDatabase;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {
    /**
     * Clicks a card and idles the looper so the activity start or toast it posts is in place
     * before the check.
     */
    private static void click(Activity home, int card) {
        home.findViewById(card).performClick();
        Screens.idle();
    }

    private static String text(Activity home, int id) {
        return ((Button) home.findViewById(id)).getText().toString();
    }

    @Test
    public void cardsOpenTheirScreens() {
        MainActivity home = Screens.open(MainActivity.class, new Intent());
        // Every click goes to the same home screen. After each click, Screens.next must find the
        // screen that card started, in the order Bilet, Synag, Tekstliler, Karta, Menzesler,
        // Nonstop.
        click(home, R.id.main_tickets_card);
        Screens.next(home, Bilet.class);
        click(home, R.id.main_synag_card);
        Screens.next(home, Synag.class);
        click(home, R.id.main_texts_card);
        Screens.next(home, Tekstliler.class);
        click(home, R.id.main_map_card);
        Screens.next(home, Karta.class);
        click(home, R.id.main_menzesler_card);
        Screens.next(home, Menzesler.class);
        click(home, R.id.main_nonstop_card);
        Screens.next(home, Nonstop.class);
    }

    @Test
    public void emptyMistakesAndSavedShowToastsAndOpenNothing() {
        MainActivity home = Screens.open(MainActivity.class, new Intent());
        // With an empty database both counters are empty strings rather than "+0".
        assertEquals("", text(home, R.id.fab2));
        assertEquals("", text(home, R.id.fab3));
        click(home, R.id.main_mistakes_card);
        assertEquals(home.getString(R.string.error_list_empty), ShadowToast.getTextOfLatestToast());
        click(home, R.id.main_saved_card);
        assertEquals(home.getString(R.string.mark_empty), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(home).getNextStartedActivity());
    }

    @Test
    public void countersShowStoredRowsOnResume() {
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
        QuizDatabase db = new QuizDatabase(RuntimeEnvironment.getApplication());
        // The rows are written after the screen is up, so only the pause and resume can bring them
        // into the counters: two errors give "+2" and one favourite gives "+1".
        db.saveError(1, 1);
        db.saveError(2, 5);
        db.toggleFavorite(3, 4);
        c.pause().resume();
        assertEquals("+2", text(c.get(), R.id.fab2));
        assertEquals("+1", text(c.get(), R.id.fab3));
    }

    @Test
    public void mistakesCardWithAMistakeOpensYalnyslar() {
        // One stored error is enough for the mistakes card to open Yalnyslar instead of showing
        // the empty toast.
        new QuizDatabase(RuntimeEnvironment.getApplication()).saveError(4, 2);
        MainActivity home = Screens.open(MainActivity.class, new Intent());
        click(home, R.id.main_mistakes_card);
        Screens.next(home, Yalnyslar.class);
    }

    @Test
    public void backTwiceWithinTwoSecondsExits() {
        MainActivity home = Screens.open(MainActivity.class, new Intent());
        home.onBackPressed();
        assertEquals(home.getString(R.string.waitforexit), ShadowToast.getTextOfLatestToast());
        assertFalse(home.isFinishing());
        // A press a full 2000 ms later is too late: it shows the waiting toast again and the
        // screen stays open.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
        home.onBackPressed();
        assertFalse(home.isFinishing());
        assertEquals(2, ShadowToast.shownToastCount());
        // A press 1900 ms after the previous one falls inside the window and finishes the screen.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1900));
        home.onBackPressed();
        assertTrue(home.isFinishing());
    }

    @Test
    public void shareShowsItsToast() {
        MainActivity home = Screens.open(MainActivity.class, new Intent());
        Screens.menu(home, R.id.action_share);
        assertEquals("Вы выбрали Share 3", ShadowToast.getTextOfLatestToast());
    }
}
