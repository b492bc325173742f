package com.gardevan;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.viewpager.widget.ViewPager;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;

/**
 * What the screen tests share: starting screens as the app does, the main looper, menus, dialogs
 * and the pager's pages.
 */
final class Screens {
    private Screens() {
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static <T extends Activity> T open(Class<T> screen, Intent intent) {
        T activity = Robolectric.buildActivity(screen, intent).setup().get();
        idle();
        return activity;
    }

    /** Opens the screen that {@code from} started last, with the intent it started it with. */
    @SuppressWarnings("unchecked")
    static <T extends Activity> T next(Activity from, Class<T> expected) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        if (intent == null || !expected.getName().equals(intent.getComponent().getClassName())) {
            throw new AssertionError("expected " + expected.getSimpleName() + " to start, got " + intent);
        }
        return open(expected, intent);
    }

    static void menu(Activity activity, int itemId) {
        shadowOf(activity).clickMenuItem(itemId);
        idle();
    }

    static AlertDialog dialog() {
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    /** Presses a button of the dialog shown last, e.g. AlertDialog.BUTTON_POSITIVE. */
    static void press(int which) {
        dialog().getButton(which).performClick();
        idle();
    }

    /** The page view that the pager holds for a position, or null when it holds none. */
    static View page(ViewPager pager, int position) {
        try {
            Field field = ViewPager.LayoutParams.class.getDeclaredField("position");
            field.setAccessible(true);
            for (int i = 0; i < pager.getChildCount(); i++) {
                View child = pager.getChildAt(i);
                ViewPager.LayoutParams params = (ViewPager.LayoutParams) child.getLayoutParams();
                if (!params.isDecor && field.getInt(params) == position) {
                    return child;
                }
            }
            return null;
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }
}
