/*
 * Robolectric tests of the mistakes flow. Errors stored through QuizDatabase appear as pages of
 * the Yalnyslar screen opened from the home mistakes card. A right answer removes that question's
 * error row and a wrong one keeps it, and the home fab2 counter follows after a resume. With no
 * errors the card only shows a toast.
 */
package com.gardevan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.Button;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import app.db.ErrorEntry;
import app.db.QuizDatabase;
import app.lookup.LookupTables;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MistakesTest {
    private static final int[] SLOTS = {R.id.radioBtn1, R.id.radioBtn2, R.id.radioBtn3, R.id.radioBtn4, R.id.radioBtn5};
    /**
     * Stored mistakes as 1-based {ticket, question} pairs; {12, 4} is looked up in the tables at
     * [11][3].
     */
    private static final int[][] MISTAKES = {{12, 4}, {30, 9}};

    private final QuizDatabase db = new QuizDatabase(RuntimeEnvironment.getApplication());

    @Test
    public void rightAnswerClearsItsMistakeAndWrongKeepsIt() {
        for (int[] m : MISTAKES) {
            db.saveError(m[0], m[1]);
        }
        ActivityController<MainActivity> home = Robolectric.buildActivity(MainActivity.class, new Intent()).setup();
        Button counter = home.get().findViewById(R.id.fab2);
        assertEquals("+2", counter.getText().toString());
        home.get().findViewById(R.id.main_mistakes_card).performClick();
        Yalnyslar screen = Screens.next(home.get(), Yalnyslar.class);
        ViewPager pager = screen.findViewById(R.id.pager);
        // One page per stored error, with the first saved error on page 0.
        assertEquals(2, pager.getAdapter().getCount());
        TextView question = Screens.page(pager, 0).findViewById(R.id.question);
        assertEquals(LookupTables.questions[11][3], question.getText().toString());

        // Right on 12/4 and wrong on 30/9 leave only the 30/9 row, and resuming home brings the
        // counter down to "+1".
        answer(pager, 0, true);
        answer(pager, 1, false);
        List<ErrorEntry> errors = db.getErrors();
        assertEquals(1, errors.size());
        assertEquals(30, errors.get(0).getTicket());
        assertEquals(9, errors.get(0).getQuestion());
        home.pause().resume();
        assertEquals("+1", counter.getText().toString());
    }

    @Test
    public void mistakesCardWithoutMistakesOnlyToasts() {
        MainActivity home = Screens.open(MainActivity.class, new Intent());
        home.findViewById(R.id.main_mistakes_card).performClick();
        Screens.idle();
        assertNull(shadowOf(home).getNextStartedActivity());
        assertEquals(home.getString(R.string.error_list_empty), ShadowToast.getTextOfLatestToast());
    }

    /**
     * Clicks the right or a wrong slot for the stored mistake at position. digitRows gives a
     * 1-based answer number, so 4 means slot 3. A wrong pick is slot 1 when the right slot is 0,
     * and slot 0 otherwise.
     */
    private static void answer(ViewPager pager, int position, boolean right) {
        int[] m = MISTAKES[position];
        int correct = LookupTables.digitRows[m[0] - 1][m[1] - 1] - 1;
        Screens.page(pager, position).findViewById(SLOTS[right ? correct : (correct == 0 ? 1 : 0)]).performClick();
        Screens.idle();
    }
}
