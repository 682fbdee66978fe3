/*
 * Two callbacks receiving a location item and its position; the change one also gets a refresh
 * flag.
 */
package app.core;

public interface ItemActionListener {
  void onItemChanged(WeatherLocation item, int position, boolean needRefresh);

  void onItemRemoved(WeatherLocation item, int position);
}
