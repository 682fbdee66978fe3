/*
 * Links the navigation drawer to the toolbar's toggle icon. The base class receives the two string
 * resources as the open and close descriptions.
 */
package com.zalrotra.weatherinterface;

import android.app.Activity;
import android.view.View;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;

import com.zalrotra.digitalclockweather.R;

final class DrawerToggle extends ActionBarDrawerToggle {
    DrawerToggle(Activity activity, DrawerLayout drawerLayout, Toolbar toolbar) {
        super(activity, drawerLayout, toolbar, R.string.drawer_open, R.string.drawer_close);
    }

    /**
     * Both overrides only call the base class, so the icon and drawer state behave exactly as
     * ActionBarDrawerToggle handles them.
     */
    @Override // androidx.appcompat.app.ActionBarDrawerToggle, androidx.drawerlayout.widget.DrawerLayout.DrawerListener
    public final void onDrawerClosed(View view) {
        super.onDrawerClosed(view);
    }

    @Override // androidx.appcompat.app.ActionBarDrawerToggle, androidx.drawerlayout.widget.DrawerLayout.DrawerListener
    public final void onDrawerOpened(View view) {
        super.onDrawerOpened(view);
    }
}
