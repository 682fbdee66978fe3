/*
 * Sets up the toolbar with an up arrow and, on a first start, shows MainPreferencesFragment in the
 * container. The title follows the back stack: the listener shows the name of the top entry, or
 * the settings title when the stack is empty.
 */
package com.zalrotra.digitalclockweather.preferences;

import android.app.Activity;
import android.os.Bundle;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentManager;

import com.zalrotra.digitalclockweather.R;

import app.core.MainPreferencesFragment;
import app.core.ToolbarActivity;

/**
 * The settings screen. It hosts MainPreferencesFragment, which pushes each section onto the back
 * stack under the section's title. The launching intent is returned with RESULT_OK however the
 * screen is left, so the forecast screen can match its request code ("result_code" 113).
 */
public class PreferencesActivity extends ToolbarActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.settings);
        // The toolbar that initToolbar returns is kept so that its navigation click can be
        // replaced.
        Toolbar toolbar = initToolbar();
        setDisplayHomeAsUp(true);
        setTitle2(getString(R.string.settings_category));
        // Up goes back one section, like Back; from the main list it leaves the screen.
        toolbar.setNavigationOnClickListener(v -> getOnBackPressedDispatcher().onBackPressed());
        setResult(Activity.RESULT_OK, getIntent());

        final FragmentManager fragmentManager = getSupportFragmentManager();
        // A section's title is set only when its fragment is created; after Back the title of the
        // section shown again is the name of its back-stack entry.
        fragmentManager.addOnBackStackChangedListener(() -> {
            // For example, with two sections pushed the count is 2, and the title becomes the name
            // of entry 1.
            int count = fragmentManager.getBackStackEntryCount();
            setTitle2(count == 0 ? getString(R.string.settings_category)
                    : fragmentManager.getBackStackEntryAt(count - 1).getName());
        });
        // After a recreation the fragment manager restores the shown section itself.
        if (savedInstanceState == null) {
            // replace clears anything already in the container before the main list is put there.
            fragmentManager.beginTransaction()
                    .replace(R.id.container, new MainPreferencesFragment())
                    .commit();
        }
    }
}
