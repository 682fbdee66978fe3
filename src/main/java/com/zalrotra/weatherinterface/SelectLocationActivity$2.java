/*
 * Focus listener for the location field. Each time the field gains focus it passes soft input mode
 * 5 to the activity's window. Losing focus leaves the mode unchanged.
 */
package com.zalrotra.weatherinterface;

import android.view.View;

final class SelectLocationActivity$2 implements android.view.View.OnFocusChangeListener {
            final SelectLocationActivity activity;

            @Override
            public final void onFocusChange(View view, boolean flag) {
                if(flag)
                    activity.getWindow().setSoftInputMode(5);
            }

            SelectLocationActivity$2(SelectLocationActivity selectLocationActivity) {
                super();
                activity = selectLocationActivity;
            }
        }
