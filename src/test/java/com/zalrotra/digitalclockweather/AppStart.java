package com.zalrotra.digitalclockweather;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

/**
 * The README's start command: launches LauncherActivity under Robolectric (the host), follows each
 * intent it starts, and prints the activity then shown and the texts visible on it. Surefire leaves it
 * out of the test run; the start command names it with -Dtest.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {
    @Test
    @SuppressWarnings("unchecked")
    public void start() throws Exception {
        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName("com.zalrotra.digitalclockweather.LauncherActivity");
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        Activity shown = null;
        for (int hops = 0; cls != null && hops < 5; hops++) {
            shown = Robolectric.buildActivity(cls, intent).setup().get();
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            intent = Shadows.shadowOf(shown).getNextStartedActivity();
            System.out.println("started: " + shown.getClass().getName() + (shown.isFinishing() ? " (finished)" : ""));
            cls = intent == null ? null : (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        }
        System.out.println("shown: " + shown.getClass().getName());
        printTexts(shown.getWindow().getDecorView());
    }

    private static void printTexts(View view) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  text: " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) printTexts(group.getChildAt(i));
        }
    }
}
