/*
 * Runs a timed exam of ten questions drawn at random from tickets 1 to 82 and questions 1 to 10,
 * with no pair repeated. onCreate draws the pairs into the static questions list, loads their
 * favorites, gives the pairs to an ExamPagerAdapter in a CustomViewPager and starts a ten-minute
 * countdown. Page changes go through the page listener: pages 0 to 9 run refreshPage, which moves
 * the button highlight, marks answered questions and sets the favorite icon. Page 10 or the
 * timer's expiry calls endTest, which stops the timer and colours each button by correctness.
 * refreshPage also stops the timer, locks swiping and disables the buttons once results holds ten
 * entries.
 */
package com.gardevan;

import app.lookup.LanguagePrefs;
import app.lookup.NumberPair;
import app.lookup.SideFilter;

import app.db.QuizDatabase;
import app.db.AnswerEntry;
import app.db.FavoriteEntry;

import quiz.ExamPagerAdapter;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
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
import java.util.Random;

import pref.CustomViewPager;

public class Synag extends AppCompatActivity implements View.OnClickListener {
    /**
     * Set in onCreate and used by the favorite toggle in onOptionsItemSelected.
     */
    private static QuizDatabase database;
    private CountDownTimer timer;
    private CustomViewPager pager;
    private ExamPagerAdapter adapter;
    private TextView rowText;
    private TextView columnText;
    private TextView timerText;
    private Menu menu;

    /**
     * Slot 0 is unused; button i + 1 belongs to the pair at questions index i.
     */
    Button questionButtons[] = new Button[11];

    /**
     * AnswerEntry rows matched to the drawn pairs by ticket and question; onCreate starts it
     * empty, and refreshPage treats ten or more entries as the end of the exam.
     */
    public static List results = new ArrayList();
    /**
     * FavoriteEntry rows for the ten drawn pairs, rebuilt after each favorite toggle.
     */
    public static List answers = new ArrayList();
    /**
     * The ten drawn NumberPair values; index i is both pager page i and button i + 1.
     */
    public static List questions = new ArrayList();

    /**
     * pageIndex runs 0 to 10; selectedButton runs 1 to 10 and starts on the first button.
     */
    private int pageIndex = 0, selectedButton = 1;

    /**
     * Set by showResults to the number of favorite entries in answers.
     */
    public static int questionCount;
    /**
     * The time used so far, which onTick stores.
     */
    public static long elapsedMillis = 0;

    /**
     * Both bounds are inclusive in the draw in onCreate, so tickets come out 1 to 82 and
     * questions 1 to 10.
     */
    int minRow = 1, maxRow = 82;
    int minColumn = 1, maxColumn = 10;
    /**
     * Remaining time, starting at 600000 ms; each tick overwrites it, and startTimer counts down
     * from whatever value it holds.
     */
    private long timeLeft = 10 * 60 * 1000;

    ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int position) {
            // Page 9 is the last question, and swiping is narrowed to SideFilter.left there. Page
            // 10 ends the test and locks swiping with SideFilter.none.
            int current = pager.getCurrentItem();
            pageIndex = current;
            if (current == 9) {
                refreshPage(current);
                pager.setAllowedSwipeDirection(SideFilter.left);
            }
            else if (current == 10) {
                endTest();
                pager.setAllowedSwipeDirection(SideFilter.none);
            }
            else {
                refreshPage(current);
                pager.setAllowedSwipeDirection(SideFilter.all);
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }
    };


    /**
     * Sets the favorite icon for the pair on this page, then updates the buttons. With ten or more
     * results, it recolours all ten buttons by correctness, highlights page + 1, stops the timer,
     * locks swiping and disables the buttons. With fewer, it marks the old button as answered with
     * the side_textColor background (whatever its correctness) or clears it to transparent, then
     * highlights page + 1.
     */
    private void refreshPage(int page) {
        boolean favoriteSelected = false;
        if (answers != null && answers.size() > 0) {
            for (int i = 0; i < answers.size(); i++) {
                FavoriteEntry temp = (FavoriteEntry) answers.get(i);
                // Index 10 lies past the last question, so step back to it
                if (page >= 10) page--;
                if (temp.getTicket() == ((NumberPair)questions.get(page)).getTicket() && temp.getQuestion() == ((NumberPair)questions.get(page)).getQuestion())  {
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

        // If the favorite loop ran on page 10, page is now 9 and button is 10. With no favorites,
        // button stays 11 and nothing below runs.
        int button = page + 1;

        if (button < 11) {
            boolean setselected = false;
            if (results != null && results.size() >= 10) {
                for (int i = 0; i < 10; i++) {
                    // For each of the ten pairs, only the first ten entries of results are
                    // compared.
                    for (int j = 0; j < 10; j++) {
                        AnswerEntry temp = (AnswerEntry) results.get(j);
                        final int page_question_temp = temp.getQuestion();
                        final int page_ticket_temp = temp.getTicket();
                        final int page_question = ((NumberPair)questions.get(i)).getQuestion();
                        final int page_ticket = ((NumberPair)questions.get(i)).getTicket();

                        if (page_question_temp == page_question && page_ticket_temp == page_ticket) {
                            if (temp.getIsCorrect() == 1) {
                                questionButtons[i + 1].setBackgroundColor(getResources().getColor(R.color.correctAnswerSelected));
                                questionButtons[i + 1].setTextColor(getResources().getColor(R.color.text));
                            } else if (temp.getIsCorrect() == 0) {
                                questionButtons[i + 1].setBackgroundColor(getResources().getColor(R.color.falseAnswerSelected));
                                questionButtons[i + 1].setTextColor(getResources().getColor(R.color.text));
                            }
                        }
                    }
                }
                // The highlight is applied after the correctness colours, so the current button
                // shows the selection colour.
                questionButtons[button].setBackgroundColor(getResources().getColor(R.color.question_button_selected));
                questionButtons[button].setTextColor(getResources().getColor(R.color.text));

                selectedButton = button;

                showPosition(page);

                // The adapter is told its data changed only on API 19 or later, so its pages are
                // rebuilt there.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    pager.getAdapter().notifyDataSetChanged();
                }

                pager.setAllowedSwipeDirection(SideFilter.none);
                stopTimer();
                for (int j = 1; j <= 10; j++) {
                    questionButtons[j].setEnabled(false);
                }
            }
            else {
                if (results != null && results.size() > 0) {
                    for (int j = 0; j < results.size(); j++) {
                        AnswerEntry temp = (AnswerEntry) results.get(j);
                        final int question_temp = temp.getQuestion();
                        final int ticket_temp = temp.getTicket();
                        // selectedButton is 1-based, so button 1 looks up the pair at questions
                        // index 0.
                        final int question = ((NumberPair)questions.get(selectedButton - 1)).getQuestion();
                        final int ticket = ((NumberPair)questions.get(selectedButton - 1)).getTicket();
                        if (ticket_temp == ticket && question_temp == question) {
                            // This colour does not depend on getIsCorrect, so correctness is not
                            // shown until showResults.
                            questionButtons[selectedButton].setBackgroundColor(getResources().getColor(R.color.side_textColor));
                            questionButtons[selectedButton].setTextColor(getResources().getColor(R.color.text));
                            setselected = true;
                        }
                    }
                }
                if (!setselected) {
                    questionButtons[selectedButton].setBackgroundColor(Color.TRANSPARENT);
                    questionButtons[selectedButton].setTextColor(getResources().getColor(R.color.side_textColor));
                }

                questionButtons[button].setBackgroundColor(getResources().getColor(R.color.question_button_selected));
                questionButtons[button].setTextColor(getResources().getColor(R.color.text));
                selectedButton = button;

                showPosition(page);
            }
        }
    }

    /**
     * Final view: resets every button, recolours each button that has a matching result by
     * correctness, and leaves unanswered buttons transparent. It then moves the pager to its end,
     * locks swiping and disables the buttons.
     */
    private void showResults() {
        questionCount = answers.size();
        for (int i = 0; i < 10; i++) {
            questionButtons[i + 1].setBackgroundColor(Color.TRANSPARENT);
            questionButtons[i + 1].setTextColor(getResources().getColor(R.color.side_textColor));
            for (int j = 0; j < results.size(); j++) {
                AnswerEntry temp = (AnswerEntry) results.get(j);
                final int page_question_temp = temp.getQuestion();
                final int page_ticket_temp = temp.getTicket();
                final int page_question = ((NumberPair)questions.get(i)).getQuestion();
                final int page_ticket = ((NumberPair)questions.get(i)).getTicket();

                if (page_question_temp == page_question && page_ticket_temp == page_ticket) {
                    if (temp.getIsCorrect() == 1) {
                        questionButtons[i + 1].setBackgroundColor(getResources().getColor(R.color.correctAnswerSelected));
                        questionButtons[i + 1].setTextColor(getResources().getColor(R.color.text));
                    } else if (temp.getIsCorrect() == 0) {
                        questionButtons[i + 1].setBackgroundColor(getResources().getColor(R.color.falseAnswerSelected));
                        questionButtons[i + 1].setTextColor(getResources().getColor(R.color.text));
                    }
                }
            }
        }

        // When pageIndex is 10, showPosition does nothing and the last labels stay.
        showPosition(pageIndex);
        selectedButton = 10;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            pager.getAdapter().notifyDataSetChanged();
        }
        // ViewPager clamps an index past the end to its last page.
        pager.setCurrentItem(11);
        pager.setAllowedSwipeDirection(SideFilter.none);
        for (int j = 1; j <= 10; j++) {
            questionButtons[j].setEnabled(false);
        }
    }

    /**
     * Needs startTimer to have run first; the text is then fixed at the time left when the timer
     * stopped.
     */
    private void stopTimer() {
        timer.cancel();
        updateTimerText();
    }

    /**
     * Shows the pair as zero-padded labels: ticket 7 gives "07" and ticket 45 gives "45"; question
     * 3 gives "03" and question 10 gives "10". Positions 10 and above change nothing.
     */
    private void showPosition(int pos) {
        if (pos < 10) {
            String ticket_str = "";
            String question_str = "";

            if (((NumberPair)questions.get(pos)).getTicket() >= 10) ticket_str = String.valueOf(((NumberPair)questions.get(pos)).getTicket());
            else ticket_str = "0" + String.valueOf(((NumberPair)questions.get(pos)).getTicket());
            if (((NumberPair)questions.get(pos)).getQuestion() != 10) question_str = "0" + String.valueOf(((NumberPair)questions.get(pos)).getQuestion());
            else question_str = "10";

            rowText.setText(getString(R.string.row) + ticket_str);
            columnText.setText(getString(R.string.column) + question_str);
        }
    }

    private void startTimer() {
        // Counts down from the current timeLeft in one-second ticks and updates the text on each
        // tick.
        timer = new CountDownTimer(timeLeft, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                timeLeft = millisUntilFinished;
                // Example: a tick with 540000 ms left records 60000 ms as used.
                elapsedMillis = ((10 * 60 * 1000) - timeLeft);

                updateTimerText();
            }

            @Override
            public void onFinish() {
                // On expiry the full 600000 ms counts as used and none is left, then the test ends.
                elapsedMillis = 10 * 60 * 1000;
                timeLeft = 0;
                endTest();
            }
        }.start();
    }

    /**
     * The timer is stopped before the results are drawn, so no further tick changes the text after
     * the test ends.
     */
    private void endTest() {
        stopTimer();
        showResults();
    }

    /**
     * Example: 125400 ms left gives 125 whole seconds, shown as "02:05".
     */
    private void updateTimerText() {
        int minutes = (int) (timeLeft / 1000) / 60;
        int sec = (int) (timeLeft / 1000) % 60;

        String formattedTime = String.format(Locale.getDefault(), "%02d:%02d", minutes, sec);

        timerText.setText(formattedTime);
    }

    /**
     * On confirmation, starts a fresh Synag with no extras, so onCreate draws a new set of pairs
     * and the countdown restarts from ten minutes; finish() leads to onDestroy, which cancels the
     * old timer.
     */
    public void showRestartDialog() {
        DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case DialogInterface.BUTTON_POSITIVE:
                        finish();

                        Intent i = new Intent(getApplicationContext(), Synag.class);
                        startActivity(i);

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
     * Highlights the tapped button and moves the pager to page i - 1. The old button is not reset
     * here; that happens when the page change reaches refreshPage.
     */
    @Override
    public void onClick(View v) {
        for (int i = 1; i <= 10; i++) {
            String buttonID = "sorag" + i;
            int id1 = getResources().getIdentifier(buttonID, "id", "com.gardevan");
            if (v.getId() == id1) {
                questionButtons[i].setBackgroundColor(getResources().getColor(R.color.question_button_selected));
                questionButtons[i].setTextColor(getResources().getColor(R.color.text));

                pager.setCurrentItem(i - 1);
                selectedButton = i;
            }

        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // The saved locale is applied before setContentView, so the layout and later getString
        // calls use the chosen language.
        LanguagePrefs languagePrefs = new LanguagePrefs(this);
        Locale locale = new Locale(languagePrefs.getLanguage(), languagePrefs.getCountry());
        Locale.setDefault(locale);
        Configuration config = new Configuration();
        config.locale = locale;
        getBaseContext().getResources().updateConfiguration(config, getBaseContext().getResources().getDisplayMetrics());

        setContentView(R.layout.activity_bilet2);

        setSupportActionBar(findViewById(R.id.toolbar));

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            getSupportActionBar().setDisplayShowTitleEnabled(false);
        }

        questions = new ArrayList();
        Random rand = new Random();
        // Draws until ten distinct pairs exist; a pair already held is dropped and drawn again.
        // With 82 × 10 possible pairs the loop ends.
        while (questions.size() < 10) {
            // nextInt(82) gives 0 to 81, so adding 1 yields tickets 1 to 82; questions work the
            // same way, from 1 to 10.
            final int ticket = rand.nextInt(maxRow - minRow + 1) + minRow;
            final int question = rand.nextInt(maxColumn - minColumn + 1) + minColumn;

            NumberPair temp = new NumberPair(ticket, question);

            boolean found = false;
            for (int i = 0; i < questions.size(); i++) {
                if (((NumberPair)questions.get(i)).getTicket() == ticket && ((NumberPair)questions.get(i)).getQuestion() == question) {
                    found = true;
                }
            }

            if (!found) questions.add(temp);
        }

        results = new ArrayList();

        database = new QuizDatabase(this);

        answers = new ArrayList();

        // Collects the favorites of each drawn pair, so the favorite icon can be set without
        // further queries.
        for (int i = 0; i < 10; i++) {
            NumberPair temp = (NumberPair)questions.get(i);
            answers.addAll(database.getFavorite(temp.getTicket(), temp.getQuestion()));
        }

        pager = findViewById(R.id.pager);
        rowText = findViewById(R.id.ticket);
        columnText = findViewById(R.id.page);
        timerText = findViewById(R.id.timer);

        adapter = new ExamPagerAdapter(this, questions, pager, languagePrefs.getLanguage());
        pager.setAdapter(adapter);
        pager.setOffscreenPageLimit(11);
        pager.setCurrentItem(pageIndex);

        // Fills the labels for the first pair, since the start page gets no page-selected event.
        showPosition(0);

        // The buttons start uncoloured; answer colours come only through refreshPage or
        // showResults.
        for (int i = 1; i <= 10; i++) {
            String buttonID = "sorag" + i;
            int id1 = getResources().getIdentifier(buttonID, "id", "com.gardevan");
            questionButtons[i] = findViewById(id1);
            questionButtons[i].setOnClickListener(this);
        }
        // Started last, because updateTimerText needs timerText, which is found above.
        startTimer();
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the countdown so a finished or restarted test no longer ticks.
        timer.cancel();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.synag, menu);
        this.menu = menu;

        // Attached here because refreshPage writes to this menu; the call below sets up the start
        // page.
        pager.addOnPageChangeListener(pageChangeListener);
        refreshPage(pageIndex);

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id) {
            case android.R.id.home:
                finish();

                break;

            case R.id.restart:
                showRestartDialog();

                break;

            case R.id.select_fav:
                int currentPage = pageIndex;

                // Only pages 0 to 9 hold a pair, so a tap on page 10 changes nothing.
                if (currentPage + 1 < 11) {
                    // Toggles the favorite for the drawn pair on this page; -1 shows the outline
                    // icon and any other result shows the filled one.
                    final int fav_result = (int) database.toggleFavorite(((NumberPair)questions.get(currentPage)).getTicket(), ((NumberPair)questions.get(currentPage)).getQuestion());

                    if (fav_result == -1) {
                        this.menu.findItem(R.id.select_fav).setIcon(R.drawable.ic_action_action_favorite_outline);
                    }
                    else {
                        this.menu.findItem(R.id.select_fav).setIcon(R.drawable.ic_action_action_favorite);
                    }

                    // Rebuilds the favorites for all ten pairs so refreshPage shows the new state.
                    answers = new ArrayList();

                    for (int i = 0; i < 10; i++) {
                        NumberPair temp = (NumberPair)questions.get(i);
                        answers.addAll(database.getFavorite(temp.getTicket(), temp.getQuestion()));
                    }
                }

                break;
        }

        // Returns true for every item, including ids no case handles.
        return true;
    }
}
