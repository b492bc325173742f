package app.lookup;

/**
 * A question's place in the bank: its ticket and question numbers, both 1-based.
 */
public class NumberPair {
    private int ticket;
    private int question;

    public NumberPair(int ticket, int question) {
        this.ticket = ticket;
        this.question = question;
    }

    public int getTicket() {
        return this.ticket;
    }

    public int getQuestion() {
        return this.question;
    }
}
