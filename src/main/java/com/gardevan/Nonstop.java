/*
 * Runs a shuffled quiz over every ticket and question pair, one pair per page in a swipeable
 * pager, with a strip of numbered buttons above it that follows the current page. onCreate builds
 * the card list, the buttons and the adapter. onCreateOptionsMenu then attaches the page listener.
 * From then on, each page change goes through highlightPage, which sets the star icon from the
 * favorites list, paints answered buttons green or red from the statuses list, and marks the
 * current one orange. The card, status and favorite lists are static fields replaced on each
 * onCreate, and the star action writes through QuizDatabase and then reloads favorites.
 */
package com.gardevan;

import app.db.AnswerEntry;
import app.db.FavoriteEntry;
import app.db.QuizDatabase;
import app.lookup.LanguagePrefs;
import app.lookup.NumberPair;
import app.lookup.SideFilter;

import quiz.QuizPagerAdapter;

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
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import pref.CustomViewPager;

public class Nonstop extends AppCompatActivity implements View.OnClickListener {

    private CustomViewPager pager;
    private QuizPagerAdapter pagerAdapter;
    /**
     * Shared static state: cards holds the NumberPair pages in pager order, statuses holds
     * AnswerEntry results matched by ticket and question, and favorites holds FavoriteEntry rows
     * read from the database. Index k of cards is also index k of buttons.
     */
    public static List cards = new ArrayList();
    public static List statuses = new ArrayList();
    public static List favorites = new ArrayList();

    List<Button> buttons;
    private Menu optionsMenu;
    private TextView titleView;
    private TextView hintView;
    /**
     * Index of the page shown; it equals cards.size() on the page after the last card, so each
     * lookup into cards checks it against the size first.
     */
    public static int currentPosition;
    /**
     * Set to the favorites count on each page change.
     */
    public static int favoriteCount = 0;
    LinearLayout buttonContainer;
    /**
     * Index of the button currently painted orange; highlightPage repaints that button before
     * moving the highlight.
     */
    private int selectedIndex = 0;
    private static QuizDatabase favoriteStore;


    /**
     * Maps a tapped number button back to its page: for each page number 1..n it resolves the id
     * of that name and, on a match, paints the button orange, moves the pager to index n-1 and
     * records that index as selected. Once the page listener is attached, the pager move reaches
     * onPageSelected, which repaints the strip through highlightPage.
     */
    public void onClick(View v) {
        for(int i=1;i<=cards.size();i++) {
            // the page buttons use their page number as id
            String idPage = String.valueOf(i);
            int buttonId = getResources().getIdentifier(idPage, "id", "com.gardevan");

            if (v.getId()==buttonId) {
		buttons.get(i - 1).setBackgroundColor(getResources().getColor(R.color.orange));
		buttons.get(i - 1).setTextColor(getResources().getColor(R.color.white));
                pager.setCurrentItem((i - 1));
		selectedIndex = i - 1;
	    }
	}
    }
    @Override

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


            // The language and country from LanguagePrefs are applied before setContentView, so
            // the layout and strings inflate in that locale.
            LanguagePrefs languagePrefs = new LanguagePrefs(this);
            String language = languagePrefs.getLanguage();
            String country = languagePrefs.getCountry();
            Locale locale = new Locale(language, country);
            Locale.setDefault(locale);
            Configuration config = new Configuration();
            config.locale = locale;
            getBaseContext().getResources().updateConfiguration(config,
                    getBaseContext().getResources().getDisplayMetrics());


            setContentView(R.layout.activity_nonstop);
            buttonContainer = findViewById(R.id.nonstopQuestionNumbers);
            // Each visit starts a fresh run: the position and the card, status and favorite lists
            // are all replaced here.
            currentPosition = 0;
            cards = new ArrayList();
            // all 82 x 10 number pairs, in random order
            for (int i = 1; i <= 82; i++) {
                for (int j = 1; j <= 10; j++) {
                    NumberPair card = new NumberPair(i, j);
                    cards.add(card);
                }
            }
            Collections.shuffle(cards);
            statuses = new ArrayList();
            // Favorites are read here; highlightPage compares each page against this list to
            // choose the star icon.
            favoriteStore = new QuizDatabase(this);
            favorites = new ArrayList();
            favorites.addAll(favoriteStore.getFavorites());

            // Converts the 32dp button size and 2dp margins to pixels, rounding to nearest: at
            // density 2.0, 32*2+0.5 = 64.5 gives 64 px and 2*2+0.5 = 4.5 gives 4 px.
            float scale = getResources().getDisplayMetrics().density;
            int dpWidthInPx  = (int) (32 * scale + 0.5f);
            int margins  = (int) (2 * scale + 0.5f);

            LinearLayout.LayoutParams ll = new LinearLayout.LayoutParams(dpWidthInPx, dpWidthInPx);
            ll.setMargins(margins, margins, margins, margins);

            // One button per card, labelled and given id 1..n for page index 0..n-1; the first
            // starts orange to match page 0, which is where selectedIndex starts.
            for (int i = 0; i < cards.size(); i++) {
                int j = i + 1;
                String idButton = String.valueOf(j);
                Button button = new Button(this);
                button.setPadding(2,2,2,2);
                button.setLayoutParams(ll);
                button.setText(idButton);
                button.setId(j);
		if (i == 0) {
                    button.setBackgroundColor(getResources().getColor(R.color.orange));
                    button.setTextColor(getResources().getColor(R.color.white));
		} else {
                    button.setBackgroundColor(Color.TRANSPARENT);
                    button.setTextColor(getResources().getColor(R.color.colorPrimaryDark));
                }
                button.setTextSize(16.0f);
                buttonContainer.addView(button);
            }

            // The up arrow shown here is handled in onOptionsItemSelected, which finishes the
            // screen.
            Toolbar toolbar = findViewById(R.id.toolbarWrongAnswers);
            setSupportActionBar(toolbar);
            if (getSupportActionBar() != null) {
                getSupportActionBar().setDisplayHomeAsUpEnabled(true);
                getSupportActionBar().setDisplayShowHomeEnabled(true);
                getSupportActionBar().setDisplayShowTitleEnabled(false);
            }

            pager = findViewById(R.id.nonstopQuestions);
            titleView = findViewById(R.id.nonstopQuestionDetails);
            hintView = findViewById(R.id.nonstopQuestionDetailsHint);
            // The adapter gets the same cards list the buttons were built from, plus the pager and
            // the language code.
            pagerAdapter = new QuizPagerAdapter(this, cards, pager, languagePrefs.getLanguage());
            pager.setAdapter(pagerAdapter);
            pager.setCurrentItem(currentPosition);
            // Only the title is set for page 0, because the page listener is not attached yet; the
            // strip colours for page 0 come later from onCreateOptionsMenu.
            updateTitle(0);

            // Collects the buttons in page order so buttons.get(k) belongs to cards.get(k);
            // highlightPage and the focus step in onPageSelected rely on this pairing.
            buttons = new ArrayList();
            for (int i = 0; i < cards.size(); i++) {
                int j = i + 1;
                String idPage = String.valueOf(j);
                int buttonId = getResources().getIdentifier(idPage, "id", "com.gardevan");
                Button btn = findViewById(buttonId);
		btn.setOnClickListener(this);
                buttons.add(btn);
            }


    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // optionsMenu must be stored before highlightPage runs, since highlightPage sets the star
        // icon through it. The listener is attached here for the same reason, so no page change
        // can reach highlightPage while the menu is still null.
        getMenuInflater().inflate(R.menu.menu_wrong_answers, menu);
        optionsMenu = menu;
        pager.addOnPageChangeListener(pageListener);
        highlightPage(currentPosition);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.menuItemRestartTest:
                showRestartDialog();
                break;
            // Toggles the star only for a real card, not on the page past the last one. A result
            // of -1 shows the empty star and any other value shows the filled star. The list is
            // then read back from a new QuizDatabase, so later page changes see the new state.
            case R.id.menuItemStar:
                if (currentPosition < cards.size()) {
                    long favoriteStatus = favoriteStore.toggleFavorite(((NumberPair) cards.get(currentPosition)).getTicket(), ((NumberPair) cards.get(currentPosition)).getQuestion());
                    if (favoriteStatus == -1){
                        optionsMenu.findItem(R.id.menuItemStar).setIcon(R.drawable.ic_action_off_star);
                    } else {
                        optionsMenu.findItem(R.id.menuItemStar).setIcon(R.drawable.ic_action_star);
                    }
                    favorites = new ArrayList();
                    favoriteStore = new QuizDatabase(this);
                    favorites.addAll(favoriteStore.getFavorites());
                }
                break;
            case android.R.id.home:
                finish();
                break;
        }
        // Reports every item as handled, including ids that match no case.
        return true;
    }

    ViewPager.OnPageChangeListener pageListener = new ViewPager.OnPageChangeListener() {
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        public void onPageScrollStateChanged(int state) {
        }

        // Takes the index from the pager rather than the argument, repaints through highlightPage,
        // and reopens swiping by passing SideFilter.all.
        public void onPageSelected(int position) {
            currentPosition = pager.getCurrentItem();
            handlePageChange(currentPosition);
            pager.setAllowedSwipeDirection(SideFilter.all);
            int qNumber = cards.size();
            favoriteCount = favorites.size();
            // The result page was built ahead, while the last question showed: rebuild it so it
            // counts every answer.
            if (currentPosition == qNumber) {
                pager.getAdapter().notifyDataSetChanged();
            }


            // Gives focus to the current page's button within its parent; this is skipped past the
            // last card, where no button exists.
            if(currentPosition < cards.size()) {
                buttons.get(currentPosition).getParent().requestChildFocus(buttons.get(currentPosition),buttons.get(currentPosition));
            }

        }
    };

    private void handlePageChange(int currentPosition) {
        highlightPage(currentPosition);
    }

    /**
     * Does nothing past the last card (position == cards.size()), so the strip keeps its colours
     * there. Otherwise the star icon comes from a linear search of favorites by ticket and
     * question. Then every card is checked against every status, painting its button green for
     * isCorrect 1 and red for 0; other values leave the button as it is.
     */
    private void highlightPage(int position) {
        if (position < cards.size()) {
            boolean favoritesEnabled = false;
            if (favorites != null && favorites.size() > 0) {
                for (int i = 0; i < favorites.size(); i++) {
                    if (((FavoriteEntry) favorites.get(i)).getTicket() == ((NumberPair) cards.get(position)).getTicket() && ((FavoriteEntry) favorites.get(i)).getQuestion() == ((NumberPair) cards.get(position)).getQuestion()) {
                        favoritesEnabled = true;
                    }
                }
            }
            if (favoritesEnabled) {
                optionsMenu.findItem(R.id.menuItemStar).setIcon(R.drawable.ic_action_star);
            } else {
                optionsMenu.findItem(R.id.menuItemStar).setIcon(R.drawable.ic_action_off_star);
            }

            // Records whether the previously selected card has a status. If it has none, its
            // orange goes back to the default look; if it has one, it keeps the green or red just
            // painted. Example: moving from index 3, unanswered, to index 4 turns button 3
            // transparent and button 4 orange.
            boolean solved = false;

            if (statuses != null && statuses.size() >= 1) {
                for(int k=0;k<cards.size();k++) {
                    for(int j=0; j < statuses.size(); j++){
                        AnswerEntry s = (AnswerEntry) statuses.get(j);
                        int a = s.getQuestion();
                        int b = s.getTicket();
                        int x = ((NumberPair) cards.get(k)).getQuestion();
                        int y = ((NumberPair) cards.get(k)).getTicket();
                        // colour answered pages by their result
                        if (a == x && b == y) {
                            if (s.getIsCorrect() == 1) {
                                buttons.get(k).setBackgroundColor(getResources().getColor(R.color.green));
                                buttons.get(k).setTextColor(getResources().getColor(R.color.white));
                            } else if (s.getIsCorrect() == 0) {
                                buttons.get(k).setBackgroundColor(getResources().getColor(R.color.red));
                                buttons.get(k).setTextColor(getResources().getColor(R.color.white));
                            }
                        }
                        if (((NumberPair) cards.get(selectedIndex)).getTicket() == s.getTicket() && ((NumberPair) cards.get(selectedIndex)).getQuestion() == s.getQuestion()) {
                            solved = true;
                        }
		    }
		}
                if(solved == false){
                    buttons.get(selectedIndex).setBackgroundColor(Color.TRANSPARENT);
                    buttons.get(selectedIndex).setTextColor(getResources().getColor(R.color.colorPrimaryDark));
                }

	    } else {
                // With no statuses at all, the previous button simply returns to the default look.
                buttons.get(selectedIndex).setBackgroundColor(Color.TRANSPARENT);
                buttons.get(selectedIndex).setTextColor(getResources().getColor(R.color.colorPrimaryDark));
	    }

            // The current button is painted last, so orange overrides green or red on the page
            // shown.
            buttons.get(position).setBackgroundColor(getResources().getColor(R.color.orange));
            buttons.get(position).setTextColor(getResources().getColor(R.color.white));
            selectedIndex = position;
            updateTitle(position);
        }
    }

    /**
     * The title is a fixed string and the hint is hidden; position must index an existing card
     * because the card is read first.
     */
    private void updateTitle(int position) {
        ((NumberPair) cards.get(position)).getTicket();
        String qNo = String.valueOf(((NumberPair) cards.get(position)).getTicket());
        titleView.setText(this.getApplicationContext().getResources().getString(R.string.quizNonstop));
        hintView.setVisibility(View.GONE);
    }

    /**
     * The positive button finishes this screen and starts a new one, whose onCreate reshuffles the
     * cards. The other button only closes the dialog.
     */
    public void showRestartDialog() {
        DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                if (which == DialogInterface.BUTTON_POSITIVE) {
                    finish();
                    Intent intent = new Intent(getApplicationContext(), Nonstop.class);
                    startActivity(intent);
                }
            }
        };
        new AlertDialog.Builder(this).setTitle(getString(R.string.alertCancelLabel)).setMessage(getString(R.string.alertWrongLabel)).setPositiveButton(getString(R.string.alertYesLabel), dialogClickListener).setNegativeButton(getString(R.string.alertNoLabel), dialogClickListener).show();
    }

}
