package app.core2;

import java.util.List;
import java.util.Random;

/**
 * 常用的随机数生成工具
 */
public class RandomUtils {

    private static long seed = System.currentTimeMillis();
    /**
     * Seeded from the clock when the class loads; one Random is shared by all callers.
     */
    private static Random random = new Random(seed);

    /**
     * 在 0 ~ bound 之间随机取数
     *
     * @param bound 取值上限（不包含）
     * @return 随机数
     */
    public static int nextInt(int bound) {
        return random.nextInt(bound);
    }

    /**
     * 在 min ~ max 之间随机取点：min <= x < max
     *
     * @param min 最小取值
     * @param max 最大取值
     * @return 随机数
     */
    public static int nextIntInRange(int min, int max) {
        if (min > max) {
            throw new IllegalArgumentException("min不允许大于max：min = " + min + " max = " + max);
        }
        // The result is never max. min == max calls nextInt(0), which throws
        // IllegalArgumentException.
        return min + nextInt(max - min);
    }

    /**
     * 从一个列表中获取一个随机项
     *
     * @param list 列表数据
     * @param <T>  列表中项对应的类型
     * @return 随机项
     */
    public static <T> T randomItem(List<T> list) {
        // An empty list calls nextInt(0) and throws the same way.
        int randomPosition = nextInt(list.size());
        T item = ArrayUtils.get(list, randomPosition);
        return item;
    }

}
