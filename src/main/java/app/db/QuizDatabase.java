/*
 * Stores a learner's quiz progress in a local SQLite database with four tables: answers,
 * favorites, errors, and a second answer table that also carries a nomer column. Methods open the
 * database through the helper, run one query or change, close the handle, and map rows into the
 * entry classes through their setters. Each save method first looks up the (bilet, question) pair
 * to choose between insert, update, delete or doing nothing, so the save paths add no second row
 * for a pair already present. Inserts never set timestamp, which SQLite fills from
 * CURRENT_TIMESTAMP.
 */
package app.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

public class QuizDatabase extends SQLiteOpenHelper {
    /**
     * Opens the database file named by the second argument at schema version 1; raising that
     * number makes the helper call onUpgrade, which wipes every table.
     */
    public QuizDatabase(Context context) {
        super(context, "yhk", null, 1);
    }

    /**
     * Runs only when the database file does not exist yet, creating all four tables in one pass.
     */
    @Override // android.database.sqlite.SQLiteOpenHelper
    public void onCreate(SQLiteDatabase db) {
        // bilet holds the ticket number and is_correct an int flag; id autoincrements and
        // timestamp defaults to the insert time.
        String CREATE_ANSWERS_TABLE = "CREATE TABLE user_answers(id INTEGER PRIMARY KEY AUTOINCREMENT,bilet INTEGER,question INTEGER,is_correct INTEGER,user_answer INTEGER,timestamp DATETIME DEFAULT CURRENT_TIMESTAMP)";
        String CREATE_FAV_TABLE = "CREATE TABLE user_favs(id INTEGER PRIMARY KEY AUTOINCREMENT,bilet INTEGER,question INTEGER,timestamp DATETIME DEFAULT CURRENT_TIMESTAMP)";
        String CREATE_ERROR_TABLE = "CREATE TABLE user_errors(id INTEGER PRIMARY KEY AUTOINCREMENT,bilet INTEGER,question INTEGER,timestamp DATETIME DEFAULT CURRENT_TIMESTAMP)";
        // Same columns as user_answers plus nomer, which getMenzesAnswers and
        // deleteMenzesAnswersForNomer filter on.
        String CREATE_MENZES_ANSWERS_TABLE = "CREATE TABLE user_answers_menzes(id INTEGER PRIMARY KEY AUTOINCREMENT,bilet INTEGER,question INTEGER,is_correct INTEGER,user_answer INTEGER,nomer INTEGER,timestamp DATETIME DEFAULT CURRENT_TIMESTAMP)";
        db.execSQL(CREATE_ANSWERS_TABLE);
        db.execSQL(CREATE_FAV_TABLE);
        db.execSQL(CREATE_ERROR_TABLE);
        db.execSQL(CREATE_MENZES_ANSWERS_TABLE);
    }

    /**
     * Drops all four tables and recreates them, so any version change discards every saved answer,
     * favorite and error instead of migrating them.
     */
    @Override // android.database.sqlite.SQLiteOpenHelper
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS user_answers");
        db.execSQL("DROP TABLE IF EXISTS user_favs");
        db.execSQL("DROP TABLE IF EXISTS user_errors");
        db.execSQL("DROP TABLE IF EXISTS user_answers_menzes");
        onCreate(db);
    }

    /**
     * Empties errors, favorites and the main answer table with one DELETE each while keeping the
     * table definitions; user_answers_menzes is emptied separately by clearMenzesAnswers.
     */
    public void clearAllUserData() {
        SQLiteDatabase db = getWritableDatabase();
        db.execSQL("DELETE FROM user_errors");
        db.execSQL("DELETE FROM user_favs");
        db.execSQL("DELETE FROM user_answers");
        db.close();
    }

    /**
     * Removes every saved answer of one ticket; ticket 4, for example, deletes all rows with bilet
     * = 4 whatever the question.
     */
    public void deleteAnswersForTicket(int ticket) {
        SQLiteDatabase db = getWritableDatabase();
        db.delete("user_answers", "bilet = ?", new String[]{String.valueOf(ticket)});
        db.close();
    }

    /**
     * Removes the error mark of one question in one ticket; both ints are bound as string
     * arguments to the two placeholders.
     */
    public void deleteErrorForQuestion(int ticket, int question) {
        SQLiteDatabase db = getWritableDatabase();
        db.delete("user_errors", "bilet = ? AND question = ?  ", new String[]{String.valueOf(ticket), String.valueOf(question)});
        db.close();
    }

    /**
     * Removes the error rows of a ticket across all its questions at once.
     */
    public void deleteErrorsForTicket(int ticket) {
        SQLiteDatabase db = getWritableDatabase();
        db.delete("user_errors", "bilet = ? ", new String[]{String.valueOf(ticket)});
        db.close();
    }

    public void clearMenzesAnswers() {
        SQLiteDatabase db = getWritableDatabase();
        db.execSQL("DELETE FROM user_answers_menzes");
        db.close();
    }

    /**
     * Deletes by nomer alone, so every row with that nomer goes regardless of ticket or question.
     */
    public void deleteMenzesAnswersForNomer(int nomer) {
        SQLiteDatabase db = getWritableDatabase();
        db.delete("user_answers_menzes", "nomer = ?", new String[]{String.valueOf(nomer)});
        db.close();
    }

    /**
     * Returns all favorites in the order SQLite yields them; an empty table gives an empty list,
     * never null.
     */
    public List<FavoriteEntry> getFavorites() {
        String selectQuery = "SELECT  * FROM user_favs";
        List<FavoriteEntry> array = new ArrayList<>();
        SQLiteDatabase db = getReadableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);
        // The count check and moveToFirst keep the do-while from running on an empty result,
        // because its body reads a row before moveToNext is tested.
        if (cursor.getCount() > 0) {
            if (cursor.moveToFirst()) {
                do {
                    FavoriteEntry entry = new FavoriteEntry();
                    entry.setId(cursor.getInt(cursor.getColumnIndex("id")));
                    entry.setTicket(cursor.getInt(cursor.getColumnIndex("bilet")));
                    entry.setQuestion(cursor.getInt(cursor.getColumnIndex("question")));
                    entry.setTimestamp(cursor.getString(cursor.getColumnIndex("timestamp")));
                    array.add(entry);
                } while (cursor.moveToNext());
            }
        }
        cursor.close();
        db.close();
        return array;
    }

    /**
     * Same row loop as getFavorites for one ticket, also copying is_correct and user_answer.
     */
    public List<AnswerEntry> getAnswersForTicket(int ticket) {
        String selectQuery = "SELECT  * FROM user_answers WHERE bilet = " + ticket;
        List<AnswerEntry> array = new ArrayList<>();
        SQLiteDatabase db = getReadableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);
        if (cursor.getCount() > 0) {
            if (cursor.moveToFirst()) {
                do {
                    AnswerEntry entry = new AnswerEntry();
                    entry.setId(cursor.getInt(cursor.getColumnIndex("id")));
                    entry.setTicket(cursor.getInt(cursor.getColumnIndex("bilet")));
                    entry.setQuestion(cursor.getInt(cursor.getColumnIndex("question")));
                    entry.setIsCorrect(cursor.getInt(cursor.getColumnIndex("is_correct")));
                    entry.setUserAnswer(cursor.getInt(cursor.getColumnIndex("user_answer")));
                    entry.setTimestamp(cursor.getString(cursor.getColumnIndex("timestamp")));
                    array.add(entry);
                } while (cursor.moveToNext());
            }
        }
        cursor.close();
        db.close();
        return array;
    }

    /**
     * Filters user_answers_menzes by nomer only; the nomer value itself is not copied into the
     * entries.
     */
    public List<MenzesAnswerEntry> getMenzesAnswers(int nomer) {
        String selectQuery = "SELECT  * FROM user_answers_menzes WHERE nomer = " + nomer;
        List<MenzesAnswerEntry> array = new ArrayList<>();
        SQLiteDatabase db = getReadableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);
        if (cursor.getCount() > 0) {
            if (cursor.moveToFirst()) {
                do {
                    MenzesAnswerEntry entry = new MenzesAnswerEntry();
                    entry.setId(cursor.getInt(cursor.getColumnIndex("id")));
                    entry.setTicket(cursor.getInt(cursor.getColumnIndex("bilet")));
                    entry.setQuestion(cursor.getInt(cursor.getColumnIndex("question")));
                    entry.setIsCorrect(cursor.getInt(cursor.getColumnIndex("is_correct")));
                    entry.setUserAnswer(cursor.getInt(cursor.getColumnIndex("user_answer")));
                    entry.setTimestamp(cursor.getString(cursor.getColumnIndex("timestamp")));
                    array.add(entry);
                } while (cursor.moveToNext());
            }
        }
        cursor.close();
        db.close();
        return array;
    }

    /**
     * Lists the error rows of every ticket.
     */
    public List<ErrorEntry> getErrors() {
        String selectQuery = "SELECT  * FROM user_errors";
        List<ErrorEntry> array = new ArrayList<>();
        SQLiteDatabase db = getReadableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);
        if (cursor.getCount() > 0) {
            if (cursor.moveToFirst()) {
                do {
                    ErrorEntry entry = new ErrorEntry();
                    entry.setId(cursor.getInt(cursor.getColumnIndex("id")));
                    entry.setTicket(cursor.getInt(cursor.getColumnIndex("bilet")));
                    entry.setQuestion(cursor.getInt(cursor.getColumnIndex("question")));
                    entry.setTimestamp(cursor.getString(cursor.getColumnIndex("timestamp")));
                    array.add(entry);
                } while (cursor.moveToNext());
            }
        }
        cursor.close();
        db.close();
        return array;
    }

    /**
     * Favorites of one ticket only, across all its questions.
     */
    public List<FavoriteEntry> getFavoritesForTicket(int ticket) {
        String selectQuery = "SELECT  * FROM user_favs WHERE bilet = " + ticket;
        List<FavoriteEntry> array = new ArrayList<>();
        SQLiteDatabase db = getReadableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);
        if (cursor.getCount() > 0) {
            if (cursor.moveToFirst()) {
                do {
                    FavoriteEntry entry = new FavoriteEntry();
                    entry.setId(cursor.getInt(cursor.getColumnIndex("id")));
                    entry.setTicket(cursor.getInt(cursor.getColumnIndex("bilet")));
                    entry.setQuestion(cursor.getInt(cursor.getColumnIndex("question")));
                    entry.setTimestamp(cursor.getString(cursor.getColumnIndex("timestamp")));
                    array.add(entry);
                } while (cursor.moveToNext());
            }
        }
        cursor.close();
        db.close();
        return array;
    }

    /**
     * Returns a list rather than one entry: empty when the pair is not a favorite, and one element
     * after toggleFavorite has added it, since toggleFavorite never inserts a second row for a
     * pair.
     */
    public List<FavoriteEntry> getFavorite(int ticket, int question) {
        String selectQuery = "SELECT  * FROM user_favs WHERE bilet = " + ticket + " AND question = " + question;
        List<FavoriteEntry> array = new ArrayList<>();
        SQLiteDatabase db = getReadableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);
        if (cursor.getCount() > 0) {
            if (cursor.moveToFirst()) {
                do {
                    FavoriteEntry entry = new FavoriteEntry();
                    entry.setId(cursor.getInt(cursor.getColumnIndex("id")));
                    entry.setTicket(cursor.getInt(cursor.getColumnIndex("bilet")));
                    entry.setQuestion(cursor.getInt(cursor.getColumnIndex("question")));
                    entry.setTimestamp(cursor.getString(cursor.getColumnIndex("timestamp")));
                    array.add(entry);
                } while (cursor.moveToNext());
            }
        }
        cursor.close();
        db.close();
        return array;
    }

    /**
     * Flips the favorite state of a question, returning -1 after deleting the existing row and 1
     * after inserting a new one. For example, a first call for ticket 2, question 7 inserts and
     * returns 1, and a second call deletes it and returns -1.
     */
    public long toggleFavorite(int ticket, int question) {
        String selectQuery = "SELECT  * FROM user_favs WHERE bilet = " + ticket + " AND question = " + question;
        SQLiteDatabase db = getReadableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);
        // When a match exists, the cursor is closed before a writable handle deletes every row for
        // the pair.
        if (cursor.getCount() > 0) {
            cursor.close();
            SQLiteDatabase dbw = getWritableDatabase();
            dbw.delete("user_favs", "bilet = ? AND question = ?  ", new String[]{String.valueOf(ticket), String.valueOf(question)});
            dbw.close();
            return -1L;
        }
        cursor.close();
        SQLiteDatabase db2 = getWritableDatabase();
        ContentValues values = new ContentValues();
        // Only bilet and question are set; id autoincrements and timestamp takes its default.
        values.put("bilet", ticket);
        values.put("question", question);
        db2.insert("user_favs", null, values);
        db2.close();
        return 1L;
    }

    /**
     * Keeps one answer per ticket and question by updating the existing row or inserting a new
     * one. The result depends on the path: the number of updated rows (1 for one match) or the new
     * row id from insert, which SQLiteDatabase reports as -1 on failure.
     */
    public long saveAnswer(int ticket, int question, int isCorrect, int userAnswer) {
        String selectQuery = "SELECT  * FROM user_answers WHERE bilet = " + ticket + " AND question = " + question;
        SQLiteDatabase db = getReadableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);
        if (cursor.getCount() > 0) {
            // lastId ends as the id of the last matching row the cursor returns; matches with ids
            // 12 and 30, read in that order, give 30.
            int lastId = -1;
            if (cursor.moveToFirst()) {
                do {
                    lastId = cursor.getInt(cursor.getColumnIndex("id"));
                } while (cursor.moveToNext());
            }
            cursor.close();
            // The read handle is closed before the writable one is taken for the update.
            db.close();
            SQLiteDatabase dbw = getWritableDatabase();
            ContentValues values = new ContentValues();
            values.put("bilet", ticket);
            values.put("question", question);
            values.put("is_correct", isCorrect);
            values.put("user_answer", userAnswer);
            // update returns an int count widened to long; timestamp is not in values, so the row
            // keeps the time of the first answer.
            return dbw.update("user_answers", values, "id = ?", new String[]{String.valueOf(lastId)});
        }
        cursor.close();
        SQLiteDatabase db2 = getWritableDatabase();
        ContentValues values2 = new ContentValues();
        values2.put("bilet", ticket);
        values2.put("question", question);
        values2.put("is_correct", isCorrect);
        values2.put("user_answer", userAnswer);
        long id = db2.insert("user_answers", null, values2);
        db2.close();
        return id;
    }

    /**
     * Records an answer once per ticket and question: an existing row is left unchanged and 1 is
     * returned, otherwise the new row id from insert. The lookup does not include nomer, so a pair
     * saved under another nomer also counts as existing.
     */
    public long saveMenzesAnswer(int ticket, int question, int isCorrect, int userAnswer, int nomer) {
        String selectQuery = "SELECT  * FROM user_answers_menzes WHERE bilet = " + ticket + " AND question = " + question;
        SQLiteDatabase db = getReadableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);
        if (cursor.getCount() > 0) {
            cursor.close();
            return 1L;
        }
        cursor.close();
        SQLiteDatabase db2 = getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("bilet", ticket);
        values.put("question", question);
        values.put("is_correct", isCorrect);
        values.put("user_answer", userAnswer);
        values.put("nomer", nomer);
        long id = db2.insert("user_answers_menzes", null, values);
        db2.close();
        return id;
    }

    /**
     * Marks a question as an error once, returning -1 when the pair is already recorded and 1
     * after inserting. Unlike toggleFavorite, a second call leaves the row in place;
     * deleteErrorForQuestion removes it.
     */
    public long saveError(int ticket, int question) {
        String selectQuery = "SELECT  * FROM user_errors WHERE bilet = " + ticket + " AND question = " + question;
        SQLiteDatabase db = getReadableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);
        if (cursor.getCount() > 0) {
            cursor.close();
            return -1L;
        }
        cursor.close();
        SQLiteDatabase db2 = getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("bilet", ticket);
        values.put("question", question);
        db2.insert("user_errors", null, values);
        db2.close();
        return 1L;
    }
}
