package app.lookup;

/**
 * Answer texts in Turkmen, five slots per question: phrases[ticket-1][(question-1)*5+slot].
 * The real question content is not available: these are numbered placeholder texts, generated
 * below. A question has 2 to 5 answers; the text "-1" marks an unused slot.
 */
public class TrafficRuleTexts {
    public static String[][] phrases = new String[82][50];

    static {
        for (int t = 1; t <= 82; t++) {
            for (int q = 1; q <= 10; q++) {
                int count = 2 + (t + q) % 4;
                for (int a = 1; a <= 5; a++) {
                    phrases[t - 1][(q - 1) * 5 + a - 1] = a <= count
                            ? "Bilet " + t + ", sorag " + q + ", jogap " + a : "-1";
                }
            }
        }
    }
}
