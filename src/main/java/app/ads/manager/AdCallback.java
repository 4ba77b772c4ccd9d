/*
 * A single-method hook that asks its holder to refresh its ad content.
 */
package app.ads.manager;

public interface AdCallback {
	void onRefresh();
}
