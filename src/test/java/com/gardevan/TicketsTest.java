/*
 * Robolectric tests of the ticket list (Bilet), reached from the home screen's tickets card after
 * answers are stored in QuizDatabase. One test checks how each ticket button's background follows
 * its score. The other checks that the reset menu item clears data only when the dialog's positive
 * button is pressed.
 */
package com.gardevan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;

import app.db.QuizDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class TicketsTest {
    private final QuizDatabase db = new QuizDatabase(RuntimeEnvironment.getApplication());

    /**
     * Saves questions 1 to answers for the ticket, and the first right of them get 1, the rest 0;
     * store(2, 10, 9) gives questions 1–9 a 1 and question 10 a 0.
     */
    private void store(int ticket, int answers, int right) {
        for (int q = 1; q <= answers; q++) {
            db.saveAnswer(ticket, q, q <= right ? 1 : 0, 1);
        }
    }

    private static Bilet tickets() {
        MainActivity home = Screens.open(MainActivity.class, new Intent());
        home.findViewById(R.id.main_tickets_card).performClick();
        return Screens.next(home, Bilet.class);
    }

    /**
     * Compares drawables by the resource id they were created from, so tests can also compare two
     * buttons without naming the id.
     */
    private static int background(View button) {
        return shadowOf(button.getBackground()).getCreatedFromResId();
    }

    @Test
    public void ticketsWithTenAnswersTakeTheColourOfTheirScore() {
        store(1, 10, 10);
        store(2, 10, 9);
        store(3, 10, 8);
        store(4, 9, 9);
        Bilet tickets = tickets();
        assertEquals(R.drawable.green_card_bg, background(tickets.findViewById(R.id.bilet1)));
        assertEquals(R.drawable.round_button2, background(tickets.findViewById(R.id.bilet2)));
        assertEquals(R.drawable.red_card_bg, background(tickets.findViewById(R.id.bilet3)));
        // Ticket 4 has only nine answers, so it is expected to look like ticket 5, which has none.
        assertEquals(background(tickets.findViewById(R.id.bilet5)), background(tickets.findViewById(R.id.bilet4)));
    }

    @Test
    public void resetAllWipesAnswersFavouritesAndErrorsOnlyOnYes() {
        store(1, 10, 10);
        db.toggleFavorite(1, 1);
        db.saveError(1, 2);
        Bilet tickets = tickets();

        Screens.menu(tickets, R.id.action_reset);
        assertEquals(tickets.getString(R.string.dialog_yes),
                Screens.dialog().getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        Screens.press(DialogInterface.BUTTON_NEGATIVE);
        // After the negative button, all ten stored answers must still be there.
        assertEquals(10, db.getAnswersForTicket(1).size());

        Screens.menu(tickets, R.id.action_reset);
        Screens.press(DialogInterface.BUTTON_POSITIVE);
        assertTrue(db.getAnswersForTicket(1).isEmpty());
        assertTrue(db.getFavorites().isEmpty());
        assertTrue(db.getErrors().isEmpty());
        // The test expects a new Bilet after the reset, where ticket 1 now looks like the
        // unanswered ticket 2.
        Bilet again = Screens.next(tickets, Bilet.class);
        assertEquals(background(again.findViewById(R.id.bilet2)), background(again.findViewById(R.id.bilet1)));
    }
}
