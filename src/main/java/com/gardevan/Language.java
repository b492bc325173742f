/*
 * Two buttons in activity_language each call choose with a fixed language and country pair, which
 * writes both values to LanguagePrefs, sets the result and closes the screen.
 */
package com.gardevan;

import app.lookup.LanguagePrefs;

import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Lets the user choose Turkmen or Russian, saves the choice and returns result code 11 so
 * MainActivity restarts in that language.
 */
public class Language extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_language);
        findViewById(R.id.language_tk).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                choose("tk", "TM");
            }
        });
        findViewById(R.id.language_ru).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                choose("ru", "RU");
            }
        });
    }

    /**
     * Yalnyslar builds its Locale from these two saved values. The pager adapters show Russian
     * texts only when the language equals "ru" exactly, so "tk"/"TM" and "ru"/"RU" must stay in
     * this form.
     */
    private void choose(String language, String country) {
        LanguagePrefs prefs = new LanguagePrefs(this);
        prefs.setLanguage(language);
        prefs.setCountry(country);
        // setResult must come before finish, so the caller receives the code when this screen
        // closes.
        setResult(11);
        finish();
    }
}
