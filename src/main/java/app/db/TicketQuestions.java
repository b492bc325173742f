/*
 * Pairs a ticket number with a raw, untyped list of questions; only the list has a getter.
 */
package app.db;

import java.util.List;

public class TicketQuestions {
    private List questions;
    private int ticketNumber;

    public List getQuestions() {
        return this.questions;
    }

    public TicketQuestions(int ticketNumber, List questions) {
        this.ticketNumber = ticketNumber;
        this.questions = questions;
    }
}
