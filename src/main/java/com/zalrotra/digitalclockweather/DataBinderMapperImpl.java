/*
 * Picks which binding class to build for each of this app's data-bound layouts, and answers the
 * reverse lookups the data binding framework asks a mapper for. getDataBinder turns an R.layout id
 * into a small local key through layoutIds. It then requires the root view's tag to equal the
 * expected "layout/<name>_0" string, or the landscape variant, before it builds the binding.
 * getLayoutId goes the other way, from a tag string to an R.layout id, and convertBrIdToString
 * turns a numeric variable id into its name. collectDependencies names two more mappers so the
 * framework can consult them too. The three lookup tables are static, filled once in static
 * initializers and only read afterwards.
 */
package com.zalrotra.digitalclockweather;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import app.core.CarouselBinding;
import app.core.ErrorLayoutBinding;
import app.core.ErrorLayoutBinding2;
import app.core.InitialSetupBinding;
import app.core.MinuteForecastBinding2;
import app.core.NativeAdItemBinding;
import app.core.PermissionDialogBinding;
import app.core.PremiumPlanBinding;
import app.core.PremiumTableContentViewBinding;
import app.core.SubscriptionItemBinding;
import app.core.WeatherAnimationBinding;

public class DataBinderMapperImpl extends DataBinderMapper {
    /**
     * Local keys start at 1 because SparseIntArray.get returns 0 for an id that was never put, and
     * getDataBinder treats 0 as "not one of this app's layouts", so no key may be 0.
     */
    private static final int LAYOUT_ACTIVITYANIMATIONDEMO = 1;

    private static final int LAYOUT_ACTIVITYPURCHASESPREMIUM = 2;

    private static final int LAYOUT_ACTIVITYPURCHASESPREMIUMTABLE = 3;

    private static final int LAYOUT_BACKGROUNDLOCATIONFRAGMENT = 4;

    private static final int LAYOUT_INITIALSETUPFRAGMENT = 5;

    private static final int LAYOUT_ITEMNATIVEAD = 6;

    private static final int LAYOUT_MINUTEFORECASTACTIVITY = 7;

    private static final int LAYOUT_PREMIUMCAROUSELCONTENTVIEW = 9;

    private static final int LAYOUT_PREMIUMPURCHASEITEMSUBSCRIPTION = 10;

    private static final int LAYOUT_PREMIUMSUBSCRIPTIONITEM = 11;

    private static final int LAYOUT_PREMIUMTABLECONTENTVIEW = 12;

    /**
     * Keys are R.layout ids and values are the LAYOUT_ constants. minute_forecast_item (8) has no
     * binding class in this app yet.
     */
    private static final SparseIntArray layoutIds = new SparseIntArray(12);

    static {
        // Eleven layouts are registered here, and the capacity of 12 only sizes the array. A
        // layout id given a case in the switch below but not put here would never reach that case,
        // because its lookup would return 0.
        layoutIds.put(R.layout.activity_animation_demo, LAYOUT_ACTIVITYANIMATIONDEMO);
        layoutIds.put(R.layout.activity_purchases_premium, LAYOUT_ACTIVITYPURCHASESPREMIUM);
        layoutIds.put(R.layout.activity_purchases_premium_table, LAYOUT_ACTIVITYPURCHASESPREMIUMTABLE);
        layoutIds.put(R.layout.background_location_fragment, LAYOUT_BACKGROUNDLOCATIONFRAGMENT);
        layoutIds.put(R.layout.initial_setup_fragment, LAYOUT_INITIALSETUPFRAGMENT);
        layoutIds.put(R.layout.item_native_ad, LAYOUT_ITEMNATIVEAD);
        layoutIds.put(R.layout.minute_forecast_activity, LAYOUT_MINUTEFORECASTACTIVITY);
        layoutIds.put(R.layout.premium_carousel_content_view, LAYOUT_PREMIUMCAROUSELCONTENTVIEW);
        layoutIds.put(R.layout.premium_purchase_item_subscription, LAYOUT_PREMIUMPURCHASEITEMSUBSCRIPTION);
        layoutIds.put(R.layout.premium_subscription_item, LAYOUT_PREMIUMSUBSCRIPTIONITEM);
        layoutIds.put(R.layout.premium_table_content_view, LAYOUT_PREMIUMTABLECONTENTVIEW);
    }

    @Override
    public final List<DataBinderMapper> collectDependencies() {
        // The list capacity matches the two mappers added: the data binding base adapters mapper
        // first, then the ads module's mapper.
        ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(2);
        result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
        result.add(new net.elrilin.ads.DataBinderMapperImpl());
        return result;
    }

    @Override
    public final ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view,
                                         int layoutId) {
        // For example, R.layout.item_native_ad reads back as 6, which selects the
        // NativeAdItemBinding case. An id missing from layoutIds reads back as 0, skips the whole
        // block and returns null, meaning this mapper has no binding for that layout.
        int localizedLayoutId = layoutIds.get(layoutId);
        if(localizedLayoutId > 0) {
            // The tag is read only after the layout id is known, so untagged views of other
            // layouts never throw here. For a known layout a missing tag is an error, and a tag
            // matching none of the expected strings throws IllegalArgumentException naming the
            // layout and the tag received.
            final Object tag = view.getTag();
            if(tag == null) {
                throw new RuntimeException("view must have a tag");
            }
            switch(localizedLayoutId) {
                case  LAYOUT_ACTIVITYANIMATIONDEMO: {
                    if ("layout/activity_animation_demo_0".equals(tag)) {
                        return new WeatherAnimationBinding(view, bindingComponent);
                    }
                    throw new IllegalArgumentException("The tag for activity_animation_demo is invalid. Received: " + tag);
                }
                case  LAYOUT_ACTIVITYPURCHASESPREMIUM: {
                    if ("layout/activity_purchases_premium_0".equals(tag)) {
                        return new ErrorLayoutBinding(view, bindingComponent);
                    }
                    throw new IllegalArgumentException("The tag for activity_purchases_premium is invalid. Received: " + tag);
                }
                case  LAYOUT_ACTIVITYPURCHASESPREMIUMTABLE: {
                    if ("layout/activity_purchases_premium_table_0".equals(tag)) {
                        return new ErrorLayoutBinding2(view, bindingComponent);
                    }
                    throw new IllegalArgumentException("The tag for activity_purchases_premium_table is invalid. Received: " + tag);
                }
                case  LAYOUT_BACKGROUNDLOCATIONFRAGMENT: {
                    if ("layout/background_location_fragment_0".equals(tag)) {
                        return new PermissionDialogBinding(view, bindingComponent);
                    }
                    throw new IllegalArgumentException("The tag for background_location_fragment is invalid. Received: " + tag);
                }
                // This layout has a default and a landscape variant sharing one R.layout id. Only
                // the tag tells them apart; both bind the same views.
                case  LAYOUT_INITIALSETUPFRAGMENT: {
                    if ("layout/initial_setup_fragment_0".equals(tag)) {
                        return new InitialSetupBinding(view, bindingComponent);
                    }
                    if ("layout-land/initial_setup_fragment_0".equals(tag)) {
                        return new InitialSetupBinding(view, bindingComponent);
                    }
                    throw new IllegalArgumentException("The tag for initial_setup_fragment is invalid. Received: " + tag);
                }
                case  LAYOUT_ITEMNATIVEAD: {
                    if ("layout/item_native_ad_0".equals(tag)) {
                        return new NativeAdItemBinding(view, bindingComponent);
                    }
                    throw new IllegalArgumentException("The tag for item_native_ad is invalid. Received: " + tag);
                }
                case  LAYOUT_MINUTEFORECASTACTIVITY: {
                    if ("layout/minute_forecast_activity_0".equals(tag)) {
                        return new MinuteForecastBinding2(view, bindingComponent);
                    }
                    throw new IllegalArgumentException("The tag for minute_forecast_activity is invalid. Received: " + tag);
                }
                case  LAYOUT_PREMIUMCAROUSELCONTENTVIEW: {
                    if ("layout/premium_carousel_content_view_0".equals(tag)) {
                        // These two bindings are built from a View array, so the single-root path
                        // wraps the view in a one-element array and reaches the same constructor
                        // as the multi-root overload below.
                        return new CarouselBinding(bindingComponent, new View[]{view});
                    }
                    throw new IllegalArgumentException("The tag for premium_carousel_content_view is invalid. Received: " + tag);
                }
                case  LAYOUT_PREMIUMPURCHASEITEMSUBSCRIPTION: {
                    if ("layout/premium_purchase_item_subscription_0".equals(tag)) {
                        return new PremiumPlanBinding(view, bindingComponent);
                    }
                    throw new IllegalArgumentException("The tag for premium_purchase_item_subscription is invalid. Received: " + tag);
                }
                case  LAYOUT_PREMIUMSUBSCRIPTIONITEM: {
                    if ("layout/premium_subscription_item_0".equals(tag)) {
                        return new SubscriptionItemBinding(view, bindingComponent);
                    }
                    throw new IllegalArgumentException("The tag for premium_subscription_item is invalid. Received: " + tag);
                }
                case  LAYOUT_PREMIUMTABLECONTENTVIEW: {
                    if ("layout/premium_table_content_view_0".equals(tag)) {
                        return new PremiumTableContentViewBinding(bindingComponent, new View[]{view});
                    }
                    throw new IllegalArgumentException("The tag for premium_table_content_view is invalid. Received: " + tag);
                }
            }
        }
        return null;
    }

    @Override
    public final ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View[] views,
                                         int layoutId) {
        // A null or empty array returns null before any lookup, so views[0] below always exists.
        if(views == null || views.length == 0) {
            return null;
        }
        int localizedLayoutId = layoutIds.get(layoutId);
        if(localizedLayoutId > 0) {
            // Only the first root's tag is checked; the other roots go to the binding without any
            // tag check.
            final Object tag = views[0].getTag();
            if(tag == null) {
                throw new RuntimeException("view must have a tag");
            }
            // Only the two array-built layouts have cases here. Any other known layout id, such as
            // item_native_ad, matches no case and this overload returns null.
            switch(localizedLayoutId) {
                case  LAYOUT_PREMIUMCAROUSELCONTENTVIEW: {
                    if ("layout/premium_carousel_content_view_0".equals(tag)) {
                        return new CarouselBinding(bindingComponent, views);
                    }
                    throw new IllegalArgumentException("The tag for premium_carousel_content_view is invalid. Received: " + tag);
                }
                case  LAYOUT_PREMIUMTABLECONTENTVIEW: {
                    if ("layout/premium_table_content_view_0".equals(tag)) {
                        return new PremiumTableContentViewBinding(bindingComponent, views);
                    }
                    throw new IllegalArgumentException("The tag for premium_table_content_view is invalid. Received: " + tag);
                }
            }
        }
        return null;
    }

    @Override
    public final int getLayoutId(String tag) {
        // A null tag and a tag missing from the table both give 0, the same "unknown" value that
        // layoutIds uses. For example, "layout-land/initial_setup_fragment_0" gives
        // R.layout.initial_setup_fragment, the same id as the default tag.
        if (tag == null) {
            return 0;
        }
        Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
        // The null check keeps a missing key from unboxing a null Integer.
        return tmpVal == null ? 0 : tmpVal;
    }

    @Override
    public final String convertBrIdToString(int localId) {
        // SparseArray.get returns null for a key that was never put, so any id outside 0 to 4
        // yields null; 4, for example, yields "viewModel".
        String tmpVal = InnerBrLookup.sKeys.get(localId);
        return tmpVal;
    }

    private static final class InnerBrLookup {
        /**
         * Variable ids run densely from 0 to 4, with "_all" at 0, and the capacity of 5 matches
         * the five entries.
         */
        static final SparseArray<String> sKeys = new SparseArray<String>(5);

        static {
            sKeys.put(0, "_all");
            sKeys.put(1, "adNativeAdLoader");
            sKeys.put(2, "item");
            sKeys.put(3, "position");
            sKeys.put(4, "viewModel");
        }
    }

    private static final class InnerLayoutIdLookup {
        /**
         * One more tag than layouts, because initial_setup_fragment has two entries.
         */
        static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(13);

        static {
            // These strings must stay identical to the ones getDataBinder compares against. A tag
            // listed here but spelled differently in the switch would resolve to a layout id whose
            // getDataBinder call then throws IllegalArgumentException.
            sKeys.put("layout/activity_animation_demo_0", R.layout.activity_animation_demo);
            sKeys.put("layout/activity_purchases_premium_0", R.layout.activity_purchases_premium);
            sKeys.put("layout/activity_purchases_premium_table_0", R.layout.activity_purchases_premium_table);
            sKeys.put("layout/background_location_fragment_0", R.layout.background_location_fragment);
            sKeys.put("layout/initial_setup_fragment_0", R.layout.initial_setup_fragment);
            sKeys.put("layout-land/initial_setup_fragment_0", R.layout.initial_setup_fragment);
            sKeys.put("layout/item_native_ad_0", R.layout.item_native_ad);
            sKeys.put("layout/minute_forecast_activity_0", R.layout.minute_forecast_activity);
            sKeys.put("layout/premium_carousel_content_view_0", R.layout.premium_carousel_content_view);
            sKeys.put("layout/premium_purchase_item_subscription_0", R.layout.premium_purchase_item_subscription);
            sKeys.put("layout/premium_subscription_item_0", R.layout.premium_subscription_item);
            sKeys.put("layout/premium_table_content_view_0", R.layout.premium_table_content_view);
        }
    }
}
