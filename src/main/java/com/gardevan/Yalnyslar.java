/*
 * Shows the stored mistakes from QuizDatabase.getErrors in a ViewPager backed by
 * ResultPagerAdapter. Before that, it switches the screen to the saved language and country.
 * markedRecords is static and is replaced with an empty list on every onCreate, so picks from an
 * earlier visit do not carry over. The adapter also gets the saved language string, which it uses
 * to choose its texts.
 */
package com.gardevan;

import app.db.QuizDatabase;
import app.lookup.LanguagePrefs;

import quiz.ResultPagerAdapter;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Pages through the stored mistakes; answers given here are collected in markedRecords by
 * ResultPagerAdapter.
 */
public class Yalnyslar extends AppCompatActivity {
    /**
     * Static, so the list outlives this Activity instance and is reached without a reference to
     * it.
     */
    public static List markedRecords = new ArrayList();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Applied before setContentView so the layout inflates with the saved language.
        LanguagePrefs prefs = new LanguagePrefs(this);
        Locale locale = new Locale(prefs.getLanguage(), prefs.getCountry());
        Locale.setDefault(locale);
        Configuration config = new Configuration();
        config.locale = locale;
        // Locale.setDefault also changes the process-wide default, so code elsewhere that formats
        // with Locale.getDefault follows the chosen language.
        getBaseContext().getResources().updateConfiguration(config, getBaseContext().getResources().getDisplayMetrics());

        setContentView(R.layout.activity_yalnyslar);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // The home-as-up arrow is handled in onOptionsItemSelected, and the title is hidden so
        // only the pager content names the screen.
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            getSupportActionBar().setDisplayShowTitleEnabled(false);
        }

        // Reset before the adapter is created, so the adapter never sees records from a previous
        // visit.
        markedRecords = new ArrayList();
        List errors = new QuizDatabase(this).getErrors();

        ViewPager pager = findViewById(R.id.pager);
        pager.setAdapter(new ResultPagerAdapter(this, errors, pager, prefs.getLanguage()));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow arrives as android.R.id.home. finish returns to whatever screen
        // launched this one.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
