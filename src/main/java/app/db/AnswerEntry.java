/*
 * Holds one row of user_answers as QuizDatabase reads it: the ticket (stored in the bilet column),
 * the question, an int correctness flag, the chosen answer and the timestamp text.
 */
package app.db;

public class AnswerEntry {
    private int id;
    private int isCorrect;
    private int question;
    /**
     * Text as SQLite returns it from the CURRENT_TIMESTAMP column default, since inserts never set
     * it.
     */
    private String timestamp;
    private int ticket;
    private int userAnswer;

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

    /**
     * Fills every field at once, while QuizDatabase builds its entries with the empty constructor
     * and the setters.
     */
    public AnswerEntry(int id, int ticket, int question, int isCorrect, int userAnswer, String timestamp) {
        this.id = id;
        this.ticket = ticket;
        this.question = question;
        this.isCorrect = isCorrect;
        this.userAnswer = userAnswer;
        this.timestamp = timestamp;
    }

    public AnswerEntry() {
    }
}
