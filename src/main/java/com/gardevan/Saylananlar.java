/*
 * Reviews the starred questions: each saved favorite becomes a page in a pager, with a numbered
 * button strip above it painted the same way as in the nonstop quiz. onCreate reads the favorites
 * twice into two static lists, favoriteCards for the pages and favorites for the star state, then
 * builds the buttons and the ReviewPagerAdapter. onCreateOptionsMenu attaches the page listener,
 * after which each page change runs highlightPage. Un-starring a page changes only favorites, so
 * the page stays on screen until the restart dialog reopens the screen.
 */
package com.gardevan;

import app.db.AnswerEntry;
import app.db.FavoriteEntry;
import app.db.QuizDatabase;
import app.lookup.LanguagePrefs;
import app.lookup.SideFilter;

import quiz.ReviewPagerAdapter;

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

public class Saylananlar extends AppCompatActivity implements View.OnClickListener {

    private CustomViewPager pager;
    private ReviewPagerAdapter pagerAdapter;
    /**
     * favoriteCards fixes the pages for this visit, while favorites is reloaded after each star
     * toggle and only drives the star icon. statuses holds AnswerEntry results matched by ticket
     * and question, and starts empty on each onCreate.
     */
    public static List favoriteCards = new ArrayList();
    public static List favorites = new ArrayList();
    public static List statuses = new ArrayList();

    LinearLayout buttonContainer;
    List<Button> buttons;

    private Menu optionsMenu;
    /**
     * Index of the page shown; it equals favoriteCards.size() on the page after the last favorite,
     * so each lookup into favoriteCards checks the size first.
     */
    private int currentPosition = 0;
    /**
     * Index of the button currently painted orange; highlightPage repaints it before moving the
     * highlight.
     */
    private int selectedIndex = 0;
    private TextView titleView;
    private TextView hintView;
    private static QuizDatabase favoriteStore;
    private TextView detailView;


    /**
     * Maps a tapped number button back to its page: for each page number 1..n it resolves the id
     * of that name and, on a match, paints the button orange, moves the pager to index n-1 and
     * records that index as selected. Once the listener is attached, the pager move also reaches
     * onPageSelected.
     */
    public void onClick(View v) {
        for(int i=1;i<=favoriteCards.size();i++) {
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


            // The stored language and country are applied before setContentView, so the layout and
            // strings inflate in that locale.
            LanguagePrefs languagePrefs = new LanguagePrefs(this);
            String language = languagePrefs.getLanguage();
            String country = languagePrefs.getCountry();
            Locale locale = new Locale(language, country);
            Locale.setDefault(locale);
            Configuration config = new Configuration();
            config.locale = locale;
            getBaseContext().getResources().updateConfiguration(config,
                getBaseContext().getResources().getDisplayMetrics());

            setContentView(R.layout.activity_favorites);
            buttonContainer = findViewById(R.id.nonstopQuestionNumbers);
            // Each visit starts fresh: both favorite lists are replaced and refilled from the
            // database, and either may be empty.
            currentPosition = 0;
            favoriteCards = new ArrayList();
            favorites = new ArrayList();
            favoriteStore = new QuizDatabase(this);
            favoriteCards.addAll(favoriteStore.getFavorites());
            favorites.addAll(favoriteStore.getFavorites());

            // Converts the 32dp button size and 2dp margins to pixels, rounding to nearest: at
            // density 1.5, 32*1.5+0.5 = 48.5 gives 48 px and 2*1.5+0.5 = 3.5 gives 3 px.
            float scale = getResources().getDisplayMetrics().density;
            int dpWidthInPx  = (int) (32 * scale + 0.5f);
            int margins  = (int) (2 * scale + 0.5f);

            LinearLayout.LayoutParams ll = new LinearLayout.LayoutParams(dpWidthInPx, dpWidthInPx);
            ll.setMargins(margins, margins, margins, margins);

            // One button per favorite, labelled and given id 1..n for page index 0..n-1, with the
            // first orange to match selectedIndex 0. With no favorites, no buttons are made.
            for (int i = 0; i < favoriteCards.size(); i++) {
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

            // statuses is reset here, and buttons is created empty and filled at the end of
            // onCreate, after the pager is set up.
            statuses = new ArrayList();
            buttons = new ArrayList();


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
            detailView = findViewById(R.id.favoritesDetail2);
            // The adapter gets favoriteCards, the list that stays fixed for this visit, so star
            // toggles do not change the page count.
            pagerAdapter = new ReviewPagerAdapter(this, favoriteCards, pager, languagePrefs.getLanguage());
            pager.setAdapter(pagerAdapter);
            pager.setCurrentItem(currentPosition);
            // This reads favoriteCards index 0. A restart after the last favorite was un-starred
            // opens with none, on the result page alone.
            if (favoriteCards.size() > 0) {
                updateTitle(0);
            }

            // Collects the buttons in page order so buttons.get(k) belongs to
            // favoriteCards.get(k), which highlightPage and the focus step depend on.
            for (int i = 0; i < favoriteCards.size(); i++) {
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
        // optionsMenu must be set before highlightPage, which sets the star icon through it, and
        // the listener is attached only now for the same reason. With no favorites,
        // highlightPage(0) does nothing, because 0 < 0 fails.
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
            case R.id.menuItemStar:
                // Toggles the page shown, even if it was already un-starred; toggling it again
                // stars it back. A result of -1 shows the empty star and any other value the
                // filled star. favorites is then reread so highlightPage sees the change, while
                // favoriteCards stays as it was.
                if (currentPosition < favoriteCards.size()) {
                    long favoriteStatus = favoriteStore.toggleFavorite(((FavoriteEntry) favoriteCards.get(currentPosition)).getTicket(), ((FavoriteEntry) favoriteCards.get(currentPosition)).getQuestion());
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
            int qNumber = favoriteCards.size();
            // The result page was built ahead, while the last question showed: rebuild it so it
            // counts every answer.
            if (currentPosition == qNumber) {
                pager.getAdapter().notifyDataSetChanged();
            }


            // Gives focus to the current page's button within its parent; this is skipped past the
            // last favorite, where no button exists.
            if(currentPosition < favoriteCards.size()) {
                buttons.get(currentPosition).getParent().requestChildFocus(buttons.get(currentPosition), buttons.get(currentPosition));
            }

        }
    };

    private void handlePageChange(int currentPosition) {
        highlightPage(currentPosition);
    }

    /**
     * Does nothing past the last favorite. Otherwise the star is filled only if the page's ticket
     * and question are still in favorites, so a page un-starred earlier shows the empty star when
     * revisited. Then every page is checked against every status: green for isCorrect 1, red for
     * 0, other values left as they are.
     */
    private void highlightPage(int position) {
        if (position < favoriteCards.size()) {
            boolean favoritesEnabled = false;
            if (favorites != null && favorites.size() > 0) {
                for (int i = 0; i < favorites.size(); i++) {
                    if (((FavoriteEntry) favorites.get(i)).getTicket() == ((FavoriteEntry) favoriteCards.get(position)).getTicket() && ((FavoriteEntry) favorites.get(i)).getQuestion() == ((FavoriteEntry) favoriteCards.get(position)).getQuestion()) {
                        favoritesEnabled = true;
                    }
                }
            }
            if (favoritesEnabled) {
                optionsMenu.findItem(R.id.menuItemStar).setIcon(R.drawable.ic_action_star);
            } else {
                optionsMenu.findItem(R.id.menuItemStar).setIcon(R.drawable.ic_action_off_star);
            }

            // Records whether the previously selected page has a status. Without one, its orange
            // is cleared to the default look; with one, it keeps the green or red just painted.
            boolean solved = false;

            if (statuses != null && statuses.size() >= 1) {
                for(int k=0;k<favoriteCards.size();k++) {
                    for(int j=0; j < statuses.size(); j++){
                        AnswerEntry s = (AnswerEntry) statuses.get(j);
                        int a = s.getQuestion();
                        int b = s.getTicket();
                        int x = ((FavoriteEntry) favoriteCards.get(k)).getQuestion();
                        int y = ((FavoriteEntry) favoriteCards.get(k)).getTicket();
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
                        if (((FavoriteEntry) favoriteCards.get(selectedIndex)).getTicket() == s.getTicket() && ((FavoriteEntry) favoriteCards.get(selectedIndex)).getQuestion() == s.getQuestion()) {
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
     * The title is the fixed favorites string and the hint is hidden; position must index an
     * existing favorite, since the entry is read first, which is why onCreate guards its call.
     */
    private void updateTitle(int position){
        ((FavoriteEntry) favoriteCards.get(position)).getTicket();
        String qNo = String.valueOf(((FavoriteEntry) favoriteCards.get(position)).getTicket());
        titleView.setText(this.getApplicationContext().getResources().getString(R.string.favoritesTitle));
        hintView.setVisibility(View.GONE);
    }

    /**
     * The positive button starts a new screen, whose onCreate reads the favorites again, so
     * removed entries drop out. The other button only closes the dialog.
     */
    public void showRestartDialog() {
        DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                if (which == DialogInterface.BUTTON_POSITIVE) {
                    finish();
                    Intent intent = new Intent(getApplicationContext(), Saylananlar.class);
                    startActivity(intent);
                }
            }
        };
        new AlertDialog.Builder(this).setTitle(getString(R.string.alertCancelLabel)).setMessage(getString(R.string.alertWrongLabel)).setPositiveButton(getString(R.string.alertYesLabel), dialogClickListener).setNegativeButton(getString(R.string.alertNoLabel), dialogClickListener).show();
    }
}
