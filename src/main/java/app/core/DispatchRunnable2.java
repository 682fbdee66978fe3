/*
 * Packs a case number and two untyped arguments so that one Runnable class can carry many
 * different deferred calls. run() switches on the case number, casts the two arguments to the
 * types that case expects and does that case's work. Most cases pass the pair to a static method.
 * Case 2 fills the location screen of MyLocationActivity from a list of Address results, case 4
 * saves app events under a crash guard and case 8 ends a scheduled job. All three fields are
 * final, so the object can be built on one thread and run later on another.
 */
package app.core;

import android.app.job.JobParameters;
import android.app.job.JobService;
import android.view.View;

import com.amazon.device.ads.DTBMetricsProcessor;
import com.zalrotra.weatherinterface.MyLocationActivity;
import com.facebook.AccessToken;
import com.google.android.datatransport.runtime.scheduling.jobscheduling.JobInfoSchedulerService;
import com.yandex.mobile.ads.common.AdImpressionData;
import com.yandex.mobile.ads.common.AdRequestError;
import com.yandex.mobile.ads.nativeads.NativeAd;

import java.util.List;

public final class DispatchRunnable2 implements java.lang.Runnable {
    /**
     * Selects the branch of run(). The values 0 to 12 pick specific cases, and any other value
     * falls to the default case.
     */
    public final int type;
    /**
     * The expected type of this argument depends on type. In case 2 it is the address list, in
     * case 5 a View and in case 6 the code id string. A wrong pairing only fails when run() casts
     * it, with a ClassCastException.
     */
    public final java.lang.Object first;
    public final java.lang.Object second;

    /**
     * The case number comes last in the argument order, and callers must pair the two arguments
     * with the case that number selects.
     */
    public DispatchRunnable2(java.lang.Object first, java.lang.Object second, int type) {
        this.type = type;
        this.first = first;
        this.second = second;
    }

    @Override // java.lang.Runnable
    public final void run() {
        // Every branch returns right after its work, so no case falls through into the next.
        switch (this.type) {
            case 0:
                Dispatcher.runTask((Dispatcher) this.first, (DispatchTask) this.second);
                return;
            case 1:
                DTBMetricsProcessor.b((DTBMetricsProcessor) this.first, (List) this.second);
                return;
            case 2:
                // A null list makes this whole branch do nothing. The activity is taken from the
                // second argument.
                List addresses = (java.util.List) this.first;
                MyLocationActivity activity = (com.zalrotra.weatherinterface.MyLocationActivity) this.second;
                Intrinsics.checkNotNullParameter(activity, "this$0");
                if (addresses != null) {
                    // Everything that touches the list is inside this try. An empty list makes
                    // get(0) throw IndexOutOfBoundsException, and that or any other exception ends
                    // the update after printing the stack trace, leaving the views as far as they
                    // got.
                    try {
                        // The autocomplete and map are refreshed from the last stored location
                        // before any text view, so they still update if the address text later
                        // fails.
                        com.zalrotra.weatherinterface.MyLocationActivity.setupAutoComplete(activity, com.zalrotra.weatherinterface.MyLocationActivity.getLastLocation());
                        com.zalrotra.weatherinterface.MyLocationActivity.showLocationOnMap(com.zalrotra.weatherinterface.MyLocationActivity.getLastLocation(), com.zalrotra.weatherinterface.MyLocationActivity.getMap(activity));
                        // Accumulates the details line. The blocks below append admin area,
                        // locality, postal code and country in that order, each trimmed and each
                        // skipped when LocaleUtils.isEmpty reports it empty. The separator is
                        // dropped while the string is still empty, so there is no leading comma:
                        // admin area "Ontario", locality "Toronto", no postal code and country
                        // "Canada" give "Ontario, Toronto, Canada".
                        String geocodeStr = "";
                        // Prefer the first address line; otherwise join all address lines
                        if (((android.location.Address) addresses.get(0)).getAddressLine(0) != null && !Intrinsics.areEqual(((android.location.Address) addresses.get(0)).getAddressLine(0).trim(), "")) {
                            // In this branch the address view is made visible (0 is View.VISIBLE)
                            // and shows the raw first line. The details line is built only from
                            // the structured fields.
                            android.widget.TextView addressView = com.zalrotra.weatherinterface.MyLocationActivity.getAddressText(activity);
                            Intrinsics.checkNotNull(addressView);
                            addressView.setVisibility(0);
                            android.widget.TextView addressTextView = com.zalrotra.weatherinterface.MyLocationActivity.getAddressText(activity);
                            Intrinsics.checkNotNull(addressTextView);
                            addressTextView.setText(((android.location.Address) addresses.get(0)).getAddressLine(0));
                            if (!LocaleUtils.isEmpty(((android.location.Address) addresses.get(0)).getAdminArea())) {
                                String adminArea = ((android.location.Address) addresses.get(0)).getAdminArea();
                                Intrinsics.checkNotNullExpressionValue(adminArea, "addresses[0].adminArea");
                                geocodeStr = adminArea.trim();
                            }
                            if (!LocaleUtils.isEmpty(((android.location.Address) addresses.get(0)).getLocality())) {
                                java.lang.StringBuilder builder = new java.lang.StringBuilder().append(geocodeStr);
                                String separator = ", ";
                                if (Intrinsics.areEqual(geocodeStr, "")) {
                                    separator = "";
                                }
                                String locality = ((android.location.Address) addresses.get(0)).getLocality();
                                Intrinsics.checkNotNullExpressionValue(locality, "addresses[0].locality");
                                geocodeStr = builder.append(separator).append(locality.trim()).toString();
                            }
                            if (!LocaleUtils.isEmpty(((android.location.Address) addresses.get(0)).getPostalCode())) {
                                java.lang.StringBuilder builder = new java.lang.StringBuilder().append(geocodeStr);
                                String separator = ", ";
                                if (Intrinsics.areEqual(geocodeStr, "")) {
                                    separator = "";
                                }
                                String postalCode = ((android.location.Address) addresses.get(0)).getPostalCode();
                                Intrinsics.checkNotNullExpressionValue(postalCode, "addresses[0].postalCode");
                                geocodeStr = builder.append(separator).append(postalCode.trim()).toString();
                            }
                            if (!LocaleUtils.isEmpty(((android.location.Address) addresses.get(0)).getCountryName())) {
                                java.lang.StringBuilder builder = new java.lang.StringBuilder().append(geocodeStr);
                                String separator = ", ";
                                if (Intrinsics.areEqual(geocodeStr, "")) {
                                    separator = "";
                                }
                                String countryName = ((android.location.Address) addresses.get(0)).getCountryName();
                                Intrinsics.checkNotNullExpressionValue(countryName, "addresses[0].countryName");
                                geocodeStr = builder.append(separator).append(countryName.trim()).toString();
                            }
                            // A details string that is blank after trimming hides the details view
                            // (8 is View.GONE) instead of showing an empty line.
                            if (!Intrinsics.areEqual(geocodeStr.trim(), "")) {
                                android.widget.TextView detailsView = com.zalrotra.weatherinterface.MyLocationActivity.getLocationDetailsText(activity);
                                Intrinsics.checkNotNull(detailsView);
                                detailsView.setText(geocodeStr);
                            } else {
                                android.view.View detailsView = com.zalrotra.weatherinterface.MyLocationActivity.getLocationDetailsText(activity);
                                Intrinsics.checkNotNull(detailsView);
                                detailsView.setVisibility(8);
                            }
                            // Coordinates are shown as "latitude, longitude" using default double
                            // formatting, for example "43.65, -79.38".
                            android.view.View coordinatesView = com.zalrotra.weatherinterface.MyLocationActivity.getCoordinatesText(activity);
                            Intrinsics.checkNotNull(coordinatesView);
                            coordinatesView.setVisibility(0);
                            android.widget.TextView coordinatesTextView = com.zalrotra.weatherinterface.MyLocationActivity.getCoordinatesText(activity);
                            Intrinsics.checkNotNull(coordinatesTextView);
                            coordinatesTextView.setText(((android.location.Address) addresses.get(0)).getLatitude() + ", " + ((android.location.Address) addresses.get(0)).getLongitude());
                            // Returning here skips the fallback below, which runs only when the
                            // first address line is null or blank.
                            return;
                        }
                        // In the fallback the address view is left untouched. The address lines
                        // are each passed through TextHelper.normalize and joined with no
                        // separator, and then the structured fields are appended.
                        int maxAddressLineIndex = ((android.location.Address) addresses.get(0)).getMaxAddressLineIndex();
                        String addressLines = "";
                        for (int i = 0; i < maxAddressLineIndex; i++) {
                            String addressLine = ((android.location.Address) addresses.get(0)).getAddressLine(i);
                            Intrinsics.checkNotNullExpressionValue(addressLine, "addresses[0].getAddressLine(i)");
                            addressLines = addressLines + TextHelper.normalize(addressLine);
                        }
                        geocodeStr = addressLines.trim();
                        // Newlines are turned into ", " by TextHelper.replace only when the joined
                        // lines are non-blank. A blank result stays "", so the blocks below start
                        // without a separator.
                        if (!Intrinsics.areEqual(geocodeStr, "")) {
                            geocodeStr = TextHelper.replace(addressLines, "\n", ", ", false);
                        }
                        if (!LocaleUtils.isEmpty(((android.location.Address) addresses.get(0)).getAdminArea())) {
                            java.lang.StringBuilder builder = new java.lang.StringBuilder().append(geocodeStr);
                            String separator = ", ";
                            if (Intrinsics.areEqual(geocodeStr, "")) {
                                separator = "";
                            }
                            String adminArea = ((android.location.Address) addresses.get(0)).getAdminArea();
                            Intrinsics.checkNotNullExpressionValue(adminArea, "addresses[0].adminArea");
                            geocodeStr = builder.append(separator).append(adminArea.trim()).toString();
                        }
                        if (!LocaleUtils.isEmpty(((android.location.Address) addresses.get(0)).getLocality())) {
                            java.lang.StringBuilder builder = new java.lang.StringBuilder().append(geocodeStr);
                            String separator = ", ";
                            if (Intrinsics.areEqual(geocodeStr, "")) {
                                separator = "";
                            }
                            String locality = ((android.location.Address) addresses.get(0)).getLocality();
                            Intrinsics.checkNotNullExpressionValue(locality, "addresses[0].locality");
                            geocodeStr = builder.append(separator).append(locality.trim()).toString();
                        }
                        if (!LocaleUtils.isEmpty(((android.location.Address) addresses.get(0)).getPostalCode())) {
                            java.lang.StringBuilder builder = new java.lang.StringBuilder().append(geocodeStr);
                            String separator = ", ";
                            if (Intrinsics.areEqual(geocodeStr, "")) {
                                separator = "";
                            }
                            String postalCode = ((android.location.Address) addresses.get(0)).getPostalCode();
                            Intrinsics.checkNotNullExpressionValue(postalCode, "addresses[0].postalCode");
                            geocodeStr = builder.append(separator).append(postalCode.trim()).toString();
                        }
                        if (!LocaleUtils.isEmpty(((android.location.Address) addresses.get(0)).getCountryName())) {
                            java.lang.StringBuilder builder = new java.lang.StringBuilder().append(geocodeStr);
                            String separator = ", ";
                            if (Intrinsics.areEqual(geocodeStr, "")) {
                                separator = "";
                            }
                            String countryName = ((android.location.Address) addresses.get(0)).getCountryName();
                            Intrinsics.checkNotNullExpressionValue(countryName, "addresses[0].countryName");
                            geocodeStr = builder.append(separator).append(countryName.trim()).toString();
                        }
                        // Details and coordinates are handled the same way as in the first-line
                        // branch.
                        if (!Intrinsics.areEqual(geocodeStr.trim(), "")) {
                            android.widget.TextView detailsView = com.zalrotra.weatherinterface.MyLocationActivity.getLocationDetailsText(activity);
                            Intrinsics.checkNotNull(detailsView);
                            detailsView.setText(geocodeStr);
                        } else {
                            android.view.View detailsView = com.zalrotra.weatherinterface.MyLocationActivity.getLocationDetailsText(activity);
                            Intrinsics.checkNotNull(detailsView);
                            detailsView.setVisibility(8);
                        }
                        android.view.View coordinatesView = com.zalrotra.weatherinterface.MyLocationActivity.getCoordinatesText(activity);
                        Intrinsics.checkNotNull(coordinatesView);
                        coordinatesView.setVisibility(0);
                        android.widget.TextView coordinatesTextView = com.zalrotra.weatherinterface.MyLocationActivity.getCoordinatesText(activity);
                        Intrinsics.checkNotNull(coordinatesTextView);
                        coordinatesTextView.setText(((android.location.Address) addresses.get(0)).getLatitude() + ", " + ((android.location.Address) addresses.get(0)).getLongitude());
                        return;
                    } catch (java.lang.Exception e) {
                        e.printStackTrace();
                        return;
                    }
                }
                return;
            case 3:
                AccessTokenHandler.handle((AccessTokenHandler) this.first, (AccessToken.a) this.second);
                return;
            case 4:
                // Saves the app events for this token and app id through EventStore. When
                // CrashGuard reports EventQueue as ignored, the save is skipped. Otherwise any
                // Throwable, including one from the parameter checks, is handed to
                // CrashGuard.recordCrash instead of being thrown.
                AccessTokenAppId accessTokenAppId = (AccessTokenAppId) this.first;
                AppEventsState appEvents = (AppEventsState) this.second;
                int eventCount = EventQueue.count;
                if (CrashGuard.isIgnored(EventQueue.class)) {
                    return;
                }
                try {
                    Intrinsics.checkNotNullParameter(accessTokenAppId, "$accessTokenAppId");
                    Intrinsics.checkNotNullParameter(appEvents, "$appEvents");
                    EventStore.save(accessTokenAppId, appEvents);
                    return;
                } catch (java.lang.Throwable throwable) {
                    CrashGuard.recordCrash(EventQueue.class, throwable);
                    return;
                }
            case 5:
                LayoutUpdater.update((View) this.first, (LayoutUpdater) this.second);
                return;
            case 6:
                java.lang.String codeId = (java.lang.String) this.first;
                CodeIdHandler.handle((CodeIdHandler) this.second, codeId);
                return;
            case 7:
                CommandExecutor.execute((CommandExecutor) this.first, (java.lang.Runnable) this.second);
                return;
            case 8:
                // jobFinished with wantsReschedule set to false tells the job scheduler this run
                // is complete and should not be retried.
                JobService service = (JobInfoSchedulerService) this.first;
                JobParameters parameters = (JobParameters) this.second;
                int schedulerCode = JobInfoSchedulerService.c;
                service.jobFinished(parameters, false);
                return;
            case 9:
                com.yandex.mobile.ads.banner.d.b((com.yandex.mobile.ads.banner.d) this.first, (AdRequestError) this.second);
                return;
            case 10:
                com.yandex.mobile.ads.banner.d.d((com.yandex.mobile.ads.banner.d) this.first, (AdImpressionData) this.second);
                return;
            case 11:
                com.yandex.mobile.ads.nativeads.t.b((com.yandex.mobile.ads.impl.j2) this.first, (com.yandex.mobile.ads.nativeads.t) this.second);
                return;
            case 12:
                com.yandex.mobile.ads.nativeads.t.c((com.yandex.mobile.ads.nativeads.t) this.first, (NativeAd) this.second);
                return;
            // Any type outside 0 to 12 lands here, so an out-of-range value is not rejected but
            // treated as this final case.
            default:
                com.yandex.mobile.ads.rewarded.a.d((com.yandex.mobile.ads.rewarded.a) this.first, (AdRequestError) this.second);
                return;
        }
    }
}
