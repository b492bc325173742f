/*
 * Shows every group as a grid and lets the user erase all stored answers. onCreate applies the
 * saved locale, sets up the toolbar, opens the database and sizes the grid from the screen width.
 * onResume rebuilds the static groups list from LookupTables and installs a new adapter, so the
 * grid is rebuilt each time the activity returns to the front. MenzesSoraglar reads a group from
 * that list by the index in its "group" extra, so the list has to be built before a group is
 * opened.
 */
package com.gardevan;

import app.db.QuizDatabase;
import app.db.TicketQuestions;
import app.lookup.Cell;
import app.lookup.LanguagePrefs;
import app.lookup.LookupTables;
import app.lookup.SpacingItemDecoration;

import quiz.GroupListAdapter;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class Menzesler extends AppCompatActivity {

    RecyclerView recyclerListView;
    LanguagePrefs preferences;
    /**
     * Position d holds the group built from table set d with id d, so a group's position and its
     * id are the same number.
     */
    public static List groups;
    private QuizDatabase database;

    /**
     * Asks for confirmation before erasing the stored answers; only the positive button acts.
     */
    public void showResetDialog() {
        DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case DialogInterface.BUTTON_POSITIVE:
                        // Erases the answers for all groups, then finishes and starts a new
                        // instance without extras so the grid is built again.
                        database.clearMenzesAnswers();
                        finish();
                        Intent intent = new Intent(Menzesler.this, Menzesler.class);
                        startActivity(intent);
                        break;

                    case DialogInterface.BUTTON_NEGATIVE:
                        break;
                }
            }
        };

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getString(R.string.reset_all_menzesler_question)).setMessage(getString(R.string.moduleworningonmenzelermessage)).setPositiveButton(getString(R.string.erase), dialogClickListener)
                .setNegativeButton(getString(R.string.no), dialogClickListener).show();
    }

    @SuppressLint("ResourceType")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        preferences = new LanguagePrefs(this);
        Locale locale = new Locale(preferences.getLanguage(), preferences.getCountry());
        Locale.setDefault(locale);
        Configuration config = new Configuration();
        config.locale = locale;
        getBaseContext().getResources().updateConfiguration(config, getBaseContext().getResources().getDisplayMetrics());

        setContentView(R.layout.activity_ilmiheyatkatewber);

        Toolbar toolbar = findViewById(R.id.toolbar2);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }

        database = new QuizDatabase(this);

        Display display = getWindowManager().getDefaultDisplay();

        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float density  = getResources().getDisplayMetrics().density;
        // Width in dp is the pixel width divided by the density.
        float dpWidth  = outMetrics.widthPixels / density;

        // one grid column per 70dp of screen width
        int gridSet = 70;
        // A 1080 px wide screen at density 2.625 is about 411 dp wide; 411 / 70 ≈ 5.88, which
        // rounds to 6 columns.
        int columns = Math.round(dpWidth / gridSet);

        recyclerListView = findViewById(R.id.recyclerview);
        recyclerListView.setLayoutManager(new GridLayoutManager(this, columns));
        int spacingInPixelsHorizontal = getResources().getDimensionPixelSize(R.dimen.spacinghorisontal);
        int spacingInPixelsVertical = getResources().getDimensionPixelSize(R.dimen.spacingvertical);
        // Spacing between grid items comes from two dimension resources, one horizontal and one
        // vertical.
        recyclerListView.addItemDecoration(new SpacingItemDecoration(spacingInPixelsHorizontal, spacingInPixelsVertical));
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.activity_menzesler_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        switch (id) {
            case R.id.action_delete:
                showResetDialog();
                break;
            case android.R.id.home:
                finish();
        }

        return true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        groups = new ArrayList();
        // Incremented once per table set, so it ends equal to the number of groups.
        int recordCount = 0;
        for (int d = 0; d < LookupTables.idTableSets.length; d++) {
            recordCount++;
            List row = new ArrayList();
            for (int i = 0; i < LookupTables.idTableSets[d].length; i++) {
                // Each entry is a 1-based pair: row index first, cell index second.
                int rowIndex = LookupTables.idTableSets[d][i][0];
                int cellIndex = LookupTables.idTableSets[d][i][1];
                // The pair is shifted to 0-based to read the resource table; the pair {3, 5} reads
                // resourceIds[2][4].
                int valueId = LookupTables.resourceIds[rowIndex - 1][cellIndex - 1];
                row.add(new Cell(rowIndex, cellIndex, valueId));
            }
            // The loop index d becomes the group's id, so it matches its position in groups.
            TicketQuestions tileGroup = new TicketQuestions(d, row);
            groups.add(tileGroup);
        }

        RecyclerView.Adapter adapter = new GroupListAdapter(this,  groups, recordCount, preferences.getLanguage());
        // Stable ids are turned on before the adapter is attached to the list.
        adapter.setHasStableIds(true);
        recyclerListView.setAdapter(adapter);
    }
}
