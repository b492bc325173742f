/*
 * Robolectric test of switching the app language from the home menu. Choosing Russian on the
 * Language screen stores ru/RU and returns a result to the home screen, which finishes and starts
 * again with a Russian locale. Card labels, dialog text and question text then come out in
 * Russian. Choosing tk/TM afterwards brings back the "Biletler" label.
 */
package com.gardevan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import app.lookup.LanguagePrefs;

import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

@RunWith(RobolectricTestRunner.class)
public class LanguageTest {
    @Test
    public void choosingRussianRestartsHomeInRussianAndTurkmenBringsItBack() {
        MainActivity home = Screens.open(MainActivity.class, new Intent());
        MainActivity again = choose(home, R.id.language_ru, "ru", "RU");
        assertEquals(new Locale("ru", "RU"), again.getResources().getConfiguration().getLocales().get(0));
        assertEquals("Билеты", cardLabel(again));

        again.findViewById(R.id.main_tickets_card).performClick();
        Bilet tickets = Screens.next(again, Bilet.class);
        Screens.menu(tickets, R.id.action_reset);
        // The reset dialog's message is checked in Russian and then dismissed without resetting
        // anything.
        assertEquals("Ответы всех билетов и ошибки будут удалены. Продолжить?",
                ((TextView) Screens.dialog().findViewById(android.R.id.message)).getText().toString());
        Screens.press(DialogInterface.BUTTON_NEGATIVE);
        tickets.findViewById(R.id.bilet5).performClick();
        Sorag ticket = Screens.next(tickets, Sorag.class);
        // Pager index 2 holds question 3 of ticket 5, as its text says.
        TextView question = Screens.page((ViewPager) ticket.findViewById(R.id.pager), 2)
                .findViewById(R.id.textViewQuestion);
        assertEquals("Билет 5, вопрос 3: текст вопроса.", question.getText().toString());

        assertEquals("Biletler", cardLabel(choose(again, R.id.language_tk, "tk", "TM")));
    }

    /** Picks a language on the Language screen opened from the home menu; returns the restarted home. */
    private static MainActivity choose(MainActivity home, int button, String language, String country) {
        Screens.menu(home, R.id.action_settings);
        // The settings action must start Language for a result, and the same intent is used to
        // open it here.
        IntentForResult request = shadowOf(home).getNextStartedActivityForResult();
        assertEquals(Language.class.getName(), request.intent.getComponent().getClassName());

        Language screen = Screens.open(Language.class, request.intent);
        screen.findViewById(button).performClick();
        LanguagePrefs prefs = new LanguagePrefs(screen);
        assertEquals(language, prefs.getLanguage());
        assertEquals(country, prefs.getCountry());
        assertTrue(screen.isFinishing());
        // The Language screen finishes with result code 11, and home is then handed that code with
        // the original request intent, which makes it finish and start a new MainActivity.
        assertEquals(11, shadowOf(screen).getResultCode());

        shadowOf(home).receiveResult(request.intent, 11, null);
        assertTrue(home.isFinishing());
        return Screens.next(home, MainActivity.class);
    }

    /**
     * The tickets card's first child holds its label text.
     */
    private static String cardLabel(MainActivity home) {
        return ((TextView) ((ViewGroup) home.findViewById(R.id.main_tickets_card)).getChildAt(0)).getText().toString();
    }
}
