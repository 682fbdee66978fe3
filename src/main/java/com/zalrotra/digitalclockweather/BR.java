/*
 * Constant ids for the bindable variables: _all is 0, and the others count up from 1 in name
 * order.
 */
package com.zalrotra.digitalclockweather;

/**
 * What the data-binding compiler generates for this app: the ids of the bindable variables, as
 * DataBinderMapperImpl lists them.
 */
public class BR {
    public static final int _all = 0;

    public static final int adNativeAdLoader = 1;

    public static final int item = 2;

    public static final int position = 3;

    public static final int viewModel = 4;
}
