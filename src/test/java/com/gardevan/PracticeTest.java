/*
 * Robolectric tests for the three practice screens opened from home-screen cards: text-only
 * questions, the nonstop run through the whole bank, and saved questions. Each test clicks a card,
 * takes the activity it starts and answers pages of its ViewPager right or wrong using the answer
 * key in LookupTables.digitRows. It then checks the question buttons' colours, the mistakes
 * QuizDatabase stored and, after the last question, the result page. The db field works on the
 * same application database the screens use, so favourites written before a screen opens decide
 * its pages.
 */
package com.gardevan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import app.db.ErrorEntry;
import app.db.QuizDatabase;
import app.lookup.LookupTables;
import app.lookup.NumberPair;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class PracticeTest {
    /**
     * Answer buttons of a text-question page, indexed by zero-based answer slot; SCREEN_TEXT holds
     * the caption view beside each slot in the same order.
     */
    private static final int[] SCREEN = {R.id.radioBtn1, R.id.radioBtn2, R.id.radioBtn3, R.id.radioBtn4, R.id.radioBtn5};
    private static final int[] SCREEN_TEXT = {R.id.textView1, R.id.textView2, R.id.textView3, R.id.textView4, R.id.textView5};
    /**
     * Answer slot ids on nonstop and saved-question pages, also indexed by zero-based slot.
     */
    private static final int[] QUIZ = {R.id.a1, R.id.a2, R.id.a3, R.id.b1, R.id.b2};

    private final QuizDatabase db = new QuizDatabase(RuntimeEnvironment.getApplication());

    @Test
    public void textQuestionsAreMarkedAndColourTheirButtons() {
        Tekstliler screen = fromHome(R.id.main_texts_card, Tekstliler.class);
        ViewPager pager = screen.findViewById(R.id.pager);
        List<String> order = new ArrayList<>();
        // altIdGrid lists the text-only questions as ticket/question pairs; the pager must have
        // one page per entry plus the result page.
        for (int[] q : LookupTables.altIdGrid) {
            order.add(q[0] + "/" + q[1]);
        }
        List<String> pages = new ArrayList<>();
        for (Object p : Tekstliler.pairs) {
            pages.add(key((NumberPair) p));
        }
        assertEquals(order.size() + 1, pager.getAdapter().getCount());
        assertEquals(new HashSet<>(order), new HashSet<>(pages));
        // The same pairs in a different order, so the screen shuffles them.
        assertNotEquals(order, pages);
        NumberPair first = (NumberPair) Tekstliler.pairs.get(0);
        TextView question = Screens.page(pager, 0).findViewById(R.id.question);
        // The questions table is zero-based, so pair 3/4 reads questions[2][3].
        assertEquals(LookupTables.questions[first.getTicket() - 1][first.getQuestion() - 1], question.getText().toString());

        // A right answer shows the yes caption beside the clicked slot.
        int chosen = answer(Screens.page(pager, 0), SCREEN, first, true);
        TextView label = Screens.page(pager, 0).findViewById(SCREEN_TEXT[chosen]);
        assertEquals(View.VISIBLE, label.getVisibility());
        assertEquals(screen.getString(R.string.yes), label.getText().toString());
        pager.setCurrentItem(1);
        NumberPair second = (NumberPair) Tekstliler.pairs.get(1);
        answer(Screens.page(pager, 1), SCREEN, second, false);
        // Moving on lets the buttons of the first two questions show their colours; they are found
        // by view id 1 and 2.
        pager.setCurrentItem(2);

        assertEquals(screen.getColor(R.color.correct_answer), colour(screen, 1));
        assertEquals(screen.getColor(R.color.incorrect_answer), colour(screen, 2));
        // Only the wrong answer is stored as a mistake, keyed "ticket/question".
        assertEquals(List.of(key(second)), errors());

        int last = Tekstliler.pairs.size() - 1;
        pager.setCurrentItem(last);
        answer(Screens.page(pager, last), SCREEN, (NumberPair) Tekstliler.pairs.get(last), true);
        // The last question makes two right and one wrong, which assertResult expects; the result
        // page sits one past the last question.
        assertResult(pager, last + 1, R.id.zeroCount, R.id.oneCount, R.id.totalCount);
    }

    @Test
    public void nonstopRunsTheWholeBankAndColoursAnsweredButtons() {
        Nonstop screen = fromHome(R.id.main_nonstop_card, Nonstop.class);
        ViewPager pager = screen.findViewById(R.id.nonstopQuestions);
        // 821 pages are 82 tickets of 10 questions plus the result page.
        assertEquals(821, pager.getAdapter().getCount());
        Set<String> cards = new HashSet<>();
        for (Object c : Nonstop.cards) {
            cards.add(key((NumberPair) c));
        }
        // 820 distinct keys means no question is repeated in the run.
        assertEquals(820, cards.size());

        answer(Screens.page(pager, 0), QUIZ, (NumberPair) Nonstop.cards.get(0), true);
        pager.setCurrentItem(1);
        NumberPair wrong = (NumberPair) Nonstop.cards.get(1);
        answer(Screens.page(pager, 1), QUIZ, wrong, false);
        pager.setCurrentItem(2);

        assertEquals(screen.getColor(R.color.green), colour(screen, 1));
        assertEquals(screen.getColor(R.color.red), colour(screen, 2));
        assertEquals(List.of(key(wrong)), errors());

        // Position 819 is the last question, so the result page is 820.
        pager.setCurrentItem(819);
        answer(Screens.page(pager, 819), QUIZ, (NumberPair) Nonstop.cards.get(819), true);
        assertResult(pager, 820, R.id.zero_answer_count, R.id.one_answer_count, R.id.total);
    }

    @Test
    public void nonstopSwipesBothWays() {
        Nonstop screen = fromHome(R.id.main_nonstop_card, Nonstop.class);
        ViewPager pager = screen.findViewById(R.id.nonstopQuestions);
        // A drag from 80% to 20% of the width moves one page forward; the opposite drag moves
        // back.
        swipe(pager, 0.8f, 0.2f);
        assertEquals(1, pager.getCurrentItem());
        swipe(pager, 0.2f, 0.8f);
        assertEquals(0, pager.getCurrentItem());
    }

    @Test
    public void savedQuestionsArePagedAndColoured() {
        db.toggleFavorite(5, 2);
        db.toggleFavorite(40, 7);
        db.toggleFavorite(82, 10);
        Saylananlar screen = fromHome(R.id.main_saved_card, Saylananlar.class);
        ViewPager pager = screen.findViewById(R.id.nonstopQuestions);
        // Three favourites give three question pages plus the result page.
        assertEquals(4, pager.getAdapter().getCount());
        TextView question = Screens.page(pager, 0).findViewById(R.id.title);
        // The first page holds favourite 5/2, read at zero-based questions[4][1].
        assertEquals(LookupTables.questions[4][1], question.getText().toString());

        answer(Screens.page(pager, 0), QUIZ, new NumberPair(5, 2), true);
        pager.setCurrentItem(1);
        answer(Screens.page(pager, 1), QUIZ, new NumberPair(40, 7), false);
        pager.setCurrentItem(2);

        assertEquals(screen.getColor(R.color.green), colour(screen, 1));
        assertEquals(screen.getColor(R.color.red), colour(screen, 2));
        TextView last = Screens.page(pager, 2).findViewById(R.id.title);
        // The third page holds favourite 82/10.
        assertEquals(LookupTables.questions[81][9], last.getText().toString());

        answer(Screens.page(pager, 2), QUIZ, new NumberPair(82, 10), true);
        assertResult(pager, 3, R.id.zero_answer_count, R.id.one_answer_count, R.id.total);
    }

    @Test
    public void restartAfterTheLastSavedQuestionIsUnstarredOpensEmpty() {
        db.toggleFavorite(5, 2);
        Saylananlar screen = fromHome(R.id.main_saved_card, Saylananlar.class);
        // Unstarring the only saved question and confirming the restart reopens the screen with
        // just the result page.
        Screens.menu(screen, R.id.menuItemStar);
        Screens.menu(screen, R.id.menuItemRestartTest);
        Screens.press(DialogInterface.BUTTON_POSITIVE);
        Saylananlar again = Screens.next(screen, Saylananlar.class);
        assertEquals(1, ((ViewPager) again.findViewById(R.id.nonstopQuestions)).getAdapter().getCount());
    }

    @Test
    public void savedCardWithoutFavouritesOnlyToasts() {
        // With no favourites in the database the card starts no screen and only shows the
        // mark_empty toast.
        MainActivity home = Screens.open(MainActivity.class, new Intent());
        home.findViewById(R.id.main_saved_card).performClick();
        Screens.idle();
        assertNull(shadowOf(home).getNextStartedActivity());
        assertEquals(home.getString(R.string.mark_empty), ShadowToast.getTextOfLatestToast());
    }

    /**
     * Opens home, clicks the given card and returns the screen it started; Screens.next fails if
     * another activity started.
     */
    private static <T extends Activity> T fromHome(int card, Class<T> screen) {
        MainActivity home = Screens.open(MainActivity.class, new Intent());
        home.findViewById(card).performClick();
        return Screens.next(home, screen);
    }

    /** Clicks the right answer or a wrong one and returns the slot clicked. */
    private static int answer(View page, int[] ids, NumberPair q, boolean right) {
        // digitRows holds one-based answer numbers, so answer 3 becomes slot 2.
        int correct = LookupTables.digitRows[q.getTicket() - 1][q.getQuestion() - 1] - 1;
        // A wrong pick is slot 0, or slot 1 when slot 0 is the right one.
        int slot = right ? correct : (correct == 0 ? 1 : 0);
        page.findViewById(ids[slot]).performClick();
        // Runs what the click posted to the main looper before the caller asserts.
        Screens.idle();
        return slot;
    }

    /**
     * Swipes on from the last question, answered after two right and one wrong, and reads the
     * result page: one wrong, two right, and the saved-question count under its label.
     */
    private static void assertResult(ViewPager pager, int result, int wrong, int right, int saved) {
        // Robolectric draws no frames: the pager's smooth scroll to the last question is ended by hand.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        pager.computeScroll();
        // A forward swipe from the last question lands on the result page.
        swipe(pager, 0.8f, 0.2f);
        assertEquals(result, pager.getCurrentItem());
        View page = Screens.page(pager, result);
        assertEquals("1", ((TextView) page.findViewById(wrong)).getText().toString());
        assertEquals("2", ((TextView) page.findViewById(right)).getText().toString());
        // The saved-question count view must carry the favoritesTitle label.
        assertEquals(page.getContext().getString(R.string.favoritesTitle), ExamTest.label(page, saved));
    }

    private static int colour(Activity screen, int button) {
        // Question buttons are coloured with a ColorDrawable background; any other drawable makes
        // this cast throw.
        return ((ColorDrawable) screen.findViewById(button).getBackground()).getColor();
    }

    /**
     * Builds keys such as "5/2" so pairs, table rows and stored mistakes compare as strings.
     */
    private static String key(NumberPair p) {
        return p.getTicket() + "/" + p.getQuestion();
    }

    /**
     * Reads stored mistakes in the order the database returns them, as "ticket/question" keys.
     */
    private List<String> errors() {
        List<String> keys = new ArrayList<>();
        for (ErrorEntry e : db.getErrors()) {
            keys.add(e.getTicket() + "/" + e.getQuestion());
        }
        return keys;
    }

    private static void swipe(ViewPager pager, float from, float to) {
        long down = SystemClock.uptimeMillis();
        // Drags along the vertical middle of the pager.
        float y = pager.getHeight() / 2f;
        float w = pager.getWidth();
        // A zero width means the pager was never laid out, and every event would land at x 0.
        assertFalse(w == 0);
        pager.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, w * from, y, 0));
        // Ten moves 10 ms apart; from 0.8 to 0.2 on a width of 1000 they go 740, 680 and so on
        // down to 200.
        for (int i = 1; i <= 10; i++) {
            float x = w * (from + (to - from) * i / 10);
            pager.dispatchTouchEvent(MotionEvent.obtain(down, down + i * 10, MotionEvent.ACTION_MOVE, x, y, 0));
        }
        // The up event comes 110 ms after the down, at the end position, so ViewPager settles the
        // page from this drag.
        pager.dispatchTouchEvent(MotionEvent.obtain(down, down + 110, MotionEvent.ACTION_UP, w * to, y, 0));
        Screens.idle();
    }
}
