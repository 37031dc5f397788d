/*
 * Exercises FocusListeners on real, focusable Buttons inside a Robolectric activity. The default
 * listener animates a focused view to 1.1 scale and raises it by 8 dp, and reverses this on losing
 * focus; tests advance the main looper to let those animations finish. A static suppress flag
 * makes the change apply at once for the current focus jump only. FocusChangeListener also shows a
 * navigation container while one of its items has focus and hides it again when focus leaves.
 */
package com.valsatec.go90.enterprise.util;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class FocusListenersTest {

    private Activity activity;
    private LinearLayout root;

    @Before
    public void setUp() {
        // setup() takes the activity through its lifecycle, so views added later are attached to a
        // window and can take focus.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        root = new LinearLayout(activity);
        activity.setContentView(root);
    }

    private Button addButton(LinearLayout parent) {
        Button button = new Button(activity);
        button.setFocusable(true);
        // Without this, requestFocus does nothing while the window is in touch mode.
        button.setFocusableInTouchMode(true);
        parent.addView(button);
        return button;
    }

    private static void runAnimations() {
        // Idles the main looper for a simulated second, so pending animation frames run and views
        // reach their end values.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    @Test
    @Config(qualifiers = "xhdpi")
    public void focusedViewGrowsAndRisesOverTheAnimation() {
        Button button = addButton(root);
        View.OnFocusChangeListener listener = new FocusListeners.DefaultFocusChangeListener();

        listener.onFocusChange(button, true);
        // Straight after the callback nothing has moved, which shows that the change is animated
        // and not set directly.
        assertEquals(1f, button.getScaleX(), 0.001f);
        runAnimations();
        assertEquals(1.1f, button.getScaleX(), 0.001f);
        assertEquals(1.1f, button.getScaleY(), 0.001f);
        // 8 dp at xhdpi.
        assertEquals(16f, button.getTranslationZ(), 0.001f);

        listener.onFocusChange(button, false);
        runAnimations();
        assertEquals(1f, button.getScaleX(), 0.001f);
        assertEquals(1f, button.getScaleY(), 0.001f);
        // On losing focus, all three properties animate back to their resting values.
        assertEquals(0f, button.getTranslationZ(), 0.001f);
    }

    @Test
    public void suppressedAnimationAppliesAtOnceForTheCurrentJumpOnly() {
        Button button = addButton(root);
        View.OnFocusChangeListener listener = new FocusListeners.DefaultFocusChangeListener();

        // A pager jumps to a page without scrolling.
        FocusListeners.DefaultFocusChangeListener.setSuppressAnimation(true);
        listener.onFocusChange(button, true);
        // The end values are present with no looper time run at all.
        assertEquals(1.1f, button.getScaleX(), 0.001f);
        assertEquals(1.1f, button.getScaleY(), 0.001f);

        // Once the jump's task is done, focus changes animate again.
        shadowOf(Looper.getMainLooper()).idle();
        listener.onFocusChange(button, false);
        // After idle() has run the task that clears the flag, the scale is still 1.1 here. This
        // proves the next change is animated again.
        assertEquals(1.1f, button.getScaleX(), 0.001f);
        runAnimations();
        assertEquals(1f, button.getScaleX(), 0.001f);
    }

    @Test
    public void topNavigationShowsWhileOneOfItsItemsHasFocus() {
        LinearLayout topNav = new LinearLayout(activity);
        root.addView(topNav);
        Button home = addButton(topNav);
        Button info = addButton(topNav);
        Button content = addButton(root);
        // One listener is shared by both navigation items and is given the container to show and
        // hide.
        View.OnFocusChangeListener listener = new FocusListeners.FocusChangeListener(topNav, null, 300);
        home.setOnFocusChangeListener(listener);
        info.setOnFocusChangeListener(listener);

        // The menu key opens the navigation transparent and focuses its first item.
        topNav.setAlpha(0f);
        home.requestFocus();
        runAnimations();
        // Focus on the first item shows the container and fades it up from 0 to full alpha, while
        // the item itself also grows.
        assertEquals(View.VISIBLE, topNav.getVisibility());
        assertEquals(1f, topNav.getAlpha(), 0.001f);
        assertEquals(1.1f, home.getScaleX(), 0.001f);

        // Moving along the navigation keeps it open.
        info.requestFocus();
        runAnimations();
        assertEquals(View.VISIBLE, topNav.getVisibility());
        assertEquals(1f, topNav.getAlpha(), 0.001f);
        // The item that lost focus shrinks back, while the container stays open.
        assertEquals(1f, home.getScaleX(), 0.001f);

        // Leaving it fades it out of the layout, whole again for the next opening.
        content.requestFocus();
        runAnimations();
        assertEquals(View.GONE, topNav.getVisibility());
        // The container is gone from the layout, yet its alpha is back at 1, so the next opening
        // does not start invisible by accident.
        assertEquals(1f, topNav.getAlpha(), 0.001f);
    }
}
