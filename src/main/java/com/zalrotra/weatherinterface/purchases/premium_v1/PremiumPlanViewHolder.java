/*
 * Renders one subscription plan card from Play Billing product details. bind reads the first
 * offer's pricing phases and takes the first infinitely recurring phase as the plan price. It then
 * hands that phase to one of three helpers, chosen by billing period, and each helper writes the
 * period text, the price text and the card colours. A second pass over the same phases looks for a
 * zero-priced phase and, if one exists, puts the trial length in the title. Prices are converted
 * from micros into a two-decimal figure, and the currency symbol is cut out of the store's
 * formatted price so it can be placed back on the same side.
 */
package com.zalrotra.weatherinterface.purchases.premium_v1;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.android.billingclient.api.ProductDetails;
import com.zalrotra.digitalclockweather.R;

import java.text.DecimalFormat;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import app.core.ClickDispatcher2;
import app.core.ColorProvider;
import app.core.PremiumSubscriptionItemBinding;

public final class PremiumPlanViewHolder extends RecyclerView.ViewHolder {

    /**
     * Read only by launchPurchase, which casts it to PremiumSubscriptionActivity, so a listener of
     * any other type makes that call throw ClassCastException.
     */
    private final PremiumPlanAdapter.PlanListener listener;
    private final PremiumSubscriptionItemBinding binding;
    /**
     * Supplies the card and text colours: monthly and multi-month cards take the monthly pair,
     * yearly cards the yearly pair.
     */
    private final ColorProvider theme;

    PremiumPlanViewHolder(
            @NonNull PremiumPlanAdapter.PlanListener listener,
            PremiumSubscriptionItemBinding binding,
            ColorProvider theme) {
        super(binding.getRoot());
        this.binding = binding;
        this.listener = listener;
        this.theme = theme;
    }

    /**
     * Handles when a user clicks on purchase a subscription.
     */
    public static void launchPurchase(PremiumPlanViewHolder viewHolder, final ProductDetails productDetails) {
        ((PremiumSubscriptionActivity) viewHolder.listener).launchPurchase(productDetails);
    }

    private void bindMonthlyPlan(String currencySymbol, double price, boolean isSymbolInFront) {
        binding.detailText.setText(
                binding.getRoot().getResources().getString(R.string.subs_period_one_month));

        // "#.00" always gives two decimals and uses the default locale's separator, so 4.99 stays
        // "4.99" and 5.0 becomes "5.00".
        String monthlyPrice = new DecimalFormat("#.00").format(price);
        String priceLabel;
        // With "$" in front this gives "$4.99"; with "€" after the number it gives "4.99€". An
        // empty symbol leaves just the number on either branch.
        if (isSymbolInFront) {
            priceLabel = currencySymbol + monthlyPrice;
        } else {
            priceLabel = monthlyPrice + currencySymbol;
        }
        // The assembled label is the format argument of the per-month string resource, so the
        // resource supplies the surrounding words.
        priceLabel = this.binding.getRoot().getContext().getResources()
                .getString(R.string.subs_price_per_month_after_free_trial, priceLabel);
        binding.priceText.setText(priceLabel);

        binding.cardView.setCardBackgroundColor(theme.getMonthlyCardColor());
        binding.detailText.setTextColor(theme.getMonthlyTextColor());
        binding.priceText.setTextColor(theme.getMonthlyTextColor());
    }

    private void bindMultiMonthPlan(int months, double price, String currencySymbol, boolean isSymbolInFront) {
        // months + "" turns the count into a string before it is passed as the format argument,
        // e.g. 3 becomes "3".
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

        binding.cardView.setCardBackgroundColor(theme.getMonthlyCardColor());
        binding.detailText.setTextColor(theme.getMonthlyTextColor());
        binding.priceText.setTextColor(theme.getMonthlyTextColor());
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
        // Yearly cards use the per-year resource, and the figure is the full yearly amount, not
        // divided by twelve.
        priceLabel = this.binding.getRoot().getContext().getResources()
                .getString(R.string.subs_price_per_year_after_free_trial, priceLabel);
        binding.priceText.setText(priceLabel);

        binding.cardView.setCardBackgroundColor(theme.getYearlyCardColor());
        binding.detailText.setTextColor(theme.getYearlyTextColor());
        binding.priceText.setTextColor(theme.getYearlyTextColor());
    }

    /**
     * Bind a product to the view
     *
     * @param productDetails The item to bind to the view.
     */
    final void bind(final ProductDetails productDetails) {
        try {
            // Only the first offer is read; an empty list makes get(0) throw, and the outer catch
            // prints the exception.
            List<ProductDetails.SubscriptionOfferDetails> offersList = productDetails.getSubscriptionOfferDetails();
            if (offersList != null) {
                List<ProductDetails.PricingPhase> pricingPhasesList =
                        offersList.get(0).getPricingPhases().getPricingPhaseList();

                for (ProductDetails.PricingPhase pricingPhase : pricingPhasesList) {
                    // only the infinitely recurring phase (mode 1) carries the plan price
                    if (pricingPhase.getRecurrenceMode() != 1) {
                        continue;
                    }

                    // Micros become currency units: 4990000 / 1000000 = 4.99, computed through a
                    // float.
                    final double price = ((float) pricingPhase.getPriceAmountMicros()) / 1000000f;

                    String pricingPhaseLabel = pricingPhase.getBillingPeriod();
                    int period = 1;
                    try {
                        // Strips every non-digit from the ISO 8601 period, so "P3M" gives 3 and
                        // "P1Y" gives 1. A period with no digits leaves "", parseInt throws, and
                        // period keeps its default of 1.
                        period = Integer.parseInt(pricingPhaseLabel.replaceAll("\\D+", ""));
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }
                    // Years become months: "P1Y" gives 12, while "P3M" stays 3. Only the
                    // multi-month branch below reads this value.
                    Integer periodInMonth = pricingPhaseLabel.contains("Y")
                            ? period * 12
                            : period;

                    // extract the symbol
                    String priceLabel = pricingPhase.getFormattedPrice();
                    // \p{Sc} matches a single currency-symbol character, so "$4.99" yields "$". A
                    // price with no such character keeps the symbol empty.
                    Matcher matcher = Pattern.compile("\\p{Sc}", Pattern.CASE_INSENSITIVE).matcher(priceLabel);
                    String currencySymbol = "";
                    if (matcher.find()) {
                        currencySymbol = matcher.group(0);
                    }

                    // startsWith("") is true, so when no symbol was found the front branch is
                    // taken and nothing is prepended.
                    boolean isSymbolInFront = pricingPhase.getFormattedPrice()
                            .startsWith(currencySymbol);

                    // Upper-casing with Locale.ROOT keeps the comparison independent of the device
                    // language. "P1M" picks monthly, "P1Y" or "P12M" picks yearly, and anything
                    // else, such as "P3M", goes to multi-month.
                    if (pricingPhase.getBillingPeriod().toUpperCase(Locale.ROOT)
                            .equals("P1M")) {
                        bindMonthlyPlan(currencySymbol, price, isSymbolInFront);
                    } else if (pricingPhase.getBillingPeriod().toUpperCase(Locale.ROOT).equals("P1Y")
                            || pricingPhase.getBillingPeriod().toUpperCase(Locale.ROOT).equals("P12M")) {
                        bindYearlyPlan(currencySymbol, price, isSymbolInFront);
                    } else {
                        bindMultiMonthPlan(periodInMonth, price, currencySymbol, isSymbolInFront);
                    }

                    // One listener instance is attached to the card and to each of its three text
                    // views, so a tap on any of them acts alike. The listeners are set only when a
                    // recurring phase is found.
                    View.OnClickListener onClickListener = new ClickDispatcher2(
                            this, productDetails, 1);
                    binding.cardView.setOnClickListener(onClickListener);
                    binding.titleText.setOnClickListener(onClickListener);
                    binding.priceText.setOnClickListener(onClickListener);
                    binding.detailText.setOnClickListener(onClickListener);

                    break;
                }

                // The first zero-priced phase counts as the free trial; if there is none, the
                // title text is left as it was.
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
            // A zero count returns an empty string. Digits too large for an int make parseInt
            // throw, and bind's catch prints that exception.
            if (numDays > 0) {
                trialTill = context.getResources().getQuantityString(
                        R.plurals.subscription_trial_days, numDays,
                        numDays).toUpperCase();
            }
        }
        return trialTill;
    }
}
