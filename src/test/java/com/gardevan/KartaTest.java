/*
 * Robolectric tests for the Karta screen, an eleven-page pager of map pictures opened from the
 * home map card. Each page holds two image views and shows one of them: a GIF view on some pages
 * and a zoomable photo view on others. The tests check the page count and the row of dots that
 * marks the current page. They also check which drawable each page loads, the photo view's
 * double-tap zoom steps, and that a Russian language setting swaps in other pictures.
 */
package com.gardevan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Matrix;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import app.lookup.LanguagePrefs;

import io.getstream.photoview.PhotoViewAttacher;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class KartaTest {
    private static Karta open() {
        MainActivity home = Screens.open(MainActivity.class, new Intent());
        home.findViewById(R.id.main_map_card).performClick();
        return Screens.next(home, Karta.class);
    }

    /**
     * Jumps without smooth scrolling and idles, so the page view exists and the dots are updated
     * before the view is returned.
     */
    private static View page(Karta karta, int position) {
        ViewPager pager = karta.findViewById(R.id.kartalar_pager);
        pager.setCurrentItem(position, false);
        Screens.idle();
        return Screens.page(pager, position);
    }

    /**
     * Checks that the page hides the view hidden and shows view id with a drawable in it; returns
     * the shown view.
     */
    private static ImageView shown(View page, int id, int hidden) {
        assertEquals(View.GONE, page.findViewById(hidden).getVisibility());
        ImageView view = page.findViewById(id);
        assertEquals(View.VISIBLE, view.getVisibility());
        assertNotNull(view.getDrawable());
        return view;
    }

    /**
     * There are 11 dots; only the current page's dot uses colorDots2, and all others use
     * colorDots.
     */
    private static void assertDots(Karta karta, int current) {
        LinearLayout dots = karta.findViewById(R.id.slider_dots);
        assertEquals(11, dots.getChildCount());
        for (int i = 0; i < 11; i++) {
            int colour = karta.getColor(i == current ? R.color.colorDots2 : R.color.colorDots);
            assertEquals("dot " + i, colour, ((TextView) dots.getChildAt(i)).getCurrentTextColor());
        }
    }

    @Test
    public void mapCardShowsElevenPagesWithDotsFollowingThePage() {
        Karta karta = open();
        assertEquals(11, ((ViewPager) karta.findViewById(R.id.kartalar_pager)).getAdapter().getCount());
        assertDots(karta, 0);
        page(karta, 6);
        assertDots(karta, 6);
        page(karta, 10);
        assertDots(karta, 10);
    }

    @Test
    public void gifPagesUseGifViewAndOthersAZoomablePhotoView() {
        Karta karta = open();
        ImageView photo = shown(page(karta, 0), R.id.dialogImageView, R.id.dialogImageViewGif);
        assertEquals(R.drawable.page01, shadowOf(photo.getDrawable()).getCreatedFromResId());
        // The photo view's touch listener is a PhotoViewAttacher whose maximum scale is 10.
        assertEquals(10f, ((PhotoViewAttacher) shadowOf(photo).getOnTouchListener()).getMaximumScale(), 0f);
        ImageView gif = shown(page(karta, 3), R.id.dialogImageViewGif, R.id.dialogImageView);
        assertEquals(R.drawable.page04, shadowOf(gif.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void doubleTapsZoomThePictureAsDrawnAndBack() {
        ImageView photo = shown(page(open(), 0), R.id.dialogImageView, R.id.dialogImageViewGif);
        // fitted is the scale the picture starts at, and each zoom step is measured against it.
        float fitted = drawnScale(photo);
        assertTrue(fitted > 0);
        doubleTap(photo);
        // Each double tap moves to the next step: 1.75 times fitted, then 10 times, then back to
        // fitted, each within 1%.
        assertEquals(1.75f * fitted, drawnScale(photo), 0.01f * fitted);
        doubleTap(photo);
        assertEquals(10f * fitted, drawnScale(photo), 0.01f * fitted);
        doubleTap(photo);
        assertEquals(fitted, drawnScale(photo), 0.01f * fitted);
    }

    /** How much larger than its own pixels the picture is drawn. */
    private static float drawnScale(ImageView view) {
        float[] values = new float[9];
        view.getImageMatrix().getValues(values);
        // Only the horizontal scale of the image matrix is read.
        return values[Matrix.MSCALE_X];
    }

    /**
     * Sends two tap pairs at the view's centre. The first pair has down time t and the second t +
     * 100, with events at t, t + 50, t + 100 and t + 150. The looper then runs for a second so any
     * posted zoom steps finish before the scale is read.
     */
    private static void doubleTap(View view) {
        float x = view.getWidth() / 2f;
        float y = view.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP, MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP};
        for (int i = 0; i < actions.length; i++) {
            long down = i < 2 ? t : t + 100;
            view.dispatchTouchEvent(MotionEvent.obtain(down, t + 50 * i, actions[i], x, y, 0));
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    @Test
    public void russianShowsRussianMapPages() {
        // The language is stored before the screen opens, so page 8 loads page15_1 instead of its
        // usual picture.
        new LanguagePrefs(RuntimeEnvironment.getApplication()).setLanguage("ru");
        ImageView photo = shown(page(open(), 8), R.id.dialogImageView, R.id.dialogImageViewGif);
        assertEquals(R.drawable.page15_1, shadowOf(photo.getDrawable()).getCreatedFromResId());
    }
}
