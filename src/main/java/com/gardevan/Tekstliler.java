/*
 * Runs a quiz over every pair in LookupTables.altIdGrid, shuffled into a new order each time the
 * activity is created. onCreate applies the saved language, builds the pairs, loads all favorites,
 * adds one numbered footer button per pair and attaches a QuestionPagerAdapter to the pager. Page
 * changes and footer clicks both go through updateButtonStates, which colors answered buttons,
 * highlights the current one, sets the favorite star and updates the labels. A page past the last
 * pair is the result page, and updateButtonStates skips it. State lives partly in public static
 * fields reset in onCreate, and the star code needs the menu stored by onCreateOptionsMenu.
 */
package com.gardevan;

import app.db.AnswerEntry;
import app.db.FavoriteEntry;
import app.db.QuizDatabase;
import app.lookup.LanguagePrefs;
import app.lookup.LookupTables;
import app.lookup.NumberPair;
import app.lookup.SideFilter;
import quiz.QuestionPagerAdapter;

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
import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import pref.CustomViewPager;

public class Tekstliler extends AppCompatActivity implements View.OnClickListener {
	private static QuizDatabase database;
	private CustomViewPager pager;
	private QuestionPagerAdapter pagerAdapter;
    private TextView numberLabel;
    private TextView valueLabel;
    private TextView thirdLabel;
    private Menu menu;
	/**
	 * Index of the shown page, reset to 0 in onCreate and updated on each page change.
	 */
	public static int currentPage;
	/**
	 * Footer buttons in pair order, so pageButtons.get(i) belongs to page i.
	 */
	List pageButtons;
	/**
	 * 0-based index of the highlighted footer button, used to clear the previous highlight on the
	 * next update.
	 */
	private int selectedIndex = 0;
	public static List pairs = new ArrayList();//use pair elements to locate appropriate questions
	/**
	 * Starts empty in onCreate; updateButtonStates colors the buttons from whatever answer entries
	 * it holds.
	 */
	public static List answerRecords = new ArrayList();
	public static List markedRecords = new ArrayList();
	/**
	 * Set to the number of favorites on each page change.
	 */
	public static int pageCount = 0;
	LinearLayout buttonContainer;
    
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
			// Runs before currentPage is updated; for the result page it changes nothing.
			updateButtonStates(pager.getCurrentItem());
			currentPage= pager.getCurrentItem();
			// Any swipe-direction limit on the pager is replaced by SideFilter.all whenever a page
			// is selected.
			pager.setAllowedSwipeDirection(SideFilter.all);
			// With 20 pairs, end is 19 and page 20 is the result page.
			int end = pairs.size()-1;
			pageCount = markedRecords.size();			
			// The result page was built ahead, while the last question showed: rebuild it so it
			// counts every answer.
			if (position > end)
				pager.getAdapter().notifyDataSetChanged();
			// On a question page the footer scrolls so the matching button comes into view; the
			// result page has no button.
			if (position < pairs.size())
				((Button) pageButtons.get(position)).getParent().requestChildFocus((Button) pageButtons.get(position), (Button) pageButtons.get(position));
		}
    	
    };
    
	public void showRestartDialog()
	{
		// Yes closes this screen and starts a new Tekstliler, whose onCreate reshuffles the pairs
		// and clears the answers; No only closes the dialog.
		DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
		    @Override
		    public void onClick(DialogInterface dialog, int which) {
		        switch (which){
		        case DialogInterface.BUTTON_POSITIVE:
		            finish();
		            final Intent intent = new Intent(getApplicationContext(), Tekstliler.class);
		            startActivity(intent);
		            break;

		        case DialogInterface.BUTTON_NEGATIVE:
		            break;
		        }
		    }
		};

		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(getString(R.string.confirm))
		.setTitle(getString(R.string.quiz_restart)).setPositiveButton(getString(R.string.yes), dialogClickListener)
		    .setNegativeButton(getString(R.string.no), dialogClickListener).show();
		} 
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Language presets
        LanguagePrefs prefs = new LanguagePrefs(this);
        Locale locale = new Locale(prefs.getLanguage(), prefs.getCountry());
        Locale.setDefault(locale);
        Configuration config = new Configuration();
        config.locale = locale; 
        getBaseContext().getResources().updateConfiguration(config, getBaseContext().getResources().getDisplayMetrics());

        
        setContentView(R.layout.tekstliler_page);
        buttonContainer = findViewById(R.id.page_buttons);
    	// currentPage is static, so it is reset here rather than kept from an earlier instance.
    	currentPage=0;
    	pairs = new ArrayList();
        // One NumberPair is built per row of altIdGrid, from the row's first two values.
        for(int i=0; i < (LookupTables.altIdGrid).length; i++){
        	NumberPair pair = new NumberPair(LookupTables.altIdGrid[i][0],LookupTables.altIdGrid[i][1]);
        	pairs.add(pair);
        }
        // Shuffling here fixes the question order for this instance; the adapter and the footer
        // buttons both follow the shuffled list.
        Collections.shuffle(pairs);
    	
    	answerRecords = new ArrayList();
    	
        database = new QuizDatabase(this);
    	markedRecords = new ArrayList();
    	// Loads all favorites, not only those for these pairs, so the star check can match any
    	// pair.
    	markedRecords.addAll(database.getFavorites());

        // Add buttons to linear layout based on number of questions
        float scale = getResources().getDisplayMetrics().density; // find screen density to convert to pixels
        // Converts 32dp to pixels with rounding: at density 2.0, 32*2+0.5 = 64.5 truncates to 64
        // px, and the 2dp margin becomes 4 px.
        int dpAsPixels = (int) (32*scale + 0.5f);
        int marginPx = (int) (2*scale + 0.5f);
        LinearLayout.LayoutParams buttonParams=new LinearLayout.LayoutParams(dpAsPixels, dpAsPixels); // calculate layouts
        buttonParams.setMargins(marginPx, marginPx, marginPx,  marginPx);
        for (int b=0; b < pairs.size(); b++){
        	String tempName = Integer.toString(b+1); 
        	Button button = new Button(this);
            button.setPadding(2, 2, 2, 2); 
            button.setLayoutParams(buttonParams);
            button.setText(tempName);
            // Ids run from 1 to the number of pairs, matching each button's visible number.
            button.setId(b+1);
            // Only the first button starts highlighted, matching page 0.
            if (b == 0)
            {
	            button.setBackgroundColor(getResources().getColor(R.color.nav_selected));
	            button.setTextColor(getResources().getColor(R.color.nav_selected_text_light));
            }
            else
            {
            	button.setBackgroundColor(Color.TRANSPARENT);
            	button.setTextColor(getResources().getColor(R.color.nav_text));
            }
            button.setTextSize(16);
            buttonContainer.addView(button);
        }
        setSupportActionBar(findViewById(R.id.topAppBar));
        if (getSupportActionBar() != null)
        {
        	getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        	getSupportActionBar().setDisplayShowHomeEnabled(true);
        	getSupportActionBar().setDisplayShowTitleEnabled(false);
        }
        // Locate the ViewPager in the activity xml
        pager = findViewById(R.id.pager); 
        // Locate the labels in the activity xml
        numberLabel = findViewById(R.id.card_number);
        valueLabel = findViewById(R.id.card_value);      
        thirdLabel = findViewById(R.id.text_content);
        // Create an adapter with the list
        pagerAdapter = new QuestionPagerAdapter(this, pairs, pager, prefs.getLanguage());
        pager.setAdapter(pagerAdapter);
        // Starts on page 0 and fills the labels directly, since no page-change event fires for the
        // initial page.
        pager.setCurrentItem(currentPage);
        updateLabels(pager.getCurrentItem()); //init the labels
        
		// Set up the footer buttons with listeners
		pageButtons = new ArrayList();
		// Looks up each button by the resource id named after its 1-based number, registers this
		// activity as its click listener and stores it in pair order.
		for (int b = 0; b<pairs.size(); b++){
		    String btnID = String.valueOf(b+1);
		    int resID= getResources().getIdentifier(btnID, "id", "com.gardevan");
		    Button button = findViewById(resID);
		    button.setOnClickListener(this);
		    pageButtons.add(button);
		}
    }
    
   public boolean onCreateOptionsMenu(Menu menu){
	    getMenuInflater().inflate(R.menu.quiz_menu, menu);
	    this.menu = menu;
        // The page listener is added only once the menu exists, because updateButtonStates sets
        // the star through this.menu.
        pager.addOnPageChangeListener(pageChangeListener);      	    
	    updateButtonStates(pager.getCurrentItem());
	    return super.onCreateOptionsMenu(menu); 
   }
    public boolean onOptionsItemSelected(MenuItem item) {
    	switch (item.getItemId()){
	    	case R.id.favoriteButton:
	       		 int currPage = pager.getCurrentItem();
			     // Only question pages can be marked; on the result page past the last pair the
			     // button does nothing.
			     if (currPage < pairs.size()) {
			       // A result of -1 from toggleFavorite shows the outline star; any other result
			       // shows the filled star.
			       if (database.toggleFavorite(((NumberPair) pairs.get(currPage)).getTicket(), ((NumberPair) pairs.get(currPage)).getQuestion()) == -1)
			    	   menu.findItem(R.id.favoriteButton).setIcon(R.drawable.star_outline);
			       else
			    	   menu.findItem(R.id.favoriteButton).setIcon(R.drawable.star);

			       // Reloads all favorites through a new QuizDatabase so the next star check
			       // reflects the toggle.
			       markedRecords = new ArrayList();
			       database = new QuizDatabase(this);
			       markedRecords.addAll(database.getFavorites());
			     }
			     break;
	       case R.id.restartButton:
	            this.showRestartDialog();     
	    	    break;
	       case android.R.id.home:
			     finish();
			     break;	    		
    	} 
    	// Every item is reported as handled.
    	return true;
    } 
    
    private void updateButtonStates(int position)
    {
    	// Positions at or beyond pairs.size() are the result page and leave the buttons, star and
    	// labels unchanged.
    	if (position < pairs.size())
    	{
			boolean favoriteFound = false;
	 		if (markedRecords != null && markedRecords.size() > 0) {
				for (int a=0; a<markedRecords.size(); a++)
				{
					FavoriteEntry record = (FavoriteEntry) markedRecords.get(a);
					int ticket = ((NumberPair) pairs.get(position)).getTicket();
					int question = ((NumberPair) pairs.get(position)).getQuestion();
					if ((record.getTicket() == ticket) && (record.getQuestion() == question))
						favoriteFound = true;
				}
			}
		    if (favoriteFound)
		    	menu.findItem(R.id.favoriteButton).setIcon(R.drawable.star);
		    else
		    	menu.findItem(R.id.favoriteButton).setIcon(R.drawable.star_outline);
    	
		// iterate over all pairs
		boolean pairFound = false;
		// With no answers yet, the else branch only clears the previous highlight.
		if (answerRecords != null && answerRecords.size() >= 1)
		{
			// Each answered pair gets correct_answer colors for isCorrect 1 or incorrect_answer
			// colors for 0; other values leave the button unchanged.
			for (int pair = 0; pair < pairs.size(); pair++)
			{
				// iterate over all answers
				for (int a = 0; a < answerRecords.size(); a++)
				{
					AnswerEntry answer = (AnswerEntry) answerRecords.get(a);
					int aq = answer.getQuestion();
					int at = answer.getTicket();
					int bq = ((NumberPair) pairs.get(pair)).getQuestion();
					int bt = ((NumberPair) pairs.get(pair)).getTicket();
					
					if (aq == bq && at == bt)
					{
						if (answer.getIsCorrect() == 1) // correct
						{
							((Button) pageButtons.get(pair)).setBackgroundColor(getResources().getColor(R.color.correct_answer));
							((Button) pageButtons.get(pair)).setTextColor(getResources().getColor(R.color.nav_selected_text_light));
						}
						else if (answer.getIsCorrect() == 0) // incorrect 
						{
							((Button) pageButtons.get(pair)).setBackgroundColor(getResources().getColor(R.color.incorrect_answer));
							((Button) pageButtons.get(pair)).setTextColor(getResources().getColor(R.color.nav_selected_text_light));
						}
					}
					// Notes whether the previously selected pair was answered, so its answer color
					// is kept.
					if (((NumberPair) pairs.get(selectedIndex)).getTicket() == answer.getTicket() &&
						((NumberPair) pairs.get(selectedIndex)).getQuestion() == answer.getQuestion())
						pairFound = true;
				}
			}
			if (!pairFound)
			{
				((Button) pageButtons.get(selectedIndex)).setBackgroundColor(Color.TRANSPARENT);
				((Button) pageButtons.get(selectedIndex)).setTextColor(getResources().getColor(R.color.nav_text));
			}
		}
		else
		{
			((Button) pageButtons.get(selectedIndex)).setBackgroundColor(Color.TRANSPARENT);
			((Button) pageButtons.get(selectedIndex)).setTextColor(getResources().getColor(R.color.nav_text));
		}
    	 ((Button) pageButtons.get(position)).setBackgroundColor(getResources().getColor(R.color.nav_selected));
    	 ((Button) pageButtons.get(position)).setTextColor(getResources().getColor(R.color.nav_selected_text_light));
    	 // The current button is painted last so it overrides answer colors, and it becomes the
    	 // previous selection for the next call.
    	 selectedIndex = position;
			// Set the labels according to the current page    	
   		updateLabels(position);
    	}
    }

    
    private void updateLabels(int position)
    {
		String task = String.valueOf(((NumberPair) pairs.get(position)).getTicket());;
		// The number label shows the fixed tekstliler title rather than the pair's numbers, and
		// the second label is hidden.
		numberLabel.setText(getApplicationContext().getResources().getString(R.string.tekstliler)); 
		valueLabel.setVisibility(View.GONE);
    }
    
    @Override
	public void onClick(View view) {
		// Handle touching of buttons
    	for (int b = 1; b<(pairs.size()+1); b++) {
    	    String btnID = String.valueOf(b);
    	    int resID = getResources().getIdentifier(btnID, "id", "com.gardevan");
    	    // only the clicked button should remain selected
    	    if (view.getId() == resID)
    	    {
    	    	((Button) pageButtons.get(b-1)).setBackgroundColor(getResources().getColor(R.color.nav_selected)); // change touched button
    	    	((Button) pageButtons.get(b-1)).setTextColor(getResources().getColor(R.color.nav_selected_text_light));
    	    	// setCurrentItem fires onPageSelected before selectedIndex changes, so
    	    	// updateButtonStates still sees the old index and clears that button; the
    	    	// assignment after it records the new index.
    	    	pager.setCurrentItem(b-1);
    	    	selectedIndex = b-1;
    	    }
    	}    	
	}
}
