/*
 * Robolectric tests for QuizDatabase's four stores (favourites, answers, mistakes and the answers
 * filed under a group number) and for the agreement of the static question tables. The database
 * tests check replacing, duplicate and scoped-delete rules. The table tests walk all 82 tickets of
 * 10 questions and check answer slots, right answers and how pictures split the bank.
 */
package com.gardevan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import app.db.AnswerEntry;
import app.db.MenzesAnswerEntry;
import app.db.QuizDatabase;
import app.lookup.AnswerTexts;
import app.lookup.LookupTables;
import app.lookup.TrafficRuleTexts;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class RulesTest {
    private final QuizDatabase db = new QuizDatabase(RuntimeEnvironment.getApplication());

    @Test
    public void toggleFavoriteAddsThenRemoves() {
        // toggleFavorite returns 1 when it adds the pair and -1 when it removes it.
        assertEquals(1, db.toggleFavorite(3, 4));
        assertEquals(1, db.getFavorite(3, 4).size());
        assertEquals(-1, db.toggleFavorite(3, 4));
        assertEquals(0, db.getFavorites().size());
    }

    @Test
    public void eachStoreKeepsOneRowPerQuestion() {
        db.saveAnswer(7, 2, 0, 3);
        // A second answer for 7/2 replaces the first: the row shows answer 1 marked correct.
        db.saveAnswer(7, 2, 1, 1);
        db.saveAnswer(7, 5, 0, 2);
        List<AnswerEntry> answers = db.getAnswersForTicket(7);
        assertEquals(2, answers.size());
        assertEquals(2, answers.get(0).getQuestion());
        assertEquals(1, answers.get(0).getIsCorrect());
        assertEquals(1, answers.get(0).getUserAnswer());

        db.saveError(7, 2);
        // Saving the same mistake twice keeps one row.
        db.saveError(7, 2);
        assertEquals(1, db.getErrors().size());

        db.saveMenzesAnswer(7, 2, 0, 3, 1);
        // Here the second save does not replace the first: the row for 7/2 in group 1 keeps answer
        // 3 marked wrong.
        db.saveMenzesAnswer(7, 2, 1, 1, 1);
        List<MenzesAnswerEntry> group = db.getMenzesAnswers(1);
        assertEquals(1, group.size());
        assertEquals(0, group.get(0).getIsCorrect());
        assertEquals(3, group.get(0).getUserAnswer());
    }

    @Test
    public void deletesTouchOnlyTheirTicketOrGroup() {
        // Tickets 1 and 2 each get one answer, mistake, favourite and group entry, filed under
        // group n.
        for (int n = 1; n <= 2; n++) {
            db.saveAnswer(n, 1, 1, 1);
            db.saveError(n, 1);
            db.toggleFavorite(n, 1);
            db.saveMenzesAnswer(n, 1, 1, 1, n);
        }
        db.deleteAnswersForTicket(1);
        db.deleteErrorsForTicket(1);
        db.deleteMenzesAnswersForNomer(1);
        assertEquals(0, db.getAnswersForTicket(1).size());
        assertEquals(1, db.getAnswersForTicket(2).size());
        assertEquals(1, db.getErrors().size());
        assertEquals(2, db.getErrors().get(0).getTicket());
        assertEquals(0, db.getMenzesAnswers(1).size());
        assertEquals(1, db.getMenzesAnswers(2).size());

        // clearAllUserData empties answers, mistakes and favourites but leaves the group store.
        db.clearAllUserData();
        assertEquals(0, db.getAnswersForTicket(2).size());
        assertEquals(0, db.getErrors().size());
        assertEquals(0, db.getFavorites().size());
        assertEquals(1, db.getMenzesAnswers(2).size());
    }

    @Test
    public void everyAnswerNamesAUsedSlot() {
        for (int t = 0; t < 82; t++) {
            for (int q = 0; q < 10; q++) {
                int used = 0;
                // Each ticket row holds five answer slots per question, so question 3 (q 2) uses
                // slots 10 to 14.
                for (int s = q * 5; s < q * 5 + 5; s++) {
                    boolean free = TrafficRuleTexts.phrases[t][s].equals("-1");
                    // "-1" marks an unused slot, and both text tables must mark the same slots.
                    assertEquals(free, AnswerTexts.phrases[t][s].equals("-1"));
                    used += free ? 0 : 1;
                }
                String at = (t + 1) + "/" + (q + 1);
                assertTrue(at, used >= 2 && used <= 5);
                int right = LookupTables.digitRows[t][q];
                assertTrue(at, right >= 1 && right <= 5);
                // The right answer's slot must hold text; right answer 2 of question 3 is slot 11.
                assertNotEquals(at, "-1", TrafficRuleTexts.phrases[t][q * 5 + right - 1]);
            }
        }
    }

    @Test
    public void picturesSplitTheBankIntoTextQuestionsAndSets() {
        Set<String> unpictured = new HashSet<>();
        Set<String> pictured = new HashSet<>();
        for (int t = 1; t <= 82; t++) {
            for (int q = 1; q <= 10; q++) {
                (LookupTables.resourceIds[t - 1][q - 1] == -1 ? unpictured : pictured).add(t + "/" + q);
            }
        }
        // resourceIds -1 means no picture; those questions must be exactly the altIdGrid entries,
        // each listed once.
        assertEquals(unpictured, keys(new int[][][]{LookupTables.altIdGrid}, unpictured.size()));

        Set<Integer> pictures = new HashSet<>();
        for (int[][] set : LookupTables.idTableSets) {
            int picture = LookupTables.resourceIds[set[0][0] - 1][set[0][1] - 1];
            assertNotEquals(-1, picture);
            // Each set shares one picture, and no two sets share one.
            assertTrue(pictures.add(picture));
            for (int[] member : set) {
                assertEquals(picture, LookupTables.resourceIds[member[0] - 1][member[1] - 1]);
            }
        }
        // Together the sets cover every pictured question once.
        assertEquals(pictured, keys(LookupTables.idTableSets, pictured.size()));
    }

    private static Set<String> keys(int[][][] sets, int expectedCount) {
        List<String> all = new ArrayList<>();
        for (int[][] set : sets) {
            for (int[] q : set) {
                all.add(q[0] + "/" + q[1]);
            }
        }
        // The total count equals the size of the expected set, so with equal sets no entry
        // repeats.
        assertEquals(expectedCount, all.size());
        return new HashSet<>(all);
    }
}
