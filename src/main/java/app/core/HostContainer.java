/*
 * Gives access to a container ViewGroup, which may be null, and to a list of ContainerItem
 * entries.
 */
package app.core;

import android.view.ViewGroup;

import androidx.annotation.Nullable;

import java.util.List;

public interface HostContainer {
    @Nullable
    ViewGroup getContainer();

    List<ContainerItem> getItems();
}
