// Stand-in for Play Asset Delivery (com.google.android.play:asset-delivery, not served by the
// registries this build uses): only the members the app calls.
package com.google.android.play.core.assetpacks;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The app's asset packs. A pack is installed when <files>/assetpacks/<name>/assets exists (where
 * Play puts a delivered pack). A fetch delivers a pack that is not installed from the folder of
 * that name in the pack source (system property "assetpacks.source", by default stubs/assetpacks
 * of the working folder), copying its files into the pack's assets folder; it reports each pack
 * then installed as COMPLETED and any other as FAILED (PACK_UNAVAILABLE), to the listeners on the
 * main thread, like the real service's updates.
 */
public final class AssetPackManager {
    final File root;
    private final List<AssetPackStateUpdateListener> listeners = new ArrayList<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    AssetPackManager(File root) {
        this.root = root;
    }

    /** Where an installed pack's files are, or null when the pack is not installed. */
    public AssetPackLocation getPackLocation(String packName) {
        if (packName == null || packName.isEmpty()) {
            return null;
        }
        File pack = new File(root, packName);
        File assets = new File(pack, "assets");
        if (!assets.isDirectory()) {
            return null;
        }
        return new AssetPackLocation(pack.getAbsolutePath(), assets.getAbsolutePath());
    }

    /** The installed packs by name. */
    public Map<String, AssetPackLocation> getPackLocations() {
        Map<String, AssetPackLocation> locations = new HashMap<>();
        File[] packs = root.listFiles();
        if (packs != null) {
            for (File pack : packs) {
                AssetPackLocation location = getPackLocation(pack.getName());
                if (location != null) {
                    locations.put(pack.getName(), location);
                }
            }
        }
        return locations;
    }

    public synchronized void registerListener(AssetPackStateUpdateListener listener) {
        listeners.add(listener);
    }

    public synchronized void clearListeners() {
        listeners.clear();
    }

    /** Requests the packs: each is delivered if it is not installed, then reported. */
    public void fetch(List<String> packNames) {
        for (String name : packNames) {
            if (getPackLocation(name) == null) {
                deliver(name);
            }
            // Each pack gets a single final report with zero byte counts, whereas Play also
            // reports pending, downloading and transferring states with progress.
            AssetPackState state = getPackLocation(name) != null
                    ? new AssetPackState(name, AssetPackStatus.COMPLETED, AssetPackErrorCode.NO_ERROR, 0L, 0L)
                    : new AssetPackState(name, AssetPackStatus.FAILED, AssetPackErrorCode.PACK_UNAVAILABLE, 0L, 0L);
            mainHandler.post(() -> {
                List<AssetPackStateUpdateListener> current;
                synchronized (this) {
                    current = new ArrayList<>(listeners);
                }
                for (AssetPackStateUpdateListener listener : current) {
                    listener.onStateUpdate(state);
                }
            });
        }
    }

    private void deliver(String packName) {
        File source = new File(System.getProperty("assetpacks.source", "stubs/assetpacks"), packName);
        if (packName == null || packName.isEmpty() || !source.isDirectory()) {
            return;
        }
        try {
            copy(source, new File(new File(root, packName), "assets"));
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private static void copy(File from, File to) throws IOException {
        if (from.isDirectory()) {
            if (!to.isDirectory() && !to.mkdirs()) {
                throw new IOException("cannot create " + to);
            }
            String[] names = from.list();
            if (names != null) {
                for (String name : names) {
                    copy(new File(from, name), new File(to, name));
                }
            }
        } else {
            Files.copy(from.toPath(), to.toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
    }

    /** Asks the user to allow a download over mobile data; no download ever waits for it here. */
    public void showCellularDataConfirmation(Activity activity) {
    }
}
