/*
 * Shows the cells of one group in a swipeable pager above a row of numbered buttons, one per cell,
 * whose colors follow the selected page and the answers stored for that group. onCreate takes the
 * group index from the "group" extra, reads that group from Menzesler.groups, loads favorites and
 * stored answers from the database and builds the buttons. onCreateOptionsMenu keeps the menu and
 * only then attaches the page listener, because refreshSelection needs the menu. A swipe fires the
 * listener directly, and a button click moves the pager, which fires the same listener; it calls
 * refreshSelection to recolor the buttons and set the favorite icon. The cell, favorite and answer
 * lists are static fields, shared by every instance of the class.
 */
package com.gardevan;

import app.db.FavoriteEntry;
import app.db.MenzesAnswerEntry;
import app.db.QuizDatabase;
import app.db.TicketQuestions;
import app.lookup.Cell;
import app.lookup.LanguagePrefs;
import app.lookup.SideFilter;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import pref.CustomViewPager;
import quiz.CellPagerAdapter;

public class MenzesSoraglar extends AppCompatActivity implements View.OnClickListener {
    /**
     * Static and assigned in onCreate, and replaced again when favorites are reloaded;
     * loadStatuses reads it, so it only works once an instance has been created.
     */
    private static QuizDatabase database;
    LinearLayout buttonRow;
    /**
     * Last pager position reported by the page listener; the favorite menu action uses it to pick
     * which cell to toggle.
     */
    private int currentPage = 0;
    /**
     * Index of the button now painted as selected, kept so refreshSelection can restore that
     * button's color before it highlights the new one.
     */
    private int selectedIndex = 0;
    /**
     * Index of the group in Menzesler.groups, also used as the key for stored answers and shown in
     * the title.
     */
    static int groupId;
    /**
     * Cells of the current group, in the same order as the pager pages and the buttons list, so
     * one index addresses all three.
     */
    public static List cells = new ArrayList();
    public static List favorites = new ArrayList();
    public static List statuses = new ArrayList();
    private Menu menu;
    /**
     * Filled in onCreate in cell order, so buttons.get(i) is the button for cells.get(i) and for
     * page i.
     */
    List buttons;
    private CellPagerAdapter adapter;
    private CustomViewPager pager;
    private TextView titleLabel;
    private TextView hintLabel;
    private TextView bottomLabel;

    /**
     * Only onPageSelected does any work; the scroll callbacks are left empty.
     */
    ViewPager.OnPageChangeListener pageListener =  new ViewPager.OnPageChangeListener() {

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageScrollStateChanged(int pos) {
        }

        @Override
        public void onPageSelected(int pos) {
            // The position is read back from the pager itself instead of the callback argument.
            pos = pager.getCurrentItem();
            currentPage = pos;
            refreshSelection(currentPage);
            // Swiping is opened in both directions again after every page change.
            pager.setAllowedSwipeDirection(SideFilter.all);

            // Asks the button's parent to bring the matching button into view, so the row follows
            // the pager while it is swiped.
            if (pos < cells.size()) {
                Button button = (Button) buttons.get(pos);
                button.getParent().requestChildFocus((View) buttons.get(pos), (View) buttons.get(pos));
            }
        }
    };

    /**
     * Sets the favorite icon for the cell at pagerIndex, repaints answer colors, restores the
     * previously selected button, highlights the new one and then records it as selectedIndex.
     */
    private void refreshSelection(int pagerIndex) {
        boolean found = false;
        Button button;
        if (favorites != null && favorites.size() > 0) {
            for (int c = 0; c < favorites.size(); c++) {
                FavoriteEntry favorite = (FavoriteEntry)favorites.get(c);
                // A favorite matches a cell when its ticket equals the cell's row index and its
                // question equals the cell's cell index.
                if (favorite.getTicket() == ((Cell)cells.get(pagerIndex)).getRowIndex() && favorite.getQuestion() == ((Cell)cells.get(pagerIndex)).getCellIndex()) {
                    found = true;
                }
            }
        }
        if (found) {
            menu.findItem(R.id.action_favorite).setIcon(R.drawable.ic_favorite_24dp);
        }
        else {
            menu.findItem(R.id.action_favorite).setIcon(R.drawable.ic_favorite_border_24dp);
        }

        // With no stored answers no button has an answer color, so only the previously selected
        // button needs to go back to transparent.
        if (statuses == null || statuses.size() < 1) {
            button = (Button) buttons.get(selectedIndex);
            button.setBackgroundColor(Color.TRANSPARENT);
            button.setTextColor(getResources().getColor(R.color.btn_text));
        }
        else {

            // found is reused here to mean that the previously selected cell has a stored answer.
            found = false;
            for (int s = 0; s < cells.size(); s++) {
                for (int c = 0; c < statuses.size(); c++) {
                    MenzesAnswerEntry status = (MenzesAnswerEntry)statuses.get(c);
                    int question = status.getQuestion();
                    int ticket = status.getTicket();
                    int cellIndex = ((Cell)cells.get(s)).getCellIndex();
                    int rowIndex = ((Cell)cells.get(s)).getRowIndex();
                    if (question == cellIndex && ticket == rowIndex) {
                        // isCorrect 1 paints the correct colors and 0 the wrong colors; any other
                        // value leaves the button as it is.
                        if (status.getIsCorrect() == 1) {
                            button = (Button) buttons.get(s);
                            button.setBackgroundColor(getResources().getColor(R.color.btn_correct));
                            button.setTextColor(getResources().getColor(R.color.btn_correct_text));
                        }
                        else if (status.getIsCorrect() == 0) {
                            button = (Button) buttons.get(s);
                            button.setBackgroundColor(getResources().getColor(R.color.btn_wrong));
                            button.setTextColor(getResources().getColor(R.color.btn_correct_text));
                        }
                    }
                    if (((Cell)cells.get(selectedIndex)).getRowIndex() == status.getTicket() && ((Cell)cells.get(selectedIndex)).getCellIndex() == status.getQuestion()) {
                        found = true;
                    }
                }
            }
            // The old selection is cleared only when it has no stored answer, so an answered
            // button keeps the correct or wrong color that the loop just painted; if button 3 was
            // selected and has no answer, it goes back to transparent.
            if (!found) {
                button = (Button) buttons.get(selectedIndex);
                button.setBackgroundColor(Color.TRANSPARENT);
                button.setTextColor(getResources().getColor(R.color.btn_text));
            }
        }
        // The new selection is painted last so that it covers any answer color on the same button.
        button = (Button) buttons.get(pagerIndex);
        button.setBackgroundColor(getResources().getColor(R.color.btn_selected));
        button.setTextColor(getResources().getColor(R.color.btn_correct_text));
        selectedIndex = pagerIndex;
        updateTitle(pagerIndex);
    }

    private void updateTitle(int selectedIndex) {
        // The group's number is 1-based: groupId 3 gives the resource text followed by "4".
        titleLabel.setText(getApplicationContext().getResources().getString(R.string.nomerindex) + (groupId + 1));
        hintLabel.setVisibility(View.GONE);
    }

    /**
     * Replaces the shared answer list with a fresh read for the current groupId.
     */
    public static void loadStatuses() {
        statuses = new ArrayList();
        statuses.addAll(database.getMenzesAnswers(groupId));
    }

    /**
     * Asks for confirmation before erasing this group's answers; only the positive button acts.
     */
    public void showDeleteDialog() {
        DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case DialogInterface.BUTTON_POSITIVE:
                        database.deleteMenzesAnswersForNomer(groupId);
                        finish();
                        // After the erase the activity finishes and starts again with the same
                        // group, so the new instance builds its buttons without answer colors.
                        Intent intent = new Intent(MenzesSoraglar.this, MenzesSoraglar.class);
                        intent.putExtra("group", groupId);
                        startActivity(intent);
                        break;

                    case DialogInterface.BUTTON_NEGATIVE:
                        break;
                }
            }
        };

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getString(R.string.reset_question)).setMessage(getString(R.string.moduleworningonmenzelermessage)).setPositiveButton(getString(R.string.erase), dialogClickListener)
                .setNegativeButton(getString(R.string.no), dialogClickListener).show();
    }


    @Override
    public void onClick(View v) {
        // Button ids are 1-based, so c runs from 1 to the number of cells and c - 1 is the index
        // into buttons and the pager.
        for (int c = 1; c < (cells.size() + 1); c++) {
            String nameAttr = String.valueOf(c);
            int resourceNumber = getResources().getIdentifier(nameAttr, "id", "com.gardevan");
            if (v.getId() == resourceNumber) {
                ((Button) buttons.get(c - 1))
                        .setBackgroundColor(getResources().getColor(R.color.btn_selected));
                ((Button) buttons.get(c - 1)).setTextColor(getResources().getColor(R.color.btn_correct_text));
                // Moving the pager fires the page listener, which repaints the row through
                // refreshSelection.
                pager.setCurrentItem(c - 1);
                selectedIndex = c - 1;
            }
        }
    }

    @SuppressLint("ResourceType")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LanguagePrefs preferences = new LanguagePrefs(this);
        // The saved language and country are applied before setContentView, so the layout and
        // strings load in that locale.
        Locale locale = new Locale(preferences.getLanguage(), preferences.getCountry());
        Locale.setDefault(locale);
        Configuration config = new Configuration();
        config.locale = locale;
        getBaseContext().getResources().updateConfiguration(config, getBaseContext().getResources().getDisplayMetrics());

        setContentView(R.layout.activity_menzestests);
        buttonRow = findViewById(R.id.buttonRow);
        // The "group" extra must be present; it is the position of the group in Menzesler.groups.
        groupId = getIntent().getExtras().getInt("group");
        // Menzesler must have filled its static groups list before this activity opens.
        cells = ((TicketQuestions) Menzesler.groups.get(groupId)).getQuestions();
        database = new QuizDatabase(this);
        favorites = new ArrayList();
        favorites.addAll(database.getFavorites());

        float scale = getResources().getDisplayMetrics().density;
        // Converts 32dp and 2dp to pixels with rounding; at density 2.0 this gives 64 px buttons
        // and 4 px margins.
        int width     = (int) (32 * scale + 0.5f);
        int margin = (int) (2 * scale + 0.5f);

        LinearLayout.LayoutParams buttonsParams = new LinearLayout.LayoutParams(width, width);
        buttonsParams.setMargins(margin, margin, margin, margin);

        Button button;
        for (int c = 0; c < cells.size(); c++) {
            String nameAttr = String.valueOf(c + 1);
            button = new Button(this);
            button.setPadding(2, 2, 2, 2);
            button.setLayoutParams(buttonsParams);
            button.setText(nameAttr);
            // Each button's id is its 1-based number, the same number shown as its text.
            button.setId(c + 1);
            // The first button starts highlighted, matching page 0 and the initial selectedIndex
            // of 0.
            if (c == 0) {
                button.setBackgroundColor(getResources().getColor(R.color.btn_selected));
                button.setTextColor(getResources().getColor(R.color.btn_correct_text));
            }
            else {
                button.setBackgroundColor(Color.TRANSPARENT);
                button.setTextColor(getResources().getColor(R.color.btn_text));
            }
            button.setTextSize(16);
            buttonRow.addView(button);
        }


        statuses = new ArrayList();
        database = new QuizDatabase(this);
        statuses.addAll(database.getMenzesAnswers(groupId));
        buttons = new ArrayList();

        Toolbar toolbar = findViewById(R.id.toolbar2);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            getSupportActionBar().setDisplayShowTitleEnabled(false);
        }

        pager = findViewById(R.id.vpPager);

        titleLabel = findViewById(R.id.sectionlabel);
        hintLabel = findViewById(R.id.buttonstylel);
        bottomLabel = findViewById(R.id.rowindexesl);

        // The adapter receives the same answer list that colors the buttons.
        adapter = new CellPagerAdapter(this, cells, pager, preferences.getLanguage(), groupId, statuses);
        // An offscreen limit equal to the cell count keeps every page of the group alive in the
        // pager.
        pager.setOffscreenPageLimit(cells.size());
        pager.setAdapter(adapter);
        pager.setCurrentItem(currentPage);
        updateTitle(0);

        // Looks each button up by the id resource named after its 1-based number, paints it from
        // the stored answers, attaches the click listener and appends it to buttons in cell order.
        for (int c = 0; c < cells.size(); c++) {
            String nameAttr = String.valueOf(c + 1);
            button = findViewById(getResources().getIdentifier(nameAttr, "id", "com.gardevan"));
            if (statuses != null && statuses.size() > 0) {
                for (int s = 0; s < statuses.size(); s++) {
                    MenzesAnswerEntry status = (MenzesAnswerEntry)statuses.get(s);
                    if (status.getTicket() == ((Cell) cells.get(c)).getRowIndex() && status.getQuestion() == ((Cell) cells.get(c)).getCellIndex()) {
                        if (status.getIsCorrect() == 1) {
                            button.setBackgroundColor(getResources().getColor(R.color.btn_correct));
                            button.setTextColor(getResources().getColor(R.color.btn_correct_text));
                        } else if (status.getIsCorrect() == 0) {
                            button.setBackgroundColor(getResources().getColor(R.color.btn_wrong));
                            button.setTextColor(getResources().getColor(R.color.btn_correct_text));
                        }
                    }
                }
            }

            button.setOnClickListener(this);
            buttons.add(button);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menzesler_menu, menu);
        // Kept so refreshSelection and the favorite action can change the favorite icon later.
        this.menu = menu;
        // Attached only after the menu is stored, since the listener calls refreshSelection, which
        // uses the menu.
        pager.addOnPageChangeListener(pageListener);
        refreshSelection(currentPage);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        switch (id) {
            case R.id.action_delete:
                showDeleteDialog();
                break;
            case R.id.action_favorite:
                int pos = currentPage;
                // A result of -1 from toggleFavorite shows the empty icon; any other result shows
                // the filled one.
                if (database.toggleFavorite(((Cell)cells.get(pos)).getRowIndex(), ((Cell)cells.get(pos)).getCellIndex()) == -1)
                    menu.findItem(R.id.action_favorite).setIcon(R.drawable.ic_favorite_border_24dp);
                else
                    menu.findItem(R.id.action_favorite).setIcon(R.drawable.ic_favorite_24dp);
                // The favorites list is read again so that later page changes show the icon for
                // the updated state.
                favorites = new ArrayList();
                database = new QuizDatabase(this);
                favorites.addAll(database.getFavorites());
                break;
            case android.R.id.home:
                finish();
        }

        // Returns true for every item, including ones that match no case.
        return true;
    }
}
