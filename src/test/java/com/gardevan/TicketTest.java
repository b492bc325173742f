/*
 * Robolectric tests for the ticket screen Sorag, opened through the Bilet list from the home card
 * or directly with the "bilet" extra. Tests answer questions on the pager, then check the result
 * page's counts and pass or fail title, stored mistakes, the next-ticket button, the favourite
 * star and the restart dialog. The store helper writes ten right answers for a ticket beforehand,
 * so it opens already finished.
 */
package com.gardevan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import app.db.ErrorEntry;
import app.db.QuizDatabase;
import app.lookup.LookupTables;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class TicketTest {
    private static final int[] RADIOS = {R.id.radioBtn1, R.id.radioBtn2, R.id.radioBtn3, R.id.radioBtn4, R.id.radioBtn5};
    private final QuizDatabase db = new QuizDatabase(RuntimeEnvironment.getApplication());
    /**
     * The ticket list from the last open() call, kept so a test can hand it the closed ticket's
     * result.
     */
    private Bilet tickets;

    private Sorag open(int ticketButton) {
        MainActivity home = Screens.open(MainActivity.class, new Intent());
        home.findViewById(R.id.main_tickets_card).performClick();
        tickets = Screens.next(home, Bilet.class);
        tickets.findViewById(ticketButton).performClick();
        return Screens.next(tickets, Sorag.class);
    }

    private static Sorag direct(int ticket) {
        return Screens.open(Sorag.class,
                new Intent(RuntimeEnvironment.getApplication(), Sorag.class).putExtra("bilet", ticket));
    }

    private static ViewPager pager(Activity screen) {
        return screen.findViewById(R.id.pager);
    }

    /**
     * Picks the right one-based answer, or answer 1 or 2 when wrong, on the page question - 1.
     */
    private static void answer(Sorag screen, int ticket, int question, boolean right) {
        int correct = LookupTables.digitRows[ticket - 1][question - 1];
        int pick = right ? correct : (correct == 1 ? 2 : 1);
        Screens.page(pager(screen), question - 1).findViewById(RADIOS[pick - 1]).performClick();
        Screens.idle();
    }

    /**
     * Returns the resource id the button's background was inflated from, comparable to an
     * R.drawable id.
     */
    private static int background(View button) {
        return shadowOf(button.getBackground()).getCreatedFromResId();
    }

    private static String text(View page, int id) {
        return ((TextView) page.findViewById(id)).getText().toString();
    }

    /**
     * Saves all ten answers of a ticket as right, marked correct.
     */
    private void store(int ticket) {
        for (int q = 1; q <= 10; q++) {
            db.saveAnswer(ticket, q, 1, LookupTables.digitRows[ticket - 1][q - 1]);
        }
    }

    @Test
    public void answeringTheTicketShowsTheResultAndColoursItsButton() {
        Sorag ticket = open(R.id.bilet5);
        for (int q = 1; q <= 10; q++) {
            answer(ticket, 5, q, q != 4);
        }
        // After the tenth answer the pager shows page 10, the result page.
        assertEquals(10, pager(ticket).getCurrentItem());
        View result = Screens.page(pager(ticket), 10);
        assertEquals(View.VISIBLE, result.findViewById(R.id.resultLayout).getVisibility());
        assertEquals("9", text(result, R.id.result_correct_count));
        assertEquals("1", text(result, R.id.result_wrong_count));
        // Nine right of ten gives the resulttitle title.
        assertEquals(ticket.getString(R.string.resulttitle), text(result, R.id.result_title));

        ticket.finish();
        // Delivers the finished ticket's cancelled result to the list, which then shows ticket 5's
        // button with round_button2.
        shadowOf(tickets).receiveResult(ticket.getIntent(), Activity.RESULT_CANCELED, null);
        assertEquals(R.drawable.round_button2, background(tickets.findViewById(R.id.bilet5)));
    }

    @Test
    public void eightRightFailsTheTicket() {
        Sorag ticket = direct(7);
        for (int q = 1; q <= 10; q++) {
            answer(ticket, 7, q, q > 2);
        }
        View result = Screens.page(pager(ticket), 10);
        assertEquals("8", text(result, R.id.result_correct_count));
        assertEquals("2", text(result, R.id.result_wrong_count));
        // Eight right of ten gives the other title, resulttitle2.
        assertEquals(ticket.getString(R.string.resulttitle2), text(result, R.id.result_title));
    }

    @Test
    public void wrongAnswerStoresOneMistake() {
        Sorag ticket = open(R.id.bilet5);
        // Only the wrong answer to 5/3 is stored; the right answer to 5/4 adds no mistake.
        answer(ticket, 5, 3, false);
        answer(ticket, 5, 4, true);
        List<ErrorEntry> errors = db.getErrors();
        assertEquals(1, errors.size());
        assertEquals(5, errors.get(0).getTicket());
        assertEquals(3, errors.get(0).getQuestion());
    }

    @Test
    public void nextTicketButtonOpensTheFollowingTicketUpToTheLast() {
        // Tickets 81 and 82 are stored as finished, so each opens on its result page.
        store(81);
        store(82);
        Sorag ticket = open(R.id.bilet81);
        Screens.page(pager(ticket), 10).findViewById(R.id.button_next_check).performClick();
        // The next button finishes ticket 81 and opens 82 at its result page.
        assertTrue(ticket.isFinishing());
        Sorag last = Screens.next(ticket, Sorag.class);
        assertEquals(82, last.getIntent().getIntExtra("bilet", 0));
        assertEquals(10, pager(last).getCurrentItem());

        Screens.page(pager(last), 10).findViewById(R.id.button_next_check).performClick();
        // On ticket 82, the last, the button neither finishes nor starts a screen.
        assertFalse(last.isFinishing());
        assertNull(shadowOf(last).getNextStartedActivity());
    }

    @Test
    public void starTogglesTheShownQuestionsFavourite() {
        Sorag ticket = open(R.id.bilet5);
        // Clicking sorag4 shows question 4, so the star acts on 5/4.
        ticket.findViewById(R.id.sorag4).performClick();
        Screens.idle();
        Screens.menu(ticket, R.id.select_fav);
        assertEquals(1, db.getFavoritesForTicket(5).size());
        assertEquals(4, db.getFavoritesForTicket(5).get(0).getQuestion());
        Screens.menu(ticket, R.id.select_fav);
        assertTrue(db.getFavoritesForTicket(5).isEmpty());
    }

    @Test
    public void restartOnYesClearsTheTicketAndReopensIt() {
        store(5);
        db.saveError(5, 2);
        db.saveError(6, 1);
        Sorag ticket = open(R.id.bilet5);

        Screens.menu(ticket, R.id.restart);
        // No keeps the ten stored answers.
        Screens.press(DialogInterface.BUTTON_NEGATIVE);
        assertEquals(10, db.getAnswersForTicket(5).size());

        Screens.menu(ticket, R.id.restart);
        Screens.press(DialogInterface.BUTTON_POSITIVE);
        assertTrue(db.getAnswersForTicket(5).isEmpty());
        assertEquals(1, db.getErrors().size());
        // Yes removes ticket 5's answers and mistakes, keeps ticket 6's mistake and reopens ticket
        // 5 at its first question.
        assertEquals(6, db.getErrors().get(0).getTicket());
        Sorag again = Screens.next(ticket, Sorag.class);
        assertEquals(5, again.getIntent().getIntExtra("bilet", 0));
        assertEquals(0, pager(again).getCurrentItem());
    }
}
