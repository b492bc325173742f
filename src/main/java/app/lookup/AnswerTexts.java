package app.lookup;

/**
 * Answer texts in Russian, laid out as TrafficRuleTexts.phrases with the same "-1" slots.
 * The real question content is not available: these are numbered placeholder texts, generated
 * below.
 */
public class AnswerTexts {
    public static String[][] phrases = new String[82][50];

    static {
        for (int t = 1; t <= 82; t++) {
            for (int s = 0; s < 50; s++) {
                phrases[t - 1][s] = TrafficRuleTexts.phrases[t - 1][s].equals("-1")
                        ? "-1" : "Билет " + t + ", вопрос " + (s / 5 + 1) + ", ответ " + (s % 5 + 1);
            }
        }
    }
}
