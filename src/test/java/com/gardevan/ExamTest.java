/*
 * Robolectric tests for the Synag exam screen. They check its ten-minute countdown, how ten
 * answers or the end of the timer move the pager to the result page at index 10 and keep it there,
 * pass and fail counts, restarting, and the random draw of ten distinct ticket/question pairs.
 * Helpers open the exam from the home card and pick right or wrong answers by reading the correct
 * answer number from LookupTables.digitRows. Other helpers read the mm:ss timer, move the main
 * looper's clock forward and fake swipes with raw touch events. Synag.questions, Synag.results and
 * Synag.elapsedMillis are static, so the tests read them straight off the class after each step.
 */
package com.gardevan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import app.lookup.LookupTables;
import app.lookup.NumberPair;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class ExamTest {
    /**
     * Answer button ids in answer-number order, so answer number n is clicked through ANSWERS[n -
     * 1].
     */
    private static final int[] ANSWERS = {R.id.answer1, R.id.answer2, R.id.answer3, R.id.answer4, R.id.answer5};

    /**
     * Goes through the home screen and clicks the Synag card, the same path a user takes;
     * Screens.next supplies the Synag screen that the click started.
     */
    private static Synag exam() {
        MainActivity home = Screens.open(MainActivity.class, new Intent());
        home.findViewById(R.id.main_synag_card).performClick();
        return Screens.next(home, Synag.class);
    }

    private static ViewPager pager(Synag exam) {
        return exam.findViewById(R.id.pager);
    }

    /**
     * Clicks a right or wrong answer on one question page. The right answer number comes from
     * digitRows at [ticket - 1][question - 1], because both numbers are 1-based. A wrong pick is 2
     * when the right one is 1 and 1 otherwise, so a right answer of 3 gives a wrong pick of 1. The
     * looper is idled so whatever the click posts runs before the next step.
     */
    private static void answer(Synag exam, int page, boolean right) {
        NumberPair pair = (NumberPair) Synag.questions.get(page);
        int correct = LookupTables.digitRows[pair.getTicket() - 1][pair.getQuestion() - 1];
        int pick = right ? correct : (correct == 1 ? 2 : 1);
        Screens.page(pager(exam), page).findViewById(ANSWERS[pick - 1]).performClick();
        Screens.idle();
    }

    /**
     * Turns the timer text into seconds. It expects minutes and seconds split by a colon, so
     * "09:59" gives 9 * 60 + 59 = 599.
     */
    private static int secondsLeft(Synag exam) {
        String[] time = ((TextView) exam.findViewById(R.id.timer)).getText().toString().split(":");
        return Integer.parseInt(time[0]) * 60 + Integer.parseInt(time[1]);
    }

    /** The text of the label that stands first in the row of the view {@code id}. */
    static String label(View page, int id) {
        return ((TextView) ((ViewGroup) page.findViewById(id).getParent()).getChildAt(0)).getText().toString();
    }

    /**
     * Moves the main looper's clock forward and runs the tasks that fall due, which is how the
     * exam's countdown is made to tick in these tests.
     */
    private static void wait(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    /** Drags a finger dx pixels across the pager from the middle of a view on it; dx < 0 goes towards the next page. */
    private static void swipe(ViewPager pager, View from, int dx) {
        // Robolectric draws no frames, so the pager's last smooth scroll is finished by hand.
        wait(1);
        pager.computeScroll();
        pager.computeScroll();
        // The touch point sits on the pager's horizontal middle and at the vertical middle of
        // from, measured from the pager's top. With from at window y 300 and 40 pixels high, and
        // the pager at window y 100, y is 300 - 100 + 20 = 220.
        int[] at = new int[2];
        int[] origin = new int[2];
        from.getLocationInWindow(at);
        pager.getLocationInWindow(origin);
        float x = pager.getWidth() / 2f;
        float y = at[1] - origin[1] + from.getHeight() / 2f;
        // All events share the down time t. Five moves 10 ms apart cover dx in fifths, so dx =
        // -100 passes x - 20, x - 40 and so on to x - 100, followed by the up at t + 60.
        long t = SystemClock.uptimeMillis();
        send(pager, t, t, MotionEvent.ACTION_DOWN, x, y);
        for (int i = 1; i <= 5; i++) {
            send(pager, t, t + 10 * i, MotionEvent.ACTION_MOVE, x + dx * i / 5f, y);
        }
        send(pager, t, t + 60, MotionEvent.ACTION_UP, x + dx, y);
        Screens.idle();
    }

    /**
     * Builds one touch event with no modifier keys, sends it down the view's normal dispatch path,
     * then recycles it back to the shared event pool.
     */
    private static void send(View view, long down, long time, int action, float x, float y) {
        MotionEvent event = MotionEvent.obtain(down, time, action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    @Test
    public void timerCountsDownAndEndsTheExamAtTenMinutes() {
        Synag exam = exam();
        // The first reading may already be a second into the ten minutes, so 599 is the lowest
        // start accepted.
        int start = secondsLeft(exam);
        assertTrue(start >= 599);
        wait(60);
        assertEquals(start - 60, secondsLeft(exam));
        // 599 seconds have now passed in total, and the exam must still be on the first question
        // with sorag1 enabled.
        wait(539);
        assertEquals(0, pager(exam).getCurrentItem());
        assertTrue(exam.findViewById(R.id.sorag1).isEnabled());
        // The 600th second ends the exam: the pager jumps to the result page at index 10 and
        // sorag1 becomes disabled.
        wait(1);
        assertEquals(10, pager(exam).getCurrentItem());
        assertFalse(exam.findViewById(R.id.sorag1).isEnabled());
        // The header then names the first drawn question with both numbers zero-padded to two
        // digits. Ticket 7, question 3 reads as the row label, 07, a space, the column label and
        // 03.
        NumberPair first = (NumberPair) Synag.questions.get(0);
        String header = ((TextView) exam.findViewById(R.id.ticket)).getText() + " " + ((TextView) exam.findViewById(R.id.page)).getText();
        assertEquals(String.format("%s%02d %s%02d", exam.getString(R.string.row), first.getTicket(),
                exam.getString(R.string.column), first.getQuestion()), header);
    }

    @Test
    public void leavingTheExamStopsItsTimer() {
        // After five seconds of running, the home action must finish the screen. Once the screen
        // is destroyed, Synag.elapsedMillis has to stay the same through five more seconds of
        // clock time.
        ActivityController<Synag> screen = Robolectric.buildActivity(Synag.class).setup();
        wait(5);
        Screens.menu(screen.get(), android.R.id.home);
        assertTrue(screen.get().isFinishing());
        screen.pause().stop().destroy();
        long used = Synag.elapsedMillis;
        wait(5);
        assertEquals(used, Synag.elapsedMillis);
    }

    @Test
    public void screenTurnedOnTheResultThenANewExamFillsTheResultPage() {
        ActivityController<Synag> screen = Robolectric.buildActivity(Synag.class).setup();
        // A first round answered all right is followed by a recreate. After it, sorag1 is clicked
        // and a second round with its first question wrong must show 9 right and 1 error. This
        // shows the result page reflects the new round and not the ten right answers from before
        // the recreate.
        for (int page = 0; page < 10; page++) {
            answer(screen.get(), page, true);
        }
        screen.recreate();
        Synag exam = screen.get();
        exam.findViewById(R.id.sorag1).performClick();
        Screens.idle();
        for (int page = 0; page < 10; page++) {
            answer(exam, page, page != 0);
        }
        View result = Screens.page(pager(exam), 10);
        assertEquals("9", ((TextView) result.findViewById(R.id.textViewRights)).getText().toString());
        assertEquals("1", ((TextView) result.findViewById(R.id.textViewErrors)).getText().toString());
    }

    @Test
    public void tenthQuestionSwipesOnlyBack() {
        Synag exam = exam();
        // sorag10 jumps straight to the tenth question, pager index 9.
        exam.findViewById(R.id.sorag10).performClick();
        Screens.idle();
        assertEquals(9, pager(exam).getCurrentItem());
        View answer = Screens.page(pager(exam), 9).findViewById(R.id.answer1);
        // Swiping towards the next page from the last question must neither reach the result page
        // nor record an answer; swiping back then moves to index 8.
        swipe(pager(exam), answer, -100);
        assertEquals(9, pager(exam).getCurrentItem());
        assertTrue(Synag.results.isEmpty());
        swipe(pager(exam), answer, 100);
        assertEquals(8, pager(exam).getCurrentItem());
    }

    @Test
    public void tenAnswersEndTheExamAndLockTheResult() {
        Synag exam = exam();
        // Only page 6 is answered wrong, giving 9 right and 1 error, which counts as a pass.
        for (int page = 0; page < 10; page++) {
            answer(exam, page, page != 6);
        }
        assertEquals(10, pager(exam).getCurrentItem());
        View result = Screens.page(pager(exam), 10);
        assertEquals(exam.getString(R.string.passed), ((TextView) result.findViewById(R.id.result_text)).getText().toString());
        assertEquals("9", ((TextView) result.findViewById(R.id.textViewRights)).getText().toString());
        assertEquals("1", ((TextView) result.findViewById(R.id.textViewErrors)).getText().toString());
        // The label in the row of the score field is the favoritesTitle string.
        assertEquals(exam.getString(R.string.favoritesTitle), label(result, R.id.textViewScore));
        // A backward swipe on the result page must leave the pager at index 10.
        swipe(pager(exam), result.findViewById(R.id.result_text), 100);
        assertEquals(10, pager(exam).getCurrentItem());
    }

    @Test
    public void eightRightFailsTheExam() {
        // Opened straight from an intent rather than through the home card. With pages 0 and 1
        // wrong the score is 8 right, which is not a pass, while 9 right in the test above is.
        Synag exam = Screens.open(Synag.class, new Intent(RuntimeEnvironment.getApplication(), Synag.class));
        for (int page = 0; page < 10; page++) {
            answer(exam, page, page > 1);
        }
        View result = Screens.page(pager(exam), 10);
        assertEquals(exam.getString(R.string.not_passed), ((TextView) result.findViewById(R.id.result_text)).getText().toString());
    }

    @Test
    public void restartOnYesStartsANewExam() {
        Synag exam = exam();
        // The list object is kept so the test can show that a restart draws a new one.
        List first = Synag.questions;
        answer(exam, 0, true);
        wait(120);
        Screens.menu(exam, R.id.restart);
        // Declining the restart dialog keeps the exam running.
        Screens.press(DialogInterface.BUTTON_NEGATIVE);
        assertFalse(exam.isFinishing());

        Screens.menu(exam, R.id.restart);
        // Confirming finishes the screen and starts a new Synag with a fresh question list, no
        // results and a full timer, even though 120 seconds had run.
        Screens.press(DialogInterface.BUTTON_POSITIVE);
        assertTrue(exam.isFinishing());
        Synag again = Screens.next(exam, Synag.class);
        assertNotSame(first, Synag.questions);
        assertTrue(Synag.results.isEmpty());
        assertTrue(secondsLeft(again) >= 599);
    }

    @Test
    public void drawsCoverTicket82AndQuestion10AndStayInRange() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Synag.class);
        boolean ticket82 = false;
        boolean question10 = false;
        // Each create draws a new set, and up to 300 draws are made. The loop stops early once
        // some draw has held ticket 82 and some has held question 10, showing both ends of the
        // ranges can be reached. Every pair must lie in 1..82 and 1..10, and the "ticket/question"
        // keys of one draw must be ten distinct strings, so no pair repeats within an exam.
        for (int n = 0; n < 300 && !(ticket82 && question10); n++) {
            // create() alone is enough here, because Synag.questions is read right after it.
            Robolectric.buildActivity(Synag.class, intent).create();
            Set<String> distinct = new HashSet<>();
            for (Object o : Synag.questions) {
                NumberPair pair = (NumberPair) o;
                assertTrue(pair.getTicket() >= 1 && pair.getTicket() <= 82);
                assertTrue(pair.getQuestion() >= 1 && pair.getQuestion() <= 10);
                distinct.add(pair.getTicket() + "/" + pair.getQuestion());
                ticket82 |= pair.getTicket() == 82;
                question10 |= pair.getQuestion() == 10;
            }
            assertEquals(10, distinct.size());
        }
        assertTrue(ticket82 && question10);
    }
}
