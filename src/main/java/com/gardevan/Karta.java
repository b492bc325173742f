/*
 * Applies the saved locale, then fills a ViewPager with an ImagePagerAdapter for that language and
 * keeps a dot row in step with the visible page. The page-change listener rebuilds the dots on
 * each selection. onCreate draws them once for page 0, since onPageSelected is not called for the
 * initial page.
 */
package com.gardevan;

import app.lookup.LanguagePrefs;
import quiz.ImagePagerAdapter;

import android.os.Bundle;
import android.view.MenuItem;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

/**
 * Shows the pages of ImagePagerAdapter, built for the saved language, above a row of dot
 * indicators for the current page.
 */
public class Karta extends AppCompatActivity {

    LanguagePrefs prefs;
    private ViewPager pager;
    private LinearLayout dotsLayout;
    private TextView[] dots;
    private ImagePagerAdapter adapter;

    /**
     * Only onPageSelected does anything; the two scroll callbacks are deliberately empty.
     */
    ViewPager.OnPageChangeListener pageListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int pos, float offset, int offsetPx) {}

        @Override
        public void onPageScrollStateChanged(int state) {}

        @Override
        public void onPageSelected(int pos) {
            buildDots(pos);
        }
    };

    /**
     * Removes and recreates all eleven dot views on each call, colours them colorDots, then marks
     * index current with colorDots2. For example, selecting page 3 leaves dots 0–2 and 4–10 plain
     * and highlights dot 3. The count stays 11 whatever the adapter's page count is.
     */
    private void buildDots(int current) {
        dots = new TextView[11];
        dotsLayout.removeAllViews();
        for (int i = 0; i < dots.length; i++) {
            dots[i] = new TextView(this);
            dots[i].setText(android.text.Html.fromHtml("&#8226;"));
            dots[i].setTextSize(50);
            dots[i].setTextColor(getResources().getColor(R.color.colorDots));
            dotsLayout.addView(dots[i]);
        }
        // Always true because the array is created with length 11 just above.
        if (dots.length > 0) {
            dots[current].setTextColor(getResources().getColor(R.color.colorDots2));
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        prefs = new LanguagePrefs(this);
        java.util.Locale l = new java.util.Locale(
                prefs.getLanguage(), prefs.getCountry());
        java.util.Locale.setDefault(l);
        android.content.res.Configuration c =
                new android.content.res.Configuration();
        c.locale = l;
        getBaseContext().getResources().updateConfiguration(c,
                getBaseContext().getResources().getDisplayMetrics());
        setContentView(R.layout.activity_karta);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }
        pager = findViewById(R.id.kartalar_pager);
        dotsLayout = findViewById(R.id.slider_dots);
        adapter = new ImagePagerAdapter(this, prefs.getLanguage());
        pager.setAdapter(adapter);
        pager.addOnPageChangeListener(pageListener);
        buildDots(0);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // Clears Bilet's static needsRefresh flag before closing. Only the up arrow does this;
            // other items are still reported as handled.
            Bilet.needsRefresh = false;
            finish();
        }
        return true;
    }
}
