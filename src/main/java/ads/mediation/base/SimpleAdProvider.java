/*
 * Base for providers that need nothing beyond BaseAdProvider; it only passes its name and types
 * up.
 */
package ads.mediation.base;

import ad.loader.CacheKey;

public abstract class SimpleAdProvider extends BaseAdProvider {

    public SimpleAdProvider(String name, CacheKey... adTypes) {
        super(name, adTypes);
    }
}
