/*
 * Robolectric tests for the Menzesler grid of groups and the MenzesSoraglar screen of one group's
 * questions, checked against rows stored through QuizDatabase. Each group is a row of
 * LookupTables.idTableSets whose cells are 1-based {ticket, question} pairs. A test stores answers
 * with store() or by clicking radio buttons. It then checks button backgrounds, pager pages,
 * favourites and the rows the database returns.
 */
package com.gardevan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import app.db.FavoriteEntry;
import app.db.MenzesAnswerEntry;
import app.db.QuizDatabase;
import app.lookup.LookupTables;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class GroupsTest {
    /**
     * Radio button and label ids by zero-based answer slot; slot n is answer number n + 1.
     */
    private static final int[] SLOTS = {R.id.radioBtn1, R.id.radioBtn2, R.id.radioBtn3, R.id.radioBtn4, R.id.radioBtn5};
    private static final int[] LABELS = {R.id.textView1, R.id.textView2, R.id.textView3, R.id.textView4, R.id.textView5};
    /**
     * Zero-based index of the group that most tests open; its section label ends in 4.
     */
    private static final int GROUP = 3;

    /**
     * JUnit makes a new test instance for each test, so each test gets its own QuizDatabase handle
     * on the application context.
     */
    private final QuizDatabase db = new QuizDatabase(RuntimeEnvironment.getApplication());

    @Test
    public void gridHasOneButtonPerPictureAndMarksAnsweredGroups() {
        // Only group index 2 gets a stored answer. So only its button, labelled 3, may carry the
        // earned_button background, while every button is labelled g + 1.
        store(2, 0);
        Menzesler grid = grid();
        RecyclerView list = grid.findViewById(R.id.recyclerview);
        assertEquals(LookupTables.idTableSets.length, list.getAdapter().getItemCount());
        for (int g = 0; g < LookupTables.idTableSets.length; g++) {
            Button button = groupButton(grid, g);
            assertEquals(String.valueOf(g + 1), button.getText().toString());
            assertEquals(g == 2, shadowOf(button.getBackground()).getCreatedFromResId() == R.drawable.earned_button);
        }
    }

    @Test
    public void deleteClearsEveryGroupsAnswers() {
        store(0, 0);
        store(4, 1);
        Menzesler grid = grid();
        // Confirming the grid's delete empties the answers of every group, including groups 0 and
        // 4 that had rows, and the grid starts a fresh Menzesler.
        Screens.menu(grid, R.id.action_delete);
        Screens.press(DialogInterface.BUTTON_POSITIVE);
        for (int g = 0; g < LookupTables.idTableSets.length; g++) {
            assertEquals(0, db.getMenzesAnswers(g).size());
        }
        Screens.next(grid, Menzesler.class);
    }

    @Test
    public void groupStoresAnswersAndShowsThemWhenReopened() {
        Menzesler grid = grid();
        MenzesSoraglar screen = openGroup(grid, GROUP);
        ViewPager pager = screen.findViewById(R.id.vpPager);
        assertTrue(((TextView) screen.findViewById(R.id.sectionlabel)).getText().toString().endsWith("4"));
        TextView question = Screens.page(pager, 0).findViewById(R.id.question);
        // Page 0 shows the question text of the group's first cell, looked up with both 1-based
        // numbers shifted to 0-based indexes.
        assertEquals(LookupTables.questions[cell(0)[0] - 1][cell(0)[1] - 1], question.getText().toString());

        int right = answer(pager, 0, true);
        // The pager moves to page 2 before colours are checked. The views with ids 1 and 2 stand
        // for the first two questions and must be green for the right answer and red for the wrong
        // one.
        pager.setCurrentItem(1);
        int wrong = answer(pager, 1, false);
        pager.setCurrentItem(2);
        assertEquals(screen.getColor(R.color.btn_correct), colour(screen, 1));
        assertEquals(screen.getColor(R.color.btn_wrong), colour(screen, 2));
        // Rows come back in answer order, each carrying the cell's question number and 1 for right
        // or 0 for wrong.
        List<MenzesAnswerEntry> rows = db.getMenzesAnswers(GROUP);
        assertEquals(2, rows.size());
        assertEquals(cell(0)[1], rows.get(0).getQuestion());
        assertEquals(1, rows.get(0).getIsCorrect());
        assertEquals(cell(1)[1], rows.get(1).getQuestion());
        assertEquals(0, rows.get(1).getIsCorrect());

        // Reopening the group rebuilds its state from the database. Answered pages show the chosen
        // slot's label and disable that slot, and the unanswered third page stays clickable. Views
        // 4 up to the group's size keep a colour of 0.
        MenzesSoraglar again = openGroup(grid, GROUP);
        ViewPager pages = again.findViewById(R.id.vpPager);
        assertMarked(Screens.page(pages, 0), right);
        assertMarked(Screens.page(pages, 1), wrong);
        assertTrue(Screens.page(pages, 2).findViewById(R.id.radioBtn1).isEnabled());
        pages.setCurrentItem(2);
        assertEquals(again.getColor(R.color.btn_correct), colour(again, 1));
        assertEquals(again.getColor(R.color.btn_wrong), colour(again, 2));
        for (int b = 4; b <= LookupTables.idTableSets[GROUP].length; b++) {
            assertEquals(0, colour(again, b));
        }
    }

    @Test
    public void starTogglesTheQuestionsFavourite() {
        MenzesSoraglar screen = openGroup(grid(), GROUP);
        // The first press adds the question on page 0 as a favourite with its ticket and question
        // numbers; the second press removes it.
        Screens.menu(screen, R.id.action_favorite);
        List<FavoriteEntry> favourites = db.getFavorites();
        assertEquals(1, favourites.size());
        assertEquals(cell(0)[0], favourites.get(0).getTicket());
        assertEquals(cell(0)[1], favourites.get(0).getQuestion());
        Screens.menu(screen, R.id.action_favorite);
        assertEquals(0, db.getFavorites().size());
    }

    @Test
    public void deleteClearsOnlyThisGroupAndReopensIt() {
        // Group 3 gets its second cell stored and group 1 its first, so view 2 on the group screen
        // is green before the delete.
        store(GROUP, 1);
        store(1, 0);
        MenzesSoraglar screen = openGroup(grid(), GROUP);
        assertEquals(screen.getColor(R.color.btn_correct), colour(screen, 2));
        // Confirming delete clears group 3 only, finishes the screen and starts MenzesSoraglar
        // again with the same "group" extra.
        Screens.menu(screen, R.id.action_delete);
        Screens.press(DialogInterface.BUTTON_POSITIVE);
        assertEquals(0, db.getMenzesAnswers(GROUP).size());
        assertEquals(1, db.getMenzesAnswers(1).size());
        assertTrue(screen.isFinishing());
        Intent restart = shadowOf(screen).getNextStartedActivity();
        assertEquals(MenzesSoraglar.class.getName(), restart.getComponent().getClassName());
        assertEquals(GROUP, restart.getIntExtra("group", -1));
    }

    /**
     * Opens the grid through the home screen's Menzesler card.
     */
    private static Menzesler grid() {
        MainActivity home = Screens.open(MainActivity.class, new Intent());
        home.findViewById(R.id.main_menzesler_card).performClick();
        return Screens.next(home, Menzesler.class);
    }

    private static Button groupButton(Menzesler grid, int position) {
        RecyclerView list = grid.findViewById(R.id.recyclerview);
        // Measuring and laying out the list at 2000 by 2000 pixels gives it bound view holders to
        // look up; without a layout pass findViewHolderForAdapterPosition returns null.
        int spec = View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY);
        list.measure(spec, spec);
        list.layout(0, 0, 2000, 2000);
        return (Button) list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static MenzesSoraglar openGroup(Menzesler grid, int position) {
        groupButton(grid, position).performClick();
        return Screens.next(grid, MenzesSoraglar.class);
    }

    /**
     * The {ticket, question} pair at the given index in group GROUP.
     */
    private static int[] cell(int index) {
        return LookupTables.idTableSets[GROUP][index];
    }

    /**
     * Writes an answer row for the index-th cell of a group, passing that cell's right answer
     * number from digitRows, so the group screen shows the cell as answered correctly.
     */
    private void store(int group, int index) {
        int[] c = LookupTables.idTableSets[group][index];
        db.saveMenzesAnswer(c[0], c[1], 1, LookupTables.digitRows[c[0] - 1][c[1] - 1], group);
    }

    /**
     * Clicks the right or a wrong radio button on a page and returns the zero-based slot used.
     * digitRows holds 1-based answer numbers, so a right answer of 3 becomes slot 2. A wrong pick
     * is slot 1 when the right slot is 0, and slot 0 otherwise.
     */
    private static int answer(ViewPager pager, int position, boolean right) {
        int[] c = cell(position);
        int correct = LookupTables.digitRows[c[0] - 1][c[1] - 1] - 1;
        int slot = right ? correct : (correct == 0 ? 1 : 0);
        Screens.page(pager, position).findViewById(SLOTS[slot]).performClick();
        Screens.idle();
        return slot;
    }

    /**
     * A chosen answer shows its label, and its radio button can no longer be clicked.
     */
    private static void assertMarked(View page, int slot) {
        assertEquals(View.VISIBLE, page.findViewById(LABELS[slot]).getVisibility());
        assertFalse(page.findViewById(SLOTS[slot]).isEnabled());
    }

    /**
     * Reads the solid colour of the view with that id, whose background must be a ColorDrawable;
     * the tests expect 0 for questions not yet answered.
     */
    private static int colour(Activity screen, int button) {
        return ((ColorDrawable) screen.findViewById(button).getBackground()).getColor();
    }
}
