/*
 * Fills the hurricane tracker card from the storm list saved on the first stored location. For
 * subscribers, it measures each storm's distance in whole kilometres from the location at
 * options.locationIndex and sorts the list with DistanceComparator. It then inflates one row per
 * storm showing name, category label, distance, a details button and an animated icon. A null or
 * empty list shows the no-data panel instead, and non-subscribers only get a click handler on the
 * try-for-free button. The distances written into each item are read back by the row loop, so the
 * measuring pass must run before rows are built.
 */
package app.core;

import android.annotation.SuppressLint;
import android.graphics.drawable.Animatable;
import android.location.Location;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalrotra.digitalclockweather.R;
import com.google.android.gms.maps.model.LatLng;

import java.util.Collections;

public final class HurricaneCard extends BaseCard {
  HurricaneCard(ImageOptions options, View rootView) {
    super(options, rootView);
  }

  /**
   * Returns the straight-line distance in metres between two points by copying each coordinate
   * pair into an android.location.Location and calling distanceTo; the "gps" provider string only
   * labels the objects and does not affect the result.
   */
  public static float distanceMeters(LatLng latLng1, LatLng latLng2) {
    Location loc1 = new Location("gps");
    Location loc2 = new Location("gps");
    loc1.setLatitude(latLng1.latitude);
    loc1.setLongitude(latLng1.longitude);
    loc2.setLatitude(latLng2.latitude);
    loc2.setLongitude(latLng2.longitude);
    return loc1.distanceTo(loc2);
  }

  /**
   * SetTextI18n is suppressed because the distance text is set from a formatted string and from an
   * empty literal.
   */
  @SuppressLint("SetTextI18n")
  final void populateTrackerData() {
    // Stops when there is no activity or it is finishing, since the code below needs it for the
    // inflater, strings and resources.
    if (options.activity == null || options.activity.isFinishing()) {
      return;
    }

    if (AppUtils.hasSubscription()) {
      setupLayout(R.id.hurricaneTrackerLayout);

      // The no-data panel starts hidden and is shown again only when the storm list turns out to
      // be empty.
      rootView.findViewById(R.id.htr_no_data_panel).setVisibility(View.GONE);

      TextView title = rootView.findViewById(R.id.htr_title);
      title.setTypeface(options.primaryTypeface);
      title.setTextColor(options.transformer.textColor);

      // Storm data is always read from location 0, while distances are measured from
      // options.locationIndex.
      WeatherData2 l =
          LocationRepository.getInstance(rootView.getContext())
              .getLocation(0);

      // storm tracker data of the first location
      SerializableList tracker = l.tropicalCyclonesData;

      // A null list, null items and zero items all lead to the same result: only the no-data
      // panel, and no rows.
      if (tracker == null
          || tracker.items == null
          || ((tracker.items).isEmpty())) {

        rootView.findViewById(R.id.htr_no_data_panel).setVisibility(View.VISIBLE);

      } else {
        // compute the distance to each storm and sort by it
        try {
          // The reference point for distances is read from the location selected by
          // options.locationIndex, which may differ from location 0 that supplied the storms.
          LatLng userLocation =
              new LatLng(
                  LocationRepository.getInstance(options.activity).getLocation(options.locationIndex).latitude,
                  LocationRepository.getInstance(options.activity).getLocation(options.locationIndex).longitude);

          for (Object item : tracker.items) {
            SavedWeatherData wf = (SavedWeatherData) item;

            LatLng stormLocation =
                new LatLng(wf.currentWeather.latitude, wf.currentWeather.longitude);

            // Metres are divided by 1000 and cast to long, so the fraction is dropped: 12,850 m
            // becomes 12 km. The value is stored on the item itself and later drives both the sort
            // and the displayed text.
            wf.currentWeather.distance =
                (long) (distanceMeters(userLocation, stormLocation) / 1000);
          }

          // Any exception in the measuring pass or the sort, such as an item that is not
          // SavedWeatherData or lacks currentWeather, is printed and ignored. Rows are then built
          // from the list in whatever order it was left.
          Collections.sort(tracker.items, new DistanceComparator());
        } catch (Exception e) {
          e.printStackTrace();
        }

        LayoutInflater inflater = options.activity.getLayoutInflater();
        LinearLayout supportedLocations = rootView.findViewById(R.id.ht_data_container);
        LinearLayout.LayoutParams params =
            new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);

        // Rows are added in list order, so after a successful sort the on-screen order follows
        // DistanceComparator.
        for (int stormIndex = 0; stormIndex < tracker.items.size(); stormIndex++) {
          SavedWeatherData wf = (SavedWeatherData) tracker.items.get(stormIndex);

          // create layout
          View childLayout =
              inflater.inflate(R.layout.wcvi_hurricane_tracker_record, supportedLocations, false);
          // Each inflated row gets a freshly generated id, so repeated copies of the same layout
          // do not share one id inside the container.
          childLayout.setId(View.generateViewId());
          childLayout.setLayoutParams(params);

          final TextView stormName = childLayout.findViewById(R.id.htr_name);
          final TextView stormCategory = childLayout.findViewById(R.id.htr_category);
          final TextView stormDistance = childLayout.findViewById(R.id.htr_distance);
          final ImageView stormIcon = childLayout.findViewById(R.id.htr_icon);
          final Button btnMore = childLayout.findViewById(R.id.htr_btn_more);

          // populate layout
          stormName.setText(wf.locationName);

          // The category code comes from the item's timeZoneId field. A code not listed in the
          // switch is shown as-is, so "XX" stays "XX".
          String status = wf.timeZoneId;
          String category = status;

          switch (status) {
            case "H1":
              category = options.activity.getString(R.string.storm_category_hurricane_1);
              break;
            case "H2":
              category = options.activity.getString(R.string.storm_category_hurricane_2);
              break;
            case "H3":
              category = options.activity.getString(R.string.storm_category_hurricane_3);
              break;
            case "H4":
              category = options.activity.getString(R.string.storm_category_hurricane_4);
              break;
            case "H5":
              category = options.activity.getString(R.string.storm_category_hurricane_5);
              break;
            case "TD":
              category = options.activity.getString(R.string.storm_category_tropical_depression);
              break;
            case "TS":
              category = options.activity.getString(R.string.storm_category_tropical_storm);
              break;
            case "LO":
              category = options.activity.getString(R.string.storm_category_low_pressure_system);
              break;
            case "WV":
              category = options.activity.getString(R.string.storm_category_tropical_wave);
              break;
            case "TY":
              category = options.activity.getString(R.string.storm_category_typhoon);
              break;
            case "STY":
              category = options.activity.getString(R.string.storm_category_super_typhoon);
              break;
          }

          stormCategory.setText(category);

          // A storm that was never measured, with no currentWeather or no distance, shows blank
          // distance text instead of a number.
          if (wf.currentWeather == null || wf.currentWeather.distance == null) {
            stormDistance.setText("");
          } else {
            // With distanceUnit 3, the stored kilometres are divided by 1.60934 and truncated to
            // int for the miles string, so 100 km shows as 62. Any other unit value shows the
            // kilometre figure unchanged.
            if (options.distanceUnit == 3) {
              stormDistance.setText(
                  String.format(
                      options.activity.getResources().getString(R.string.distance_miles_away),
                      String.valueOf((int) (wf.currentWeather.distance / 1.60934))));
            } else {
              stormDistance.setText(
                  String.format(
                      options.activity.getResources().getString(R.string.distance_kilometers_away),
                      String.valueOf(wf.currentWeather.distance)));
            }
          }

          // listen to clicks
          final int sIndex = stormIndex;
          // The handler gets the row's index in the list as it stands after sorting, so it lines
          // up with the order of the rows on screen.
          btnMore.setOnClickListener(
              new ClickHandler2(sIndex, 0, this));

          // start icon animation
          stormIcon.setImageResource(R.drawable.ic_tropical_cyclone_ani);
          // Stopping a running animation before calling start makes the icon restart from its
          // first frame; drawables that are not Animatable stay static.
          if (stormIcon.getDrawable() instanceof Animatable) {
            Animatable animatable = (Animatable) stormIcon.getDrawable();
            if (animatable.isRunning()) {
              animatable.stop();
            }
            animatable.start();
          }

          // Rows were inflated with attachToRoot false, so the params set above apply when each
          // row is attached here.
          supportedLocations.addView(childLayout);
        }
      }
    } else {

      if (options.activity == null || options.activity.isFinishing()) {
        return;
      }

      LinearLayout btnTryForFree = rootView.findViewById(R.id.hurricaneTrackerTryForFree);
      // The try-for-free button is optional in the layout, so a missing view is skipped rather
      // than dereferenced.
      if (btnTryForFree != null) {
        btnTryForFree.setOnClickListener(
            new ClickDispatcher3(
                this,
                3));
      }
    }
  }
}
