package com.gardevan;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {
    @Test
    public void ticketPageShowsItsQuestion() {
        MainActivity home = Screens.open(MainActivity.class, new Intent());
        home.findViewById(R.id.main_tickets_card).performClick();
        Bilet tickets = Screens.next(home, Bilet.class);
        tickets.findViewById(R.id.bilet5).performClick();
        Sorag ticket = Screens.next(tickets, Sorag.class);
        ViewPager pager = ticket.findViewById(R.id.pager);
        View page = Screens.page(pager, 2);
        android.widget.TextView q = page.findViewById(R.id.textViewQuestion);
        assertEquals("Bilet 5, sorag 3: soragyň teksti.", q.getText().toString());
    }
}
