/*
 * Robolectric tests for the home screen's image slider. A helper server is started as a separate
 * Java process on a fixed local port, serving copies of the app's page PNGs and a list that pairs
 * each file with a link. The tests check that the slider loads the slides, advances one page per
 * looper tick with wrap-around, and that clicking a slide opens its link. Without a server the
 * slider keeps no adapter.
 */
package com.gardevan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import androidx.viewpager.widget.ViewPager;

import java.io.File;
import java.net.Socket;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.time.Duration;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SliderTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    /**
     * The helper server process, destroyed after each test so the port is free for the next.
     */
    private Process server;

    @After
    public void stopServer() {
        if (server != null) {
            server.destroy();
        }
    }

    private void serve(String... slides) throws Exception {
        StringBuilder list = new StringBuilder();
        for (int i = 0; i < slides.length; i++) {
            // Slide i is served as s<i>.png, a copy of drawable page0<i+1>.png, with a list line
            // such as "s0.png" followed by its link.
            Files.copy(Paths.get("src/main/res/drawable/page0" + (i + 1) + ".png"),
                    folder.getRoot().toPath().resolve("s" + i + ".png"), StandardCopyOption.REPLACE_EXISTING);
            list.append("s").append(i).append(".png ").append(slides[i]).append('\n');
        }
        Files.writeString(folder.getRoot().toPath().resolve("slides.txt"), list);
        File log = folder.newFile("log");
        // The server gets the port and the folder; its output goes to a log file read for the
        // start banner.
        server = new ProcessBuilder("java", "stubs/SliderServer.java", "18765", folder.getRoot().getPath())
                .redirectErrorStream(true).redirectOutput(log).start();
        // Polls every 100 ms for up to 15 s until a socket connects and the log starts with the
        // banner.
        for (long end = System.currentTimeMillis() + 15000; ; Thread.sleep(100)) {
            try (Socket s = new Socket("127.0.0.1", 18765)) {
                if (Files.readString(log.toPath()).startsWith("Slider server on")) {
                    return;
                }
            } catch (java.io.IOException e) {
                // not listening yet
            }
            // Fails at once if the process died, with the log as message.
            assertTrue("slider server did not start: " + Files.readString(log.toPath()),
                    server.isAlive() && System.currentTimeMillis() < end);
        }
    }

    private static ViewPager slider(MainActivity home, int tries) throws InterruptedException {
        ViewPager slider = home.findViewById(R.id.fab);
        // Loading happens outside the main looper, so each try idles the looper and lets 50 ms of
        // real time pass.
        for (int i = 0; i < tries && slider.getAdapter() == null; i++) {
            Screens.idle();
            Thread.sleep(50);
        }
        return slider;
    }

    /**
     * Advances the looper clock 4 s, one automatic slide change per tick.
     */
    private static void tick() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(4000));
    }

    @Test
    public void sliderShowsTheServedSlidesInTurnAndOpensTheirLinks() throws Exception {
        String[] links = {"https://a.example/1", "https://b.example/2", "https://c.example/3"};
        serve(links);
        MainActivity home = Screens.open(MainActivity.class, new Intent());
        ViewPager slider = slider(home, 100);
        assertNotNull(slider.getAdapter());
        assertEquals(3, slider.getAdapter().getCount());
        tick(); // the first tick after loading re-selects page 0: only later ticks are checked
        for (int i = 0, last = slider.getCurrentItem(); i < 3; i++, last = slider.getCurrentItem()) {
            tick();
            // Pages advance by one and wrap, so after page 2 comes page 0.
            assertEquals((last + 1) % 3, slider.getCurrentItem());
        }
        for (int p = 0; p < 2; p++, tick()) {
            int shown = slider.getCurrentItem();
            // Clicking the shown slide starts an ACTION_VIEW intent with that slide's link; the
            // loop's tick moves on to the next slide.
            Screens.page(slider, shown).performClick();
            Intent view = shadowOf(home).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, view.getAction());
            assertEquals(links[shown], view.getDataString());
        }
    }

    @Test
    public void withoutServerHomeOpensWithEmptySlider() throws Exception {
        // No server listens, so loading fails and the slider stays empty at position 0.
        MainActivity home = Screens.open(MainActivity.class, new Intent());
        ViewPager slider = slider(home, 10);
        tick();
        tick();
        assertNull(slider.getAdapter());
        assertEquals(0, slider.getCurrentItem());
    }
}
