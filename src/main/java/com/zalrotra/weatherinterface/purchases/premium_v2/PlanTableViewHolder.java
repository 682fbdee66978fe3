/*
 * Fills one plan row of the purchase table from Play Billing product details. It writes only text
 * and colours; PlanAdapter attaches the row's click listener. bind reads the first offer's pricing
 * phases, takes the first infinitely recurring phase as the price source, and dispatches on its
 * billing period to a monthly, yearly or multi-month helper. A second pass looks for a zero-priced
 * phase to put the trial length in the title. An exception anywhere in bind is printed and ends
 * binding at that point.
 */
package com.zalrotra.weatherinterface.purchases.premium_v2;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.android.billingclient.api.ProductDetails;
import com.zalrotra.digitalclockweather.R;

import java.text.DecimalFormat;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import app.core.ColorProvider;
import app.core.PremiumSubscriptionItemBinding;

/**
 * Provides methods for displaying data related to a subscription plan item.
 */
public final class PlanTableViewHolder extends RecyclerView.ViewHolder {

    private final PremiumSubscriptionItemBinding binding;
    /**
     * The monthly and multi-month helpers read the monthly card and text colours from here, and
     * the yearly helper reads the yearly ones.
     */
    private final ColorProvider settings;

    PlanTableViewHolder(
            @NonNull PremiumSubscriptionItemBinding binding,
            ColorProvider settings) {
        super(binding.getRoot());
        this.binding = binding;
        this.settings = settings;
    }

    private void bindMonthlyPlan(String currencySymbol, double price, boolean isSymbolInFront) {
        binding.detailText.setText(
                binding.getRoot().getResources().getString(R.string.subs_period_one_month));

        // Two fixed decimals in the default locale, so 9.5 is shown as "9.50".
        String monthlyPrice = new DecimalFormat("#.00").format(price);
        String priceLabel;
        // The symbol goes on the same side as in the store's formatted price, giving "$9.50" or
        // "9.50€"; with no symbol found, the number stands alone.
        if (isSymbolInFront) {
            priceLabel = currencySymbol + monthlyPrice;
        } else {
            priceLabel = monthlyPrice + currencySymbol;
        }
        priceLabel = this.binding.getRoot().getContext().getResources()
                .getString(R.string.subs_price_per_month_after_free_trial, priceLabel);
        binding.priceText.setText(priceLabel);

        binding.cardView.setCardBackgroundColor(settings.getMonthlyCardColor());
        binding.detailText.setTextColor(settings.getMonthlyTextColor());
        binding.priceText.setTextColor(settings.getMonthlyTextColor());
    }

    private void bindMultiMonthPlan(int months, double price, String currencySymbol, boolean isSymbolInFront) {
        String periodLabel = binding.getRoot().getContext()
                .getResources().getString(R.string.subs_period_more_months, months + "");
        binding.detailText.setText(periodLabel);

        String monthlyPrice = new DecimalFormat("#.00").format(price);
        String priceLabel;
        if (isSymbolInFront) {
            priceLabel = currencySymbol + monthlyPrice;
        } else {
            priceLabel = monthlyPrice + currencySymbol;
        }
        priceLabel = binding.getRoot().getContext().getResources()
                .getString(R.string.subs_price_per_month_after_free_trial, priceLabel);
        binding.priceText.setText(priceLabel);

        binding.cardView.setCardBackgroundColor(settings.getMonthlyCardColor());
        binding.detailText.setTextColor(settings.getMonthlyTextColor());
        binding.priceText.setTextColor(settings.getMonthlyTextColor());
    }

    private void bindYearlyPlan(String currencySymbol, double price, boolean isSymbolInFront) {
        binding.detailText.setText(
                binding.getRoot().getResources().getString(R.string.subs_period_one_year));

        String monthlyPrice = new DecimalFormat("#.00").format(price);
        String priceLabel;
        if (isSymbolInFront) {
            priceLabel = currencySymbol + monthlyPrice;
        } else {
            priceLabel = monthlyPrice + currencySymbol;
        }
        // The per-year resource wraps the whole yearly price.
        priceLabel = this.binding.getRoot().getContext().getResources()
                .getString(R.string.subs_price_per_year_after_free_trial, priceLabel);
        binding.priceText.setText(priceLabel);

        binding.cardView.setCardBackgroundColor(settings.getYearlyCardColor());
        binding.detailText.setTextColor(settings.getYearlyTextColor());
        binding.priceText.setTextColor(settings.getYearlyTextColor());
    }

    /**
     * Bind a product to the view
     *
     * @param productDetails The item to bind to the view.
     */
    final void bind(final ProductDetails productDetails) {
        try {
            List<ProductDetails.SubscriptionOfferDetails> offersList = productDetails.getSubscriptionOfferDetails();
            if (offersList != null) {
                // get(0) throws on an empty offer list; the outer catch prints the exception and
                // the row stays unbound.
                List<ProductDetails.PricingPhase> pricingPhasesList =
                        offersList.get(0).getPricingPhases().getPricingPhaseList();

                for (ProductDetails.PricingPhase pricingPhase : pricingPhasesList) {
                    // only the infinitely recurring phase (mode 1) carries the plan price
                    if (pricingPhase.getRecurrenceMode() != 1) {
                        continue;
                    }
                    // 12990000 micros / 1000000 = 12.99, computed via a float.
                    final double price = ((float) pricingPhase.getPriceAmountMicros()) / 1000000f;

                    String pricingPhaseLabel = pricingPhase.getBillingPeriod();
                    int period = 1;
                    try {
                        // Non-digits are stripped, so "P6M" gives 6. A period with no digits gives
                        // "", parseInt throws, and period keeps 1.
                        period = Integer.parseInt(pricingPhaseLabel.replaceAll("\\D+", ""));
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }
                    // "P2Y" becomes 24 months, while month periods pass through unchanged.
                    Integer periodInMonth = pricingPhaseLabel.contains("Y") ? period * 12 : period;

                    // extract the symbol
                    String priceLabel = pricingPhase.getFormattedPrice();
                    // Takes the first currency-symbol character of the formatted price, e.g. "€"
                    // from "12,99 €".
                    Matcher matcher = Pattern.compile("\\p{Sc}", Pattern.CASE_INSENSITIVE).matcher(priceLabel);
                    String currencySymbol = "";
                    if (matcher.find()) {
                        currencySymbol = matcher.group(0);
                    }

                    // With an empty symbol, startsWith is true and the number is shown without a
                    // symbol.
                    boolean isSymbolInFront = pricingPhase.getFormattedPrice().startsWith(currencySymbol);

                    // Locale.ROOT keeps the match independent of the device. Any period other than
                    // P1M, P1Y and P12M goes to the multi-month helper with periodInMonth.
                    if (pricingPhase.getBillingPeriod().toUpperCase(Locale.ROOT).equals("P1M")) {
                        bindMonthlyPlan(currencySymbol, price, isSymbolInFront);
                    } else if (pricingPhase.getBillingPeriod().toUpperCase(Locale.ROOT).equals("P1Y") ||
                            pricingPhase.getBillingPeriod().toUpperCase(Locale.ROOT).equals("P12M")) {
                        bindYearlyPlan(currencySymbol, price, isSymbolInFront);
                    } else {
                        bindMultiMonthPlan(periodInMonth, price, currencySymbol, isSymbolInFront);
                    }
                    // Only the first infinitely recurring phase counts; with none, the price and
                    // period texts keep their earlier values.
                    break;
                }

                // The first zero-priced phase gives the trial length; without one, the title is
                // untouched.
                for (ProductDetails.PricingPhase pricingPhase : pricingPhasesList) {
                    if (pricingPhase.getPriceAmountMicros() != 0) {
                        continue;
                    }

                    binding.titleText.setText(
                        getTrialTillDate(binding.getRoot().getContext(), pricingPhase.getBillingPeriod()));

                    break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private String getTrialTillDate(Context context, String period) {
        // get the period
        String applicablePeriod = period.replaceAll("\\D+", "");
        String trialTill = "";
        if (!TextUtils.isEmpty(applicablePeriod)) {
            int numDays = Integer.parseInt(applicablePeriod);
            // Zero days returns "", which clears the title.
            if (numDays > 0) {
                trialTill = context.getResources().getQuantityString(
                        R.plurals.subscription_trial_days, numDays,
                        numDays).toUpperCase();
            }
        }
        return trialTill;
    }
}
