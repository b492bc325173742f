/*
 * Holds one user_favs row, filled through setters by the favorite queries in QuizDatabase; ticket
 * and question have getters, while id and timestamp have setters alone.
 */
package app.db;

public class FavoriteEntry {
    private int id;
    private int question;
    private int ticket;
    private String timestamp;

    public FavoriteEntry() {
    }

    public int getTicket() {
        return this.ticket;
    }

    public int getQuestion() {
        return this.question;
    }

    public void setTicket(int ticket) {
        this.ticket = ticket;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setQuestion(int question) {
        this.question = question;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }
}
