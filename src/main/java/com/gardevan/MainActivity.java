/*
 * Main screen: applies the saved locale, wires eight cards to other screens, shows counts of
 * stored mistakes and favourites, and runs an image slider fed from a server. onCreate calls
 * initViews to load the lists and bind the cards, then creates the Volley queue. loadSliders sends
 * a GET whose reply parseSliders turns into an ImagePagerAdapter. startAutoSlide advances the
 * pager every four seconds until onDestroy removes that task. onResume reloads the lists and badge
 * text each time the screen returns, and a result code of 11 restarts the activity.
 */
package com.gardevan;

import app.db.QuizDatabase;
import app.gallery.ImagePagerAdapter;
import app.lookup.LanguagePrefs;
import lookup.LocaleHelper;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends AppCompatActivity {
    /**
     * Set first in attachBaseContext and again in onCreate, both times from the same saved
     * preferences.
     */
    private LanguagePrefs prefs;
    private ImagePagerAdapter sliderAdapter;
    private ViewPager slider;
    private Handler handler;
    private Runnable sliderTask;

    private RequestQueue requestQueue;

    /**
     * The slider server; the system property slider.base points a run at another one.
     */
    private static final String SLIDER_BASE = System.getProperty("slider.base", "https://sliders.example:8000");

    /**
     * Posts a self-repeating task on the main looper every 4000 ms. The current sliderPage is
     * shown and then incremented, and it resets to 0 once it equals the page count. With 3 pages
     * the pager visits 0, 1, 2, 0 and so on. Until parseSliders sets an adapter, the task only
     * reschedules itself.
     */
    private void startAutoSlide() {
        handler = new Handler(android.os.Looper.getMainLooper());
        sliderTask = new Runnable() {
            @Override
            public void run() {
                if (sliderAdapter != null) {
                    if (sliderPage == sliderAdapter.getCount())
                        sliderPage = 0;
                    slider.setCurrentItem(sliderPage++, true);
                }
                // Reposts unconditionally, so the loop keeps running until onDestroy removes
                // sliderTask.
                handler.postDelayed(this, 4000);
            }
        };
        handler.postDelayed(sliderTask, 4000);
    }

    /**
     * The request is asynchronous, so the slider stays empty until a reply arrives. A failed
     * request is only printed.
     */
    private void loadSliders() {
        String url = SLIDER_BASE + "/api/yhk_sliders";

        JsonObjectRequest request = new JsonObjectRequest(
                Request.Method.GET,
                url,
                null,
                response -> {
                    parseSliders(response);
                },
                error -> {
                    error.printStackTrace();
                });

        requestQueue.add(request);
    }

    /**
     * Each data item adds its image file name, prefixed with the server's media path, and its url.
     * The two lists therefore stay aligned by index for the adapter. If success is false nothing
     * changes. A missing key or wrong type anywhere throws JSONException, which is printed and
     * leaves any earlier adapter in place.
     */
    private void parseSliders(JSONObject response) {
        try {
            boolean success = response.getBoolean("success");
            if (success) {
                JSONArray data = response.getJSONArray("data");

                List<String> imageUrls = new ArrayList<>();
                List<String> urls = new ArrayList<>();

                for (int i = 0; i < data.length(); i++) {
                    JSONObject item = data.getJSONObject(i);
                    imageUrls.add(SLIDER_BASE + "/media/yhk/sliders/tm/l/" + item.getString("image"));
                    urls.add(item.getString("url"));
                }

                // Установить адаптер на пейджер слайдеров
                sliderAdapter = new ImagePagerAdapter(this, imageUrls, urls);
                slider.setAdapter(sliderAdapter);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Index of the next page the auto-slide task moves to; parseSliders does not reset it.
     */
    private int sliderPage = 0;

    FrameLayout ticketsCard, synagCard, textsCard, mapCard,
            mistakesCard, savedCard, menzeslerCard,
            nonstopCard;
    private Button mistakesButton, savedButton;
    private QuizDatabase dbHelper;

    /**
     * Filled in initViews and refilled in onResume. openMistakes and openSaved test these lists,
     * not the badge text.
     */
    private List mistakes = new ArrayList();
    private List saved = new ArrayList();

    /**
     * True for 2000 ms after a first back press; a second press within that window exits.
     */
    private boolean exitPending = false;

    private void resetExitPending() {
        exitPending = false;
    }

    // Навигация методы
    private void openBilet(View v) {
        startActivity(new Intent(this, Bilet.class));
    }

    private void openSynag(View v) {
        startActivity(new Intent(this, Synag.class));
    }

    private void openTekstliler(View v) {
        startActivity(new Intent(this, Tekstliler.class));
    }

    private void openMistakes(View v) {
        if (!mistakes.isEmpty()) {
            startActivity(new Intent(this, Yalnyslar.class));
        } else {
            Toast.makeText(getApplicationContext(),
                    getString(R.string.error_list_empty),
                    Toast.LENGTH_LONG).show();
        }
    }

    private void openSaved(View v) {
        if (!saved.isEmpty()) {
            startActivity(new Intent(this, Saylananlar.class));
        } else {
            Toast.makeText(getApplicationContext(),
                    getString(R.string.mark_empty),
                    Toast.LENGTH_LONG).show();
        }
    }

    private void openMenzesler(View v) {
        startActivity(new Intent(this, Menzesler.class));
    }

    private void openNonstop(View v) {
        startActivity(new Intent(this, Nonstop.class));
    }

    private void openKarta(View v) {
        startActivity(new Intent(this, Karta.class));
    }

    /**
     * Must run after setContentView because it looks up views. Loads errors and favourites, finds
     * the badge buttons fab2 and fab3, and binds each card to its open method.
     */
    private void initViews() {
        dbHelper = new QuizDatabase(this);
        mistakes = new ArrayList();
        saved = new ArrayList();
        mistakes.addAll(dbHelper.getErrors());
        saved.addAll(dbHelper.getFavorites());

        mistakesButton = findViewById(
                R.id.fab2);
        savedButton = findViewById(
                R.id.fab3);

        ticketsCard = findViewById(
                R.id.main_tickets_card);

        mapCard = findViewById(R.id.main_map_card);
        synagCard = findViewById(
                R.id.main_synag_card);
        textsCard = findViewById(
                R.id.main_texts_card);
        savedCard = findViewById(
                R.id.main_saved_card);
        menzeslerCard = findViewById(
                R.id.main_menzesler_card);
        nonstopCard = findViewById(
                R.id.main_nonstop_card);
        mistakesCard = findViewById(
                R.id.main_mistakes_card);
        ticketsCard.setOnClickListener(v -> openBilet(v));
        synagCard.setOnClickListener(v -> openSynag(v));
        textsCard.setOnClickListener(v -> openTekstliler(v));
        mapCard.setOnClickListener(v -> openKarta(v));
        savedCard.setOnClickListener(v -> openSaved(v));
        menzeslerCard.setOnClickListener(v -> openMenzesler(v));
        nonstopCard.setOnClickListener(v -> openNonstop(v));
        mistakesCard.setOnClickListener(v -> openMistakes(v));
    }

    @Override
    protected void attachBaseContext(
            android.content.Context newBase) {
        // Runs before onCreate. Wraps the context through LocaleHelper with the saved language and
        // country; onCreate then also updates the base resources' configuration with the same
        // locale.
        prefs = new LanguagePrefs(newBase);
        String language = prefs.getLanguage();
        String country = prefs.getCountry();
        super.attachBaseContext(
                LocaleHelper.wrap(newBase, language, country));
    }

    @Override
    protected void onActivityResult(int requestCode,
                                    int resultCode,
                                    Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the result code is checked, so any activity returning 11 triggers the restart.
        // Language is the activity started from the menu, with request code 1.
        if (resultCode == 11) {
            // Recreate MainActivity so the new locale is applied
            finish();
            startActivity(new Intent(this, MainActivity.class));
        }
    }

    @Override
    public void onBackPressed() {
        if (exitPending) {
            super.onBackPressed();
        } else {
            exitPending = true;
            Toast.makeText(this, getString(
                            R.string.waitforexit),
                    Toast.LENGTH_SHORT).show();
            // The no-argument Handler is bound to the current thread's looper, here the main
            // thread.
            new Handler().postDelayed(
                    () -> resetExitPending(), 2000);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        prefs = new LanguagePrefs(this);

        java.util.Locale locale = new java.util.Locale(
                prefs.getLanguage(),
                prefs.getCountry());
        java.util.Locale.setDefault(locale);

        android.content.res.Configuration config =
                new android.content.res.Configuration();
        config.locale = locale;
        getBaseContext().getResources().updateConfiguration(
                config,
                getBaseContext().getResources().getDisplayMetrics());

        setContentView(R.layout.activity_main);
        Toolbar toolbar = findViewById(R.id.toolbar);
        // Blank title so the toolbar shows no text.
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        initViews();

        // Initialize slider
        slider = findViewById(R.id.fab);
        // Created before loadSliders, which adds its request to this queue.
        requestQueue = Volley.newRequestQueue(this);

        // Загрузка слайдеров с сервера
        loadSliders();
        startAutoSlide();
    }

    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // handler is null only if startAutoSlide never ran.
        if (handler != null)
            handler.removeCallbacks(sliderTask);
    }

    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_share:
                Toast.makeText(getApplicationContext(), "Вы выбрали Share 3", Toast.LENGTH_SHORT).show();
                break;
            case R.id.action_settings:
                startActivityForResult(
                        new Intent(this, Language.class), 1);
                break;
        }
        return true;
    }

    @Override
    protected void onResume() {
        // Runs each time the screen becomes visible, including right after onCreate, so the counts
        // reflect changes made in other screens. For example, 3 stored errors show "+3" and none
        // show an empty label. The null check covers only mistakesButton; savedButton is assumed
        // to be found as well.
        dbHelper = new QuizDatabase(this);
        mistakes = new ArrayList();
        saved = new ArrayList();
        mistakes.addAll(dbHelper.getErrors());
        saved.addAll(dbHelper.getFavorites());
        if (mistakesButton != null) {
            mistakesButton.setText(
                    mistakes.isEmpty() ? "" :
                            "+" + mistakes.size());
            savedButton.setText(
                    saved.isEmpty() ? "" :
                            "+" + saved.size());
        }
        super.onResume();
    }
}
