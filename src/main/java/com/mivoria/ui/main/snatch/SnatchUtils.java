/*
 * Static helpers that produce random display data: IDs, amounts, rates and fruit icons, all drawn
 * from RandomUtils.
 */
package com.mivoria.ui.main.snatch;

import app.core2.RandomUtils;

import scratch.spin.raffle.luckyone.win.R;

/**
 * 生成「幸运编号」等辅助功能工具类
 */
public class SnatchUtils {
    private static final int[] FRUIT_ICONS = {
        R.mipmap.ic_cherry,
        R.mipmap.ic_orange,
        R.mipmap.ic_watermelon,
        R.mipmap.ic_pineapple,
        R.mipmap.ic_strawberry,
        R.mipmap.ic_coconut
    };

    /**
     * 生成「幸运编号」
     * @return 「ID」加7位随机数字 例如：ID1234567
     */
    public static String generateId() {
        StringBuilder luckyId = new StringBuilder("ID");
        for (int i = 0; i < 7; i++) {
            luckyId.append(RandomUtils.nextInt(10));
        }
        return luckyId.toString();
    }

    /**
     * Draws again until the new ID differs from the given one; with 10^7 possible digit strings, a
     * repeat is rare.
     */
    public static String generateUniqueId(String originalId) {
        String newId;
        do {
            newId = generateId();
        } while (newId.equals(originalId));
        return newId;
    }

    /**
     * 生成金额
     * @return 随机的金额，1000的整数倍
     */
    public static int randomAmount() {
        // The result is always a multiple of 1000, e.g. n = 25 gives 25,000.
        int n = RandomUtils.nextIntInRange(10, 999);
        return n * 1000;
    }

    /**
     * 生成随机的汇率
     * @return 随机的汇率，保留两位小数
     */
    public static float randomRate() {
        // Dividing by 100 keeps two decimal places, e.g. n = 250 gives 2.5.
        int n = RandomUtils.nextIntInRange(100, 1001);
        return n / 100f;
    }

    /**
     * 获取水果图标
     */
    public static int getFruitIcon(int level) {
        final int n = FRUIT_ICONS.length;
        // Out-of-range levels are clamped, so -3 maps to index 0 and 9 maps to index 5, the last
        // icon.
        level = Math.max(0, level);
        level = Math.min(level, n - 1);
        return FRUIT_ICONS[level];
    }

    public static int randomFruitIndex() {
        return RandomUtils.nextInt(FRUIT_ICONS.length);
    }
}
