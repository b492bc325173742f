package app.lookup;

import com.gardevan.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The question bank of 82 tickets of 10 questions, every table indexed [ticket-1][question-1].
 * The real question content is not available: these are numbered placeholder texts and
 * placeholder pictures, generated below.
 */
public class LookupTables {
    public static String[][] questions = new String[82][10];
    public static String[][] questionsRu = new String[82][10];
    /** 1-based number of the right answer. */
    public static int[][] digitRows = new int[82][10];
    /** The question's picture, or -1 for none. */
    public static int[][] resourceIds = new int[82][10];
    /** {ticket, question} of every question without a picture, in bank order. */
    public static int[][] altIdGrid;
    /** One set per picture: {ticket, question} of the questions that show it. */
    public static int[][][] idTableSets = new int[6][][];

    static {
        int[] pictures = {R.drawable.question_pic1, R.drawable.question_pic2, R.drawable.question_pic3,
                R.drawable.question_pic4, R.drawable.question_pic5, R.drawable.question_pic6};
        List<int[]> noPicture = new ArrayList<>();
        List<List<int[]>> sets = new ArrayList<>();
        for (int p = 0; p < pictures.length; p++) {
            sets.add(new ArrayList<>());
        }
        for (int t = 1; t <= 82; t++) {
            for (int q = 1; q <= 10; q++) {
                questions[t - 1][q - 1] = "Bilet " + t + ", sorag " + q + ": soragyň teksti.";
                questionsRu[t - 1][q - 1] = "Билет " + t + ", вопрос " + q + ": текст вопроса.";

                int count = 0;
                while (count < 5 && !TrafficRuleTexts.phrases[t - 1][(q - 1) * 5 + count].equals("-1")) {
                    count++;
                }
                digitRows[t - 1][q - 1] = 1 + (3 * t + 2 * q) % count;

                if ((t + 2 * q) % 3 == 0) {
                    resourceIds[t - 1][q - 1] = -1;
                    noPicture.add(new int[]{t, q});
                } else {
                    int p = (t + q) % 6;
                    resourceIds[t - 1][q - 1] = pictures[p];
                    sets.get(p).add(new int[]{t, q});
                }
            }
        }
        altIdGrid = noPicture.toArray(new int[0][]);
        for (int p = 0; p < pictures.length; p++) {
            idTableSets[p] = sets.get(p).toArray(new int[0][]);
        }
    }
}
