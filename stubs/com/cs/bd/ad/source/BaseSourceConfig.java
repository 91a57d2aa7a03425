// Stand-in for the app maker's ad SDK per-source extra config: the base that source configs extend.
package com.cs.bd.ad.source;

/**
 * Base of the extra settings an ad source may carry (BannerSizeConfig adds a banner size). It has
 * no settings of its own.
 */
public class BaseSourceConfig {

    public BaseSourceConfig() {
    }
}
