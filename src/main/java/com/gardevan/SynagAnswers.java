/*
 * Shows a review of the latest quiz answers in a swipeable pager with ten numbered footer buttons.
 * onCreate applies the saved language, copies the results and question pairs from Synag into this
 * class's static lists, and loads the favorite marks for each answered question. Page changes and
 * footer clicks both lead to updateButtonStates, which colors each footer button by whether its
 * question was answered correctly, highlights the current one, sets the favorite star and
 * refreshes the labels. The star code reads the menu field, which onCreateOptionsMenu sets.
 */
package com.gardevan;

import app.db.AnswerEntry;
import app.db.FavoriteEntry;
import app.db.QuizDatabase;
import app.lookup.LanguagePrefs;
import app.lookup.NumberPair;
import quiz.AnswerPagerAdapter;

import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class SynagAnswers extends AppCompatActivity implements View.OnClickListener {
	/**
	 * Static, so every instance shares it; onCreate creates a new one each time, and it is used
	 * for reading and toggling favorites.
	 */
	private static QuizDatabase database;
	private ViewPager pager;
	private AnswerPagerAdapter pagerAdapter;
    private TextView numberLabel;
    private TextView valueLabel;
    private Menu menu;
    /**
     * Slots 1 to 10 hold the footer buttons sorag1 to sorag10, so button n belongs to page n-1;
     * slot 0 stays empty.
     */
    Button[] numberButtons = new Button[11] ; //holds pointers to number buttons
    private int currentIndex = 0;
    /**
     * 1-based number of the highlighted footer button; updateButtonStates and onClick use it to
     * clear the previous highlight.
     */
    private int selectedNumber = 1;
	int initialOffset = (1);
	int marginSteps=3; 
	int defaultPage = (1);
	int questionCount = 10;
	/**
	 * Public static lists that onCreate replaces with new lists; the pager adapter receives the
	 * same answerRecords and pairs instances.
	 */
	public static List answerRecords = new ArrayList();
	public static List markedRecords = new ArrayList();
	public static List pairs = new ArrayList();//use pair elements to locate appropriate questions

    //create and instantiate a listener object for the viewpager 
    ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener(){

		@Override
		public void onPageScrolled(int position, float positionOffset,
				int positionOffsetPixels) {
		}

		@Override
		public void onPageScrollStateChanged(int position) {
		}

		@Override
		public void onPageSelected(int position) {		
			// Recolors the buttons first, then stores the index that the favorite menu item acts
			// on.
			updateButtonStates(pager.getCurrentItem());
			currentIndex = pager.getCurrentItem();
		}
    	
    };
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Override the language here
        LanguagePrefs prefs = new LanguagePrefs(this);
        // The locale is applied before setContentView, so the inflated layout and later getString
        // calls use the chosen language.
        Locale locale = new Locale(prefs.getLanguage(), prefs.getCountry());
        Locale.setDefault(locale);
        Configuration config = new Configuration();
        config.locale = locale; 
        getBaseContext().getResources().updateConfiguration(config, getBaseContext().getResources().getDisplayMetrics());
        // End Language change logic
        
        setContentView(R.layout.answers_page);
        
        // Add toolbar code and hide the main title
		Toolbar toolBar = findViewById(R.id.topAppBar);
		setSupportActionBar(toolBar);
		if (getSupportActionBar() != null)
		{
			getSupportActionBar().setDisplayHomeAsUpEnabled(true);
			getSupportActionBar().setDisplayShowHomeEnabled(true);
			getSupportActionBar().setDisplayShowTitleEnabled(false);
		}
    	// Copies the entries into new lists, so adding to or removing from these lists leaves
    	// Synag.results and Synag.questions unchanged.
    	answerRecords = new ArrayList();
    	answerRecords.addAll(Synag.results);
    	pairs = new ArrayList();
    	pairs.addAll(Synag.questions);

        database = new QuizDatabase(this);        
    	markedRecords = new ArrayList();
    	
    	// Collects the favorite rows matching each answered ticket and question into
    	// markedRecords, which the star check scans.
    	for (int i=0; i < answerRecords.size(); i++)
    	{
    		markedRecords.addAll(database.getFavorite(((AnswerEntry) answerRecords.get(i)).getTicket(), ((AnswerEntry) answerRecords.get(i)).getQuestion()));
    	}
        // Locate the ViewPager in the activity xml
        pager = findViewById(R.id.pager); 
        // Locate the labels in the activity xml
        numberLabel = findViewById(R.id.card_number);
        valueLabel = findViewById(R.id.card_value);
        // Create an adapter with the list
        pagerAdapter = new AnswerPagerAdapter(this, answerRecords, pairs, pager, prefs.getLanguage());
        pager.setAdapter(pagerAdapter);
        // Keeps up to ten pages on each side of the current one built, enough for all pages of a
        // ten-question review.
        pager.setOffscreenPageLimit(10);
        pager.setCurrentItem(currentIndex);
    	pager.addOnPageChangeListener(pageChangeListener);
    	
		// Set up the footer buttons with listeners
		for (int b = 1; b<(10+1); b++)
		{
		    String btnID = "sorag"+b;
		    // Each id is resolved by name, sorag1 through sorag10, from the com.gardevan package.
		    int resID = getResources().getIdentifier(btnID, "id", "com.gardevan");
			numberButtons[b] = findViewById(resID);
			numberButtons[b].setOnClickListener(this);
		}
        
		// Fills the labels for the first pair, since no page-change event fires for the initial
		// page.
		updateLabels(0);
    }
    public boolean onCreateOptionsMenu(Menu menu) {
	    getMenuInflater().inflate(R.menu.nav_menu, menu);
	    this.menu = menu;
        // Button states are first painted here because updateButtonStates needs this.menu for the
        // star icon.
        pager.addOnPageChangeListener(pageChangeListener);   
        updateButtonStates(currentIndex);
	    return super.onCreateOptionsMenu(menu);
    }
    public boolean onOptionsItemSelected(MenuItem item) {
    	switch (item.getItemId()) {
		case R.id.favoriteButton:
		     // Only pages 0 to 9 map to a question pair; for example currentIndex 9 passes (10 <
		     // 11) and 10 does not.
		     if ((currentIndex+1) < (10 + 1)) {
		       // A result of -1 from toggleFavorite is taken as the mark being removed and shows
		       // the outline star; any other result shows the filled star.
		       if (database.toggleFavorite(((NumberPair) pairs.get(currentIndex)).getTicket(), ((NumberPair) pairs.get(currentIndex)).getQuestion()) == -1)
		    	   menu.findItem(R.id.favoriteButton).setIcon(R.drawable.star_outline);
		       else
		    	   menu.findItem(R.id.favoriteButton).setIcon(R.drawable.star);
		       
		       // Rebuilds the favorites from the first ten pairs so later star checks in
		       // updateButtonStates see the change.
		       markedRecords = new ArrayList();
		       for (int i=0; i < 10; i++)
		       {
		    	markedRecords.addAll(database.getFavorite(((NumberPair) pairs.get(i)).getTicket(), ((NumberPair) pairs.get(i)).getQuestion()));
		       }
		     }
		     break;
		    case android.R.id.home: {
		     finish();
		     break;
		    }
    	}
        // Every item is reported as handled, including ids not matched above.
        return true;
    }
    
    private void updateButtonStates(int position)
    {
		boolean favoriteFound = false;
		// pages from the tenth on use the pair before them
		if (position >= 10)
			position--;
		// The star is filled when any favorite row matches both the ticket and the question of the
		// pair at position.
		if (markedRecords != null && markedRecords.size() > 0) {
			for (int i=0; i<markedRecords.size(); i++)
			{
				FavoriteEntry record = (FavoriteEntry) markedRecords.get(i);
				if ((record.getTicket() == ((NumberPair) pairs.get(position)).getTicket()) && (record.getQuestion() == ((NumberPair) pairs.get(position)).getQuestion()))
					favoriteFound = true;				
			}
		} 
	    if (favoriteFound)
	    	menu.findItem(R.id.favoriteButton).setIcon(R.drawable.star);
	    else
	    	menu.findItem(R.id.favoriteButton).setIcon(R.drawable.star_outline);
    
		// iterate over all pairs
		boolean pairFound = false;
		// Paints the buttons of the first ten pairs with correct_answer for isCorrect 1 and
		// incorrect_answer for 0; other values and unanswered pairs leave the button unchanged.
		for (int i = 0; i < 10; i++)
		{
			// iterate over all answers
			for (int a = 0; a < answerRecords.size(); a++)
			{
				AnswerEntry answer = (AnswerEntry) answerRecords.get(a);
				int aq = answer.getQuestion();
				int at = answer.getTicket();
				int bq = ((NumberPair) pairs.get(i)).getQuestion();
				int bt = ((NumberPair) pairs.get(i)).getTicket(); 
				
				if (aq == bq && at == bt)
				{
					if (answer.getIsCorrect() == 1) // correct
					{
						numberButtons[i+1].setBackgroundColor(getResources().getColor(R.color.correct_answer));
						numberButtons[i+1].setTextColor(getResources().getColor(R.color.nav_selected_text_light));
					}
					else if (answer.getIsCorrect() == 0) // incorrect 
					{
						numberButtons[i+1].setBackgroundColor(getResources().getColor(R.color.incorrect_answer));
						numberButtons[i+1].setTextColor(getResources().getColor(R.color.nav_selected_text_light));
					}
				} 
				// Records whether the previously selected pair has an answer, so its answer color
				// is kept instead of being cleared.
				if (((NumberPair) pairs.get(selectedNumber-1)).getTicket() == answer.getTicket() &&
					((NumberPair) pairs.get(selectedNumber-1)).getQuestion() == answer.getQuestion())
					pairFound = true;

			}
		}
		// An unanswered previous selection goes back to the plain transparent look.
		if (!pairFound)
		{
			numberButtons[selectedNumber].setBackgroundColor(Color.TRANSPARENT);
			numberButtons[selectedNumber].setTextColor(getResources().getColor(R.color.nav_text));
		}
    	// The current button is painted last so it overrides any answer color; for position 4 that
    	// is button 5.
    	numberButtons[position+1].setBackgroundColor(getResources().getColor(R.color.nav_selected));
    	numberButtons[position+1].setTextColor(getResources().getColor(R.color.nav_selected_text_light));
    	selectedNumber = position + 1;
		// Set the labels according to the current page    	
		updateLabels(position);
    }

    
    private void updateLabels(int position)
    {
		// Set the labels according to the current page    	
    	if (position < 10)
    	{
	    	// Numbers get two digits: 3 becomes "03", while 10 and above stay as they are.
	    	String task = ((NumberPair) pairs.get(position)).getTicket() >= 10 ? String.valueOf(((NumberPair) pairs.get(position)).getTicket()) : "0" + String.valueOf(((NumberPair) pairs.get(position)).getTicket());
	    	// Only question 10 is kept as is; any other question gets a leading zero, so 7 becomes
	    	// "07".
	    	String value = ((NumberPair) pairs.get(position)).getQuestion() == 10 ? "10" : "0" + String.valueOf(((NumberPair) pairs.get(position)).getQuestion());
	    	numberLabel.setText(getString(R.string.page_symbol) + task);   
	    	valueLabel.setText(getString(R.string.question_symbol) + value);
    	}
    }
    
    @Override
	public void onClick(View view) {
		// Handle touching of buttons
    	numberButtons[selectedNumber].setBackgroundColor(Color.TRANSPARENT); // Default no numbers touched
    	numberButtons[selectedNumber].setTextColor(getResources().getColor(R.color.nav_text)); // Default no numbers touched
    	for (int b = 1; b<(10+1); b++)
    	{
    	    String btnID = "sorag"+b;
    	    int resID = getResources().getIdentifier(btnID, "id", "com.gardevan");
    	    // only the clicked button should remain selected
    	    if (view.getId() == resID)
    	    {
    	    	numberButtons[b].setBackgroundColor(getResources().getColor(R.color.nav_selected)); // change touched button
    	    	numberButtons[b].setTextColor(getResources().getColor(R.color.nav_selected_text_light));
    	    	// Moving the pager fires onPageSelected, which recomputes the colors, star and
    	    	// labels for page b-1.
    	    	pager.setCurrentItem(b-1);
    	    	selectedNumber = b;
    	    }
    	}    	
	}
}
