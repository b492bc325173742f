/*
 * Robolectric tests for the exam review screen SynagAnswers. The first test answers the ten exam
 * questions in Synag, wrong on pages 2 and 5, opens the review from the result page and checks
 * button colours and answer captions. The second fills Synag's static question and result lists
 * directly and opens the review alone to check two-digit ticket and question numbers.
 */
package com.gardevan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import app.lookup.LookupTables;
import app.lookup.NumberPair;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ReviewTest {
    /**
     * Caption views beside the five answers of a review page, indexed by one-based answer number
     * minus one.
     */
    private static final int[] LABELS = {R.id.label_answer1, R.id.label_answer2, R.id.label_answer3,
            R.id.label_answer4, R.id.label_answer5};

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /**
     * One-based right answer for an exam page, from the pair stored at that position in
     * Synag.questions.
     */
    private static int correct(int page) {
        NumberPair pair = (NumberPair) Synag.questions.get(page);
        return LookupTables.digitRows[pair.getTicket() - 1][pair.getQuestion() - 1];
    }

    private static void answer(ViewPager pager, int page, boolean right) {
        // A wrong pick is answer 1, or answer 2 when 1 is right.
        int pick = right ? correct(page) : (correct(page) == 1 ? 2 : 1);
        int[] answers = {R.id.answer1, R.id.answer2, R.id.answer3, R.id.answer4, R.id.answer5};
        Screens.page(pager, page).findViewById(answers[pick - 1]).performClick();
        Screens.idle();
    }

    @Test
    public void reviewMarksEachAnswerRightOrWrong() {
        MainActivity home = Screens.open(MainActivity.class, new Intent());
        home.findViewById(R.id.main_synag_card).performClick();
        Synag exam = Screens.next(home, Synag.class);
        ViewPager examPager = exam.findViewById(R.id.pager);
        // Pages 2 and 5 are answered wrong, which are question buttons sorag3 and sorag6.
        for (int page = 0; page < 10; page++) {
            answer(examPager, page, page != 2 && page != 5);
        }
        // Page 10 is the exam's result page; its button3 starts the review.
        Screens.page(examPager, 10).findViewById(R.id.button3).performClick();
        SynagAnswers review = Screens.next(exam, SynagAnswers.class);

        // Buttons sorag2 to sorag10 are looked up by resource name; sorag1 is not checked here.
        for (int n = 2; n <= 10; n++) {
            int id = review.getResources().getIdentifier("sorag" + n, "id", review.getPackageName());
            int colour = n == 3 || n == 6 ? R.color.incorrect_answer : R.color.correct_answer;
            assertEquals("sorag" + n, review.getColor(colour),
                    ((ColorDrawable) review.findViewById(id).getBackground()).getColor());
        }

        ViewPager pager = review.findViewById(R.id.pager);
        View right = Screens.page(pager, 0);
        assertEquals(review.getString(R.string.caption_right), text(right, LABELS[correct(0) - 1]));
        View wrong = Screens.page(pager, 2);
        // The wrong pick made on page 2, worked out as answer() did.
        int chosen = correct(2) == 1 ? 2 : 1;
        assertEquals(review.getString(R.string.caption_wrong), text(wrong, LABELS[chosen - 1]));
        assertEquals(View.VISIBLE, wrong.findViewById(LABELS[chosen - 1]).getVisibility());
        // The right answer of a wrongly answered page gets its own caption, and answering is
        // disabled on review pages.
        assertEquals(review.getString(R.string.caption_correct), text(wrong, LABELS[correct(2) - 1]));
        assertFalse(wrong.findViewById(R.id.answer1).isEnabled());
    }

    @Test
    public void ticketAndQuestionNumbersShowTwoDigits() {
        List<NumberPair> pairs = new ArrayList<>();
        pairs.add(new NumberPair(25, 3));
        pairs.add(new NumberPair(7, 10));
        for (int t = 1; t <= 8; t++) {
            pairs.add(new NumberPair(40 + t, t));
        }
        Synag.questions = pairs;
        // Ten pairs with an empty result list are enough for the review to open without an exam.
        Synag.results = new ArrayList();
        SynagAnswers review = Screens.open(SynagAnswers.class,
                new Intent(RuntimeEnvironment.getApplication(), SynagAnswers.class));

        String ticket = review.getString(R.string.page_symbol);
        String question = review.getString(R.string.question_symbol);
        assertEquals(ticket + "25", text(review.getWindow().getDecorView(), R.id.card_number));
        // Question 3 is shown as "03"; after sorag2 the pair 7/10 shows "07" and "10".
        assertEquals(question + "03", text(review.getWindow().getDecorView(), R.id.card_value));
        review.findViewById(R.id.sorag2).performClick();
        Screens.idle();
        assertEquals(ticket + "07", text(review.getWindow().getDecorView(), R.id.card_number));
        assertEquals(question + "10", text(review.getWindow().getDecorView(), R.id.card_value));
    }
}
