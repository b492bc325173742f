/*
 * Runs one practice ticket whose number comes from the intent extra "bilet". The ticket's stored
 * answers and favorites are loaded from QuizDatabase into the static results and answers lists,
 * and a TicketPagerAdapter shows its pages in a ViewPager. Ten side buttons, held at pageButtons
 * indices 1 to 10, mirror the pages: clicking one moves the pager, and each page change runs
 * refreshPage, which recolours buttons by stored correctness and sets the favorite icon. The page
 * listener is attached only once the options menu exists, because refreshPage writes to that menu.
 * The menu toggles a favorite or, after confirmation, deletes the ticket's stored answers and
 * errors and reopens the activity.
 */
package com.gardevan;

import app.lookup.LanguagePrefs;

import app.db.QuizDatabase;
import app.db.AnswerEntry;
import app.db.FavoriteEntry;

import quiz.TicketPagerAdapter;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class Sorag extends AppCompatActivity implements View.OnClickListener {
    /**
     * Holds -1 until onCreate reads the "bilet" extra; it is static so loadResults can read the
     * current ticket without an instance.
     */
    static int ticket = -1;
    /**
     * AnswerEntry rows for the current ticket; onCreate and loadResults replace it with a new list
     * rather than clearing the old one.
     */
    public static List results = new ArrayList();
    /**
     * FavoriteEntry rows for the current ticket, reloaded after every favorite toggle so
     * refreshPage sees the change.
     */
    public static List answers = new ArrayList();
    /**
     * Slot 0 is never filled; slots 1 to 10 match question numbers, so page p belongs to button p
     * + 1.
     */
    Button pageButtons[] = new Button[11];
    /**
     * Set only in onCreate, so loadResults throws a NullPointerException if it runs before any
     * instance has been created.
     */
    private static QuizDatabase database;
    private ViewPager pager;
    private TicketPagerAdapter adapter;
    private TextView ticketText;
    private TextView pageText;
    private Menu menu;
    /**
     * Pager page: 0 to 9 are questions and 10 is the page after them, where onCreate starts once
     * all ten answers are stored.
     */
    private int pageIndex = 0;
    /**
     * Button currently highlighted, 1 to 10; refreshPage reads it to give that button back its
     * answer colour before moving the highlight.
     */
    private int selectedButton = 1;
    ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {

        @Override
        public void onPageSelected(int position) {
            int current = Sorag.this.pager.getCurrentItem();
            // Stored before refreshPage runs, because refreshPage's favorite check reads pageIndex
            // rather than its argument.
            Sorag.this.pageIndex = current;
            Sorag.this.refreshPage(current);
            Sorag.this.ticketText.setText(getString(R.string.ticket) + ticket);
            // The label is 1-based, so page 0 shows №1 and page 9 shows №10.
            Sorag.this.pageText.setText("Sorag \u2116" + (current + 1));
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }


    };

    /**
     * Syncs the favorite icon and the side buttons to a newly shown page. For pages 0 to 9 it
     * first gives the old selectedButton its answer colour, or makes it transparent when it has no
     * stored answer, then highlights button page + 1. For page 10 it only recolours the old button
     * and leaves selectedButton as it is. Example: moving from page 2 to page 3, button 3 takes
     * its correct or false colour from its AnswerEntry, and button 4 takes the selection colour.
     */
    private void refreshPage(int page) {
        int startQuestion = page + 1;

        boolean favoriteSelected = false;
        if (answers != null && answers.size() > 0) {
            for (int i = 0; i < answers.size(); i++) {
                FavoriteEntry temp = (FavoriteEntry) answers.get(i);
                if (temp.getTicket() == ticket && temp.getQuestion() == pageIndex + 1) {
                    favoriteSelected = true;
                }
            }
        }

        if (favoriteSelected) {
            this.menu.findItem(R.id.select_fav).setIcon(R.drawable.ic_action_action_favorite);
        }
        else {
            this.menu.findItem(R.id.select_fav).setIcon(R.drawable.ic_action_action_favorite_outline);
        }

        boolean setselected = false;
        // Pages 0 to 9 map to buttons 1 to 10; page 10 has no button to highlight.
        if (startQuestion < 11) {
            if (results != null && results.size() > 0) {
                for (int j = 0; j < results.size(); j++) {
                    AnswerEntry temp = (AnswerEntry) results.get(j);
                    if (temp.getQuestion() == selectedButton) {
                        if (temp.getIsCorrect() == 1) {
                            pageButtons[selectedButton].setBackgroundColor(getResources().getColor(R.color.correctAnswerSelected));
                            pageButtons[selectedButton].setTextColor(getResources().getColor(R.color.text));
                        }
                        if (temp.getIsCorrect() == 0) {
                            pageButtons[selectedButton].setBackgroundColor(getResources().getColor(R.color.falseAnswerSelected));
                            pageButtons[selectedButton].setTextColor(getResources().getColor(R.color.text));
                        }
                        // Any matching entry counts, even one whose isCorrect is neither 1 nor 0;
                        // such a button keeps its current colours instead of being cleared.
                        setselected = true;
                    }
                }
            }
            // The old button has no stored answer, so it returns to the plain unselected look.
            if (!setselected) {
                pageButtons[selectedButton].setBackgroundColor(Color.TRANSPARENT);
                pageButtons[selectedButton].setTextColor(getResources().getColor(R.color.side_textColor));
            }
            pageButtons[startQuestion].setBackgroundColor(getResources().getColor(R.color.question_button_selected));
            pageButtons[startQuestion].setTextColor(getResources().getColor(R.color.text));

            selectedButton = startQuestion;
        }
        else {
            // On page 10 an old button with no stored answer is left exactly as it was, still
            // highlighted.
            if (results != null && results.size() > 0) {

                for (int k = 0; k < results.size(); k++) {
                    AnswerEntry temp = (AnswerEntry) results.get(k);
                    if (temp.getQuestion() == selectedButton) {
                        if (temp.getIsCorrect() == 1) {
                            pageButtons[selectedButton].setBackgroundColor(getResources().getColor(R.color.correctAnswerSelected));
                            pageButtons[selectedButton].setTextColor(getResources().getColor(R.color.text));
                        } else if (temp.getIsCorrect() == 0) {
                            pageButtons[selectedButton].setBackgroundColor(getResources().getColor(R.color.falseAnswerSelected));
                            pageButtons[selectedButton].setTextColor(getResources().getColor(R.color.text));
                        }
                    }
                }

            }
        }
    }

    /**
     * Rebuilds results from the database for the static ticket; an earlier onCreate must have set
     * both database and ticket.
     */
    public static void loadResults() {
        results = new ArrayList();
        results.addAll(database.getAnswersForTicket(ticket));
    }

    /**
     * Only the positive button acts; the negative button shares the listener, but its case falls
     * outside the switch, so nothing is deleted.
     */
    public void showConfirmDialog(String message_id) {

        DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case DialogInterface.BUTTON_POSITIVE:
                        // Both deletions happen before the relaunch, so the new instance's
                        // onCreate reads the ticket's answers after they are removed.
                        database.deleteAnswersForTicket(ticket);
                        database.deleteErrorsForTicket(ticket);

                        finish();

                        // Restarts this activity with the same "bilet" extra, so the new instance
                        // opens the same ticket.
                        Intent i = new Intent(Sorag.this, Sorag.class);

                        i.putExtra("bilet", ticket);
                        startActivityForResult(i, 2);

                        break;
                }
            }
        };

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getString(R.string.warning)).setMessage(getString(R.string.delete_confirm))
                .setPositiveButton(getString(R.string.yes), dialogClickListener)
                .setNegativeButton(getString(R.string.no), dialogClickListener).show();
    }


    /**
     * Clears the old highlight to transparent even if that button had an answer colour. It then
     * compares the tapped view against the ids "sorag1" to "sorag10" resolved in the com.gardevan
     * package, highlights the match and moves the pager to page i - 1.
     */
    @Override
    public void onClick(View v) {

        pageButtons[selectedButton].setBackgroundColor(Color.TRANSPARENT);
        pageButtons[selectedButton].setTextColor(getResources().getColor(R.color.side_textColor));

        for (int i = 1; i <= 10; i++) {
            String buttonID = "sorag" + i;
            int id1 = getResources().getIdentifier(buttonID, "id", "com.gardevan");
            if (v.getId() == id1) {
                pageButtons[i].setBackgroundColor(getResources().getColor(R.color.question_button_selected));
                pageButtons[i].setTextColor(getResources().getColor(R.color.text));

                pager.setCurrentItem(i - 1);
                selectedButton = i;
            }

        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // The saved locale is applied before setContentView, so the layout and later getString
        // calls resolve in the chosen language.
        LanguagePrefs languagePrefs = new LanguagePrefs(this);
        Locale locale = new Locale(languagePrefs.getLanguage(), languagePrefs.getCountry());
        Locale.setDefault(locale);
        Configuration config = new Configuration();
        config.locale = locale;
        getBaseContext().getResources().updateConfiguration(config, getBaseContext().getResources().getDisplayMetrics());

        setContentView(R.layout.activity_bilet);

        setSupportActionBar(findViewById(R.id.toolbar));

        Bundle extras = getIntent().getExtras();
        // getExtras() must not be null here; if the "bilet" key is missing, getInt returns 0.
        ticket = extras.getInt("bilet");
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            getSupportActionBar().setDisplayShowTitleEnabled(false);
        }
        results = new ArrayList();

        database = new QuizDatabase(this);
        results.addAll(database.getAnswersForTicket(ticket));

        if (results != null) {
            // With all ten answers stored, the activity opens on page 10 instead of the first
            // question.
            if (results.size() == 10) {
                pageIndex = 10;
            }
        }

        answers = new ArrayList();
        answers.addAll(database.getFavoritesForTicket(ticket));

        pager = findViewById(R.id.pager);
        ticketText = findViewById(R.id.ticket);
        pageText = findViewById(R.id.page);

        adapter = new TicketPagerAdapter(this, ticket, pager, languagePrefs.getLanguage(), results);
        pager.setAdapter(adapter);
        // Keeps up to 11 pages on each side of the current one, so pages are not rebuilt while the
        // user moves between them.
        pager.setOffscreenPageLimit(11);
        pager.setCurrentItem(pageIndex);
        ticketText.setText(getString(R.string.ticket) + ticket);

        // Resolves each button by its "sorag" id and gives it its stored correct or false colour;
        // unanswered buttons keep their layout look.
        for (int i = 1; i <= 10; i++) {
            String buttonID = "sorag" + i;
            int id1 = getResources().getIdentifier(buttonID, "id", "com.gardevan");
            pageButtons[i] = findViewById(id1);
            if (results != null && results.size() > 0) {

                for (int j = 0; j < results.size(); j++) {
                    AnswerEntry temp = (AnswerEntry) results.get(j);
                    if (temp.getQuestion() == i) {
                        if (temp.getIsCorrect() == 1) {
                            pageButtons[i].setBackgroundColor(getResources().getColor(R.color.correctAnswerSelected));
                            pageButtons[i].setTextColor(getResources().getColor(R.color.text));
                        } else if (temp.getIsCorrect() == 0) {
                            pageButtons[i].setBackgroundColor(getResources().getColor(R.color.falseAnswerSelected));
                            pageButtons[i].setTextColor(getResources().getColor(R.color.text));
                        }
                    }
                }

            }

            pageButtons[i].setOnClickListener(this);
        }

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.tapshyrygy, menu);
        this.menu = menu;

        // Registered only now because refreshPage sets the icon on this menu; the call below
        // applies the start page, which gets no page-selected event of its own.
        pager.addOnPageChangeListener(pageChangeListener);
        refreshPage(pageIndex);

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id) {
            case android.R.id.home:
                // Clears the Bilet.needsRefresh flag before leaving, on both the back path and the
                // restart path.
                Bilet.needsRefresh = false;
                finish();

                break;
            case R.id.restart:
                Bilet.needsRefresh = false;
                showConfirmDialog("Bilet " + ticket + " t\u00e4zelendi");

                break;
            case R.id.select_fav:
                // Favorites are keyed by 1-based question number; on page 10, currentPage is 11,
                // it has no question, and the tap does nothing.
                int currentPage = pageIndex + 1;

                if (currentPage < 11) {
                    // A result of -1 shows the outline icon; any other result shows the filled
                    // icon.
                    final int fav_result = (int) database.toggleFavorite(ticket, currentPage);

                    if (fav_result == -1) {
                        this.menu.findItem(R.id.select_fav).setIcon(R.drawable.ic_action_action_favorite_outline);
                    }
                    else {
                        this.menu.findItem(R.id.select_fav).setIcon(R.drawable.ic_action_action_favorite);
                    }

                    // Reloads the favorites so the next refreshPage shows the new state.
                    answers = new ArrayList();
                    answers.addAll(database.getFavoritesForTicket(ticket));
                }

                break;
        }

        // Returns true for every item, including ids no case handles.
        return true;
    }
}
