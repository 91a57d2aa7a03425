/*
 * Base for providers whose ads are shown inside a View, with a hook for when that view is ready.
 */
package ads.mediation.base;

import android.view.View;

import ad.loader.CacheKey;

public abstract class ViewAdProvider extends BaseAdProvider {

    public ViewAdProvider(String name, CacheKey... adTypes) {
        super(name, adTypes);
    }

    /**
     * Does nothing by default; subclasses override it to fill or refresh the view, with
     * forceRefresh passed through from the caller.
     */
    public void onViewReady(Object object, View view, boolean forceRefresh) {

    }

}
