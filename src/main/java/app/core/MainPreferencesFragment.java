/*
 * Runs the top-level settings screen. onCreate inflates the main preference XML, titles the
 * toolbar, wires the About entry and shows the installed version name as a summary. It also drops
 * the share and rate entries when the installer package name begins with "com.amazon". Taps on
 * category entries reach onPreferenceTreeClick, which swaps the matching sub-screen into the
 * container through the parent fragment manager and records a back-stack entry, so Back returns
 * here. The manage-subscriptions entry instead opens the Google Play subscriptions page through a
 * view intent.
 */
package app.core;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.preference.Preference;
import androidx.preference.PreferenceScreen;

import com.zalrotra.digitalclockweather.About;
import com.zalrotra.digitalclockweather.R;
import com.zalrotra.digitalclockweather.preferences.PreferencesFragmentBase;
import com.zalrotra.digitalclockweather.preferences.PreferencesFragmentAdvanced;
import com.zalrotra.digitalclockweather.preferences.PreferencesFragmentAppearance;
import com.zalrotra.digitalclockweather.preferences.PreferencesFragmentNotifications;
import com.zalrotra.digitalclockweather.preferences.PreferencesFragmentTimeAndDate;
import com.zalrotra.digitalclockweather.preferences.PreferencesFragmentUnits;
import com.zalrotra.digitalclockweather.preferences.PreferencesFragmentWeatherAndLocation;

public class MainPreferencesFragment extends PreferencesFragmentBase
    implements
        Preference.OnPreferenceClickListener,
        Preference.OnPreferenceChangeListener {

  @Override
  public final void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Preferences must be added before any findPreference call below, which would otherwise find
    // nothing.
    addPreferencesFromResource(R.xml.preferences_main);
    setToolbarTitle(getResources().getString(R.string.settings_category));
    Preference myPref = findPreference("settingsAbout");
    // Registers this fragment so About taps are handled in onPreferenceClick; the preference is
    // expected to exist in the XML.
    myPref.setOnPreferenceClickListener(this);

    Preference pref = findPreference("settingsAppVersion");
    if (pref != null) {
      Context context = getActivity();
      // This fallback is shown if the package lookup throws; a successful lookup replaces it with
      // the manifest versionName.
      String version = "0.01";
      try {
        version =
            context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
      } catch (Exception e) {
      }
      pref.setSummary(version);
    }

    // hide share and rate options for amazon installs
    if (getActivity() != null) {
      boolean amazon = false;
      Context context = getActivity();
      // PackageManager gives null for the installer when no store recorded the install, which
      // makes the Amazon check below false. Otherwise the name is lowercased so the prefix match
      // ignores case.
      String installer =
          context.getPackageManager().getInstallerPackageName(context.getPackageName()) != null
              ? context
                  .getPackageManager()
                  .getInstallerPackageName(context.getPackageName())
                  .toLowerCase()
              : null;
      amazon = installer != null && installer.startsWith("com.amazon");
      if (amazon) {
        // A missing category or entry only prints a stack trace, and the rest of the screen still
        // loads.
        try {
          PreferenceScreen screen = (PreferenceScreen) findPreference("informationCategory");
          screen.removePreference(findPreference("settingsShare"));
          screen.removePreference(findPreference("settingsRateWidget"));
        } catch (Exception e) {
          e.printStackTrace();
        }
      }
    }
  }

  @Override
  public final void onDestroy() {
    super.onDestroy();
  }

  @Override
  public final boolean onPreferenceClick(Preference prefs) {
    if (prefs.getKey().equals("settingsAbout")) {
      try {
        // About opens as a separate activity; if it fails to start, the error is printed and the
        // screen stays as it is.
        startActivity(new Intent(this.getActivity(), About.class));
      } catch (Exception e) {
        e.printStackTrace();
      }
    }

    // Returning false leaves the click unconsumed, so the framework goes on to
    // onPreferenceTreeClick, where the About key matches no branch.
    return false;
  }

  @Override
  public final boolean onPreferenceTreeClick(Preference prefs) {
    // Without a fragment manager or a live activity there is no navigation, and false leaves the
    // click unhandled.
    if (getParentFragmentManager() == null) {
      return false;
    }
    if (getActivity() == null || getActivity().isFinishing()) {
      return false;
    }
    // Keys are compared with string resources, so each key in the preference XML must equal the
    // text of the matching prefs_ resource.
    if (prefs.getKey().equals(getActivity().getResources().getString(R.string.prefs_units))) {
      Fragment fragment = new PreferencesFragmentUnits();
      // replace swaps out this screen, and the back-stack entry is named with the sub-screen's
      // title string.
      getParentFragmentManager()
          .beginTransaction()
          .replace(com.google.android.material.R.id.container, fragment)
          .addToBackStack(getResources().getString(R.string.setup_units))
          .commit();
      return true;
    } else if (prefs
        .getKey()
        .equals(getActivity().getResources().getString(R.string.prefs_appearance))) {
      Fragment fragment = new PreferencesFragmentAppearance();
      getParentFragmentManager()
          .beginTransaction()
          .replace(com.google.android.material.R.id.container, fragment)
          .addToBackStack(getResources().getString(R.string.appearance_settings))
          .commit();
      return true;
    } else if (prefs
        .getKey()
        .equals(getActivity().getResources().getString(R.string.prefs_timedate))) {
      Fragment fragment = new PreferencesFragmentTimeAndDate();
      getParentFragmentManager()
          .beginTransaction()
          .replace(com.google.android.material.R.id.container, fragment)
          .addToBackStack(getResources().getString(R.string.clock_settings))
          .commit();
      return true;
    } else if (prefs
        .getKey()
        .equals(getActivity().getResources().getString(R.string.prefs_weatherlocation))) {
      Fragment fragment = new PreferencesFragmentWeatherAndLocation();
      getParentFragmentManager()
          .beginTransaction()
          .replace(com.google.android.material.R.id.container, fragment)
          .addToBackStack(getResources().getString(R.string.weather_settings))
          .commit();
      return true;
    } else if (prefs
        .getKey()
        .equals(getActivity().getResources().getString(R.string.prefs_notifications))) {
      Fragment fragment = new PreferencesFragmentNotifications();
      getParentFragmentManager()
          .beginTransaction()
          .replace(com.google.android.material.R.id.container, fragment)
          .addToBackStack(getResources().getString(R.string.notification_settings))
          .commit();
      return true;
    } else if (prefs
        .getKey()
        .equals(getActivity().getResources().getString(R.string.prefs_manage_subscriptions))) {
      // The subscription page opens through an ACTION_VIEW intent. If no app can show it, a short
      // message appears and the click still counts as handled.
      Context context = getContext();
      try {
        Uri uri = Uri.parse("https://play.google.com/store/account/subscriptions");
        context.startActivity(new Intent(Intent.ACTION_VIEW, uri));
      } catch (ActivityNotFoundException e0) {
        AppLogger.showMessage(context, "Cannot open browser");
        e0.printStackTrace();
      }
      return true;
    } else if (prefs
        .getKey()
        .equals(getActivity().getResources().getString(R.string.prefs_advanced))) {
      Fragment fragment = new PreferencesFragmentAdvanced();
      getParentFragmentManager()
          .beginTransaction()
          .replace(com.google.android.material.R.id.container, fragment)
          .addToBackStack(getResources().getString(R.string.advanced_settings))
          .commit();
      return true;
    } else {
      // Unknown keys return false, so the click is not treated as handled here.
      return false;
    }
  }

  @Override
  public final boolean onPreferenceChange(Preference p, Object o) {
    // Returning false tells the framework not to store the new value for any preference that
    // reports changes to this listener.
    return false;
  }
}
