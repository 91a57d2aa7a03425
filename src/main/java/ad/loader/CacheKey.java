/*
 * Pairs two ints into a value key: equals and hashCode cover both fields, so equal pairs find the
 * same entry in hash maps, and toString prints placement/type.
 */
package ad.loader;

/**
 * 广告缓存类型的键：广告平台分类 + 广告形式（如 50/2 为插屏、50/4 为激励视频）
 */
public final class CacheKey {
    public final int placement;
    public final int type;

    public CacheKey(int placement, int type) {
        this.placement = placement;
        this.type = type;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof CacheKey)) {
            return false;
        }
        CacheKey other = (CacheKey) o;
        return placement == other.placement && type == other.type;
    }

    @Override
    public int hashCode() {
        // E.g. 50/2 hashes to 31*50+2 = 1552; distinct pairs may still collide, and equals tells
        // them apart.
        return 31 * placement + type;
    }

    @Override
    public String toString() {
        return placement + "/" + type;
    }
}
