package com.gardevan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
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
    public void choosingRussianRestartsHomeInRussian() {
        MainActivity home = Screens.open(MainActivity.class, new Intent());
        Screens.menu(home, R.id.action_settings);
        IntentForResult request = shadowOf(home).getNextStartedActivityForResult();
        assertEquals(Language.class.getName(), request.intent.getComponent().getClassName());

        Language language = Screens.open(Language.class, request.intent);
        language.findViewById(R.id.language_ru).performClick();
        LanguagePrefs prefs = new LanguagePrefs(language);
        assertEquals("ru", prefs.getLanguage());
        assertEquals("RU", prefs.getCountry());
        assertTrue(language.isFinishing());
        assertEquals(11, shadowOf(language).getResultCode());

        shadowOf(home).receiveResult(request.intent, 11, null);
        assertTrue(home.isFinishing());
        MainActivity again = Screens.next(home, MainActivity.class);
        assertEquals(new Locale("ru", "RU"), again.getResources().getConfiguration().getLocales().get(0));

        again.findViewById(R.id.main_tickets_card).performClick();
        Bilet tickets = Screens.next(again, Bilet.class);
        tickets.findViewById(R.id.bilet5).performClick();
        Sorag ticket = Screens.next(tickets, Sorag.class);
        TextView question = Screens.page((ViewPager) ticket.findViewById(R.id.pager), 2)
                .findViewById(R.id.textViewQuestion);
        assertEquals("Билет 5, вопрос 3: текст вопроса.", question.getText().toString());
    }
}
