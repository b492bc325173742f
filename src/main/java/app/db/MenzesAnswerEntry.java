/*
 * Holds one user_answers_menzes row as getMenzesAnswers fills it, with the same fields and
 * accessors as AnswerEntry but without the all-arguments constructor. The table's nomer column has
 * no field here, so entries do not carry it.
 */
package app.db;

public class MenzesAnswerEntry {
    private int id;
    /**
     * Int flag copied from the is_correct column.
     */
    private int isCorrect;
    private int question;
    private String timestamp;
    private int ticket;
    private int userAnswer;

    public MenzesAnswerEntry() {
    }

    public int getUserAnswer() {
        return this.userAnswer;
    }

    public int getTicket() {
        return this.ticket;
    }

    public int getIsCorrect() {
        return this.isCorrect;
    }

    public int getQuestion() {
        return this.question;
    }

    public void setUserAnswer(int userAnswer) {
        this.userAnswer = userAnswer;
    }

    public void setTicket(int ticket) {
        this.ticket = ticket;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setIsCorrect(int isCorrect) {
        this.isCorrect = isCorrect;
    }

    public void setQuestion(int question) {
        this.question = question;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }
}
