/*
 * Shows 82 ticket buttons, colours each one from its stored answers, opens Sorag for a tapped
 * ticket and lets the user wipe all progress. onCreate applies the saved locale, finds each button
 * by the resource name "bilet" plus its number, and colours it from QuizDatabase answers. onClick
 * records the ticket in selectedTicket and starts Sorag with request code 2. onActivityResult then
 * uses that field to re-read and recolour only that button. The reset menu item goes through
 * showResetDialog, which clears the database and restarts the screen.
 */
package com.gardevan;

import app.db.AnswerEntry;
import app.db.QuizDatabase;
import app.lookup.LanguagePrefs;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import java.util.ArrayList;
import java.util.List;

public class Bilet extends AppCompatActivity implements
        View.OnClickListener {

    /**
     * Replaced with a fresh QuizDatabase in onActivityResult; the reset dialog uses whichever
     * instance is current at that moment.
     */
    QuizDatabase db;
    /**
     * Raw list reused as scratch space: each colouring pass replaces it with one ticket's
     * AnswerEntry rows, so after onCreate it holds ticket 82's answers.
     */
    public List questions = new ArrayList();
    /**
     * Static flag set to true by onCreate and set to false by Karta's up arrow; nothing in this
     * class reads it.
     */
    public static boolean needsRefresh;

    /**
     * Both dialog buttons share one listener, but only BUTTON_POSITIVE acts, so choosing "no" just
     * dismisses the dialog.
     */
    public void showResetDialog() {
        DialogInterface.OnClickListener dialogClickListener =
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog,
                                        int choice) {
                        if (choice == DialogInterface.BUTTON_POSITIVE) {
                            db.clearAllUserData();
                            // After clearing, the screen finishes and starts a new Bilet, so
                            // onCreate recolours every button from the emptied data instead of
                            // leaving the old backgrounds.
                            finish();
                            Intent intent = new Intent(Bilet.this,
                                    Bilet.class);
                            startActivity(intent);
                        }
                    }
                };

        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
        dialogBuilder.setTitle(getString(R.string.dialog_pomozhno));
        dialogBuilder.setMessage(getString(R.string.dialog_message1));
        dialogBuilder.setPositiveButton(getString(R.string.dialog_yes),
                dialogClickListener);
        dialogBuilder.setNegativeButton(getString(R.string.dialog_no),
                dialogClickListener);
        dialogBuilder.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Code 2 is the request code onClick uses for Sorag. selectedTicket stays -1 until a
        // ticket has been tapped, so no id named "bilet-1" is ever built.
        if (requestCode == 2 && selectedTicket != -1) {
            // Force-refresh just the button that was tapped
            String buttonId = "bilet" + selectedTicket;
            int resId = getResources().getIdentifier(buttonId,
                    "id", "com.gardevan");
            Button btn = findViewById(resId);

            // Re-read this ticket's answers from the database
            db = new QuizDatabase(this);
            // Repeats onCreate's colouring for the single returned ticket, so a ticket completed
            // in Sorag changes colour without rebuilding all 82 buttons.
            questions = new ArrayList();
            questions.addAll(
                    db.getAnswersForTicket(selectedTicket));

            // A ticket with no stored answers keeps the background it already had.
            if (questions != null && questions.size() > 0) {
                int yesCount = 0;
                for (int j = 0; j < questions.size(); j++) {
                    if (((AnswerEntry) questions.get(j))
                            .getIsCorrect() == 1) {
                        yesCount++;
                    }
                }
                // Only a ticket with exactly 10 stored answers is recoloured. For example, 10
                // correct gives green_card_bg, 9 gives round_button2, and 8 or fewer gives
                // red_card_bg.
                if (questions.size() == 10) {
                    if (yesCount > 9) {
                        btn.setBackgroundResource(
                                R.drawable.green_card_bg);
                    } else if (yesCount == 9) {
                        btn.setBackgroundResource(
                                R.drawable.round_button2);
                    } else {
                        btn.setBackgroundResource(
                                R.drawable.red_card_bg);
                    }
                    btn.setTextColor(getResources()
                            .getColorStateList(
                                    R.color.colorWHITE));
                }
            }
        }
    }


    /**
     * Keeps the last tapped number after returning, so every later result with code 2 refreshes
     * that same button.
     */
    int selectedTicket = -1; // track last opened ticket

    @Override
    public void onClick(View view) {
        // Finds the tapped button by resolving each "bilet" name to an id and comparing it with
        // the view's id. For example, a tap on the view with id bilet17 starts Sorag with the
        // extra "bilet" = 17.
        for (int counter = 1; counter <= 82; counter++) {
            String buttonID = "bilet" + counter;
            int resourceID = getResources().getIdentifier(
                    buttonID, "id", "com.gardevan");
            if (view.getId() == resourceID) {
                Intent nextScreen = new Intent(Bilet.this,
                        Sorag.class);
                nextScreen.putExtra("bilet", counter);
                selectedTicket = counter; // remember which ticket
                // Started for a result so that onActivityResult runs on return and can refresh
                // this ticket's colour.
                Bilet.this.startActivityForResult(
                        nextScreen, 2);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set locale before UI draws
        LanguagePrefs langPrefs = new LanguagePrefs(this);
        // Sets the saved language and country on the default locale and the base resources before
        // setContentView, so the inflated layout and getString calls use that locale.
        java.util.Locale locale = new java.util.Locale(
                langPrefs.getLanguage(),
                langPrefs.getCountry());
        java.util.Locale.setDefault(locale);
        android.content.res.Configuration config =
                new android.content.res.Configuration();
        config.locale = locale;
        getBaseContext().getResources().updateConfiguration(config,
                getBaseContext().getResources().getDisplayMetrics());
        setContentView(R.layout.activity_biletler);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }

        db = new QuizDatabase(this);

        // Sized 83 so the index equals the ticket number from 1 to 82; slot 0 stays null.
        Button[] buttonTickets = new Button[82 + 1];

        for (int counter = 1; counter <= 82; counter++) {
            String buttonID = "bilet" + counter;
            int id = getResources().getIdentifier(buttonID, "id", "com.gardevan");
            buttonTickets[counter] = findViewById(id);
            buttonTickets[counter].setOnClickListener(this);

            // Queries the database once per ticket, so each creation of this screen runs 82
            // queries.
            questions = new ArrayList();
            questions.addAll(db.getAnswersForTicket(counter));
            if (questions != null && questions.size() > 0) {
                int yesCount = 0;
                for (int j = 0; j < questions.size(); j++) {
                    if (((AnswerEntry) questions.get(j)).getIsCorrect() == 1) {
                        yesCount++;
                    }
                }
                // Colour a fully answered ticket by its number of correct answers
                if (questions.size() == 10) {
                    if (yesCount > 9) {
                        buttonTickets[counter].setBackgroundResource(R.drawable.green_card_bg);
                    } else if (yesCount == 9) {
                        buttonTickets[counter].setBackgroundResource(R.drawable.round_button2);
                    } else {
                        buttonTickets[counter].setBackgroundResource(R.drawable.red_card_bg);
                    }
                    buttonTickets[counter].setTextColor(getResources().getColorStateList(R.color.colorWHITE));
                }
            }
            // Assigned on each pass, so needsRefresh is true once onCreate finishes.
            needsRefresh = true;
        }
    }

    // ─── Inflate overflow menu ─────────────────────────────────────
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_bilet, menu);
        return true;
    }

    // ─── Handle menu item clicks ───────────────────────────────────
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // The up arrow enabled in onCreate just closes this screen.
        if (id == android.R.id.home) {
            finish();
        } else if (id == R.id.action_reset) {
            showResetDialog();
        }

        // Returns true for every item, so every item counts as handled here, including ones not
        // matched above.
        return true;
    }
}
