/*
 * Base task for loading an icon that arrived over the wearable Data Layer. doInBackground asks the
 * GoogleApiClient for the asset's file descriptor, waits for it on the worker thread, decodes the
 * stream and scales the bitmap to the size fixed at construction.
 */
package com.zalrotra.transparentclockweather;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.wearable.Asset;
import com.google.android.gms.wearable.Wearable;

import java.io.InputStream;

/**
 * Fetches an icon that the phone sent as a Data Layer asset and decodes it at the given size, off
 * the main thread; each subclass puts the icon where it belongs in onPostExecute. An asset that
 * cannot be read or decoded gives null.
 */
public abstract class IconLoader extends AsyncTask<Asset, Void, Bitmap> {
    private final GoogleApiClient apiClient;
    private final int width;
    private final int height;

    protected IconLoader(Context context, GoogleApiClient apiClient, int width, int height) {
        this.apiClient = apiClient;
        this.width = width;
        this.height = height;
    }

    @Override
    protected Bitmap doInBackground(Asset... assets) {
        // Only the first asset of the call is read. The blocking await is acceptable here because
        // doInBackground runs off the main thread.
        InputStream in = Wearable.DataApi.getFdForAsset(apiClient, assets[0]).await().getInputStream();
        Bitmap icon = BitmapFactory.decodeStream(in);
        // The bitmap is stretched to exactly width by height with filtering, and the aspect ratio
        // is not kept.
        return icon == null ? null : Bitmap.createScaledBitmap(icon, width, height, true);
    }
}
