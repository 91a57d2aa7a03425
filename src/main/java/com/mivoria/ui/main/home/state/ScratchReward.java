/*
 * Describes one scratch reward symbol as four drawable resource ids: a small colored icon, a
 * colored icon, a gray icon and a cover image. getRewards builds the symbol list anew on each
 * call. It returns fifteen default symbols, or sixteen on the paid channel, where a piece symbol
 * is inserted at index 2. That insert shifts avocado and every later symbol one place right, so
 * positions differ between the two channels.
 */
package com.mivoria.ui.main.home.state;

import com.mivoria.data.AppConfig;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import scratch.spin.raffle.luckyone.win.R;

public class ScratchReward {
    /**
     * The constructor's smallIcon and icon arguments land in colorSmallIcon and colorIcon;
     * argument order is small, color, gray, cover.
     */
    public final int colorSmallIcon;
    public final int colorIcon;
    public final int grayIcon;
    public final int coverIcon;

    public ScratchReward(int smallIcon, int icon, int grayIcon, int coverIcon) {
        colorSmallIcon = smallIcon;
        colorIcon = icon;
        this.grayIcon = grayIcon;
        this.coverIcon = coverIcon;
    }

    public static List<ScratchReward> getRewards() {
        List<ScratchReward> rewards = defaultRewards();
        final AppConfig config = AppConfig.getInstance();
        if (config.isFromPaidChannel()) {
            ScratchReward piece = new ScratchReward(R.mipmap.piece_color_small, R.mipmap.piece_color,
                    R.mipmap.scratch_reward_popcorn_gray, R.mipmap.scratch_reward_piece_cover);
            // Arrays.asList gives a fixed-size list, so it is copied into an ArrayList before
            // inserting; adding to it directly would throw UnsupportedOperationException.
            List<ScratchReward> onMCList = new ArrayList<>(rewards);
            // Index 2 puts the piece third, after pig and cherry.
            onMCList.add(2, piece);
            return onMCList;
        } else {
            // Callers on this path get the fixed-size list, so any add or remove they attempt
            // throws.
            return rewards;
        }
    }

    private static List<ScratchReward> defaultRewards() {
        // Fifteen symbols in a fixed order: pig, cherry, avocado, bread, cactus, coffee, donut,
        // duck, grape, ice, penguin, popcorn, rocket, rose, sailboat.
        return Arrays.asList(new ScratchReward(R.mipmap.scratch_reward_pig_color_small, R.mipmap.scratch_reward_pig_color,
                R.mipmap.scratch_reward_pig_gray, R.mipmap.scratch_reward_pig_cover),
                new ScratchReward(R.mipmap.scratch_reward_cherry_color_small, R.mipmap.scratch_reward_cherry_color,
                        R.mipmap.scratch_reward_cherry_gray, R.mipmap.scratch_reward_cherry_cover),
                new ScratchReward(R.mipmap.scratch_reward_avocado_color_small, R.mipmap.scratch_reward_avocado_color,
                        R.mipmap.scratch_reward_avocado_gray, R.mipmap.scratch_reward_avocado_cover),
                new ScratchReward(R.mipmap.scratch_reward_bread_color_small, R.mipmap.scratch_reward_bread_color,
                        R.mipmap.scratch_reward_bread_gray, R.mipmap.scratch_reward_bread_cover),
                new ScratchReward(R.mipmap.scratch_reward_cactus_color_small, R.mipmap.scratch_reward_cactus_color,
                        R.mipmap.scratch_reward_cactus_gray, R.mipmap.scratch_reward_cactus_cover),
                new ScratchReward(R.mipmap.scratch_reward_coffee_color_small, R.mipmap.scratch_reward_coffee_color,
                        R.mipmap.scratch_reward_coffee_gray, R.mipmap.scratch_reward_coffee_cover),
                new ScratchReward(R.mipmap.scratch_reward_donut_color_small, R.mipmap.scratch_reward_donut_color,
                        R.mipmap.scratch_reward_donut_gray, R.mipmap.scratch_reward_donut_cover),
                new ScratchReward(R.mipmap.scratch_reward_duck_color_small, R.mipmap.scratch_reward_duck_color,
                        R.mipmap.scratch_reward_duck_gray, R.mipmap.scratch_reward_duck_cover),
                new ScratchReward(R.mipmap.scratch_reward_grape_color_small, R.mipmap.scratch_reward_grape_color,
                        R.mipmap.scratch_reward_grape_gray, R.mipmap.scratch_reward_grape_cover),
                new ScratchReward(R.mipmap.scratch_reward_ice_color_small, R.mipmap.scratch_reward_ice_color,
                        R.mipmap.scratch_reward_ice_gray, R.mipmap.scratch_reward_ice_cover),
                new ScratchReward(R.mipmap.scratch_reward_penguin_color_small, R.mipmap.scratch_reward_penguin_color,
                        R.mipmap.scratch_reward_penguin_gray, R.mipmap.scratch_reward_penguin_cover),
                new ScratchReward(R.mipmap.scratch_reward_popcorn_color_small, R.mipmap.scratch_reward_popcorn_color,
                        R.mipmap.scratch_reward_popcorn_gray, R.mipmap.scratch_reward_popcorn_cover),
                new ScratchReward(R.mipmap.scratch_reward_rocket_color_small, R.mipmap.scratch_reward_rocket_color,
                        R.mipmap.scratch_reward_rocket_gray, R.mipmap.scratch_reward_rocket_cover),
                new ScratchReward(R.mipmap.scratch_reward_rose_color_small, R.mipmap.scratch_reward_rose_color,
                        R.mipmap.scratch_reward_rose_gray, R.mipmap.scratch_reward_rose_cover),
                new ScratchReward(R.mipmap.scratch_reward_sailboat_color_small, R.mipmap.scratch_reward_sailboat_color,
                        R.mipmap.scratch_reward_sailboat_gray, R.mipmap.scratch_reward_sailboat_cover));
    }
}
