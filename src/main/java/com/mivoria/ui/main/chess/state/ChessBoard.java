/*
 * Models a 26-cell ring board for one theme. Special cells are kept by position in a sparse map,
 * position 0 reads as START, and every other unset position reads as COMMON. createBoard builds a
 * random layout. toString and fromJson convert the board to and from a JSON object holding "theme"
 * and a "map" of position to enum name. copy, and clone through it, give the copy its own map.
 */
package com.mivoria.ui.main.chess.state;

import android.text.TextUtils;

import androidx.collection.SparseArrayCompat;

import app.core2.ArrayUtils;
import app.core2.RandomUtils;

import com.mivoria.ui.main.chess.LatticeType;

import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import scratch.spin.raffle.luckyone.win.R;

public class ChessBoard implements Cloneable {
    /**
     * 一圈有几个格子
     */
    static final int MAX_POSITION = 26;
    /**
     * 各主题的棋盘背景
     */
    private static final int[] themeIcons = {
        R.mipmap.chess_bg, // 0
        R.mipmap.chess_bg_02, // 1
        R.mipmap.chess_bg_03, // 2
        R.mipmap.chess_bg_04, // 3
    };

    /**
     * 棋盘格子
     */
    private SparseArrayCompat<LatticeType> cells;
    /**
     * 该棋盘所属主题
     */
    private final int theme;

    @Override
    public Object clone() throws CloneNotSupportedException {
        // Delegates to copy so the clone does not share the cells map with this board.
        return copy();
    }

    public static ChessBoard createBoard(int theme) {
        // 1. 构建一份需要随机的格子数据
        final List<LatticeType> weightedList = LatticeType.buildWeightedList();
        // START is inserted after the shuffle so it is always first and is placed at position 0,
        // where setCell ignores it.
        Collections.shuffle(weightedList);
        weightedList.add(0, LatticeType.START);

        final int specialCount = weightedList.size();
        int[] specialGaps = new int[specialCount];
        Arrays.fill(specialGaps, 1);
        // Each entry takes its own cell plus at least one gap cell; whatever is left is added to
        // random gaps of at most 5. Example: 10 entries leave 26 - 20 = 6 extra cells to spread.
        // The loop ends only after all spare cells are placed, which needs plusGap to be no more
        // than 4 × specialCount.
        int plusGap = MAX_POSITION - specialCount - specialCount;
        while (plusGap > 0) {
            int index = RandomUtils.nextInt(specialCount);
            if (specialGaps[index] < 5) {
                specialGaps[index] = specialGaps[index] + 1;
                plusGap--;
            }
        }

        // 3. 将随机格子与分配间隔一一再映射
        final ChessBoard board = new ChessBoard(theme);
        // Each entry advances position by its gap plus one. Example: gaps 1 and 2 put START at 0,
        // the next entry at 2 and the one after at 5. All cells and gaps add up to exactly 26, so
        // the last entry lands below 26.
        int position = 0;
        for (int index = 0; index < weightedList.size(); index++) {
            board.setCell(position, weightedList.get(index));
            position += specialGaps[index];
            position++;
        }

        return board;
    }

    /**
     * Returns null for empty input or any parse failure, such as a negative theme, a bad key, an
     * empty value or an unknown enum name; every throwable is caught and printed.
     */
    public static ChessBoard fromJson(String json) {
        if (!TextUtils.isEmpty(json)) {
            try {
                final JSONObject root = new JSONObject(json);
                int theme = root.getInt("theme");
                if (theme < 0) {
                    throw new IllegalArgumentException();
                }
                final JSONObject specialData = root.optJSONObject("map");
                SparseArrayCompat<LatticeType> cells = null;
                if (specialData != null) {
                    cells = new SparseArrayCompat<>();
                    for (Iterator<String> it = specialData.keys(); it.hasNext(); ) {
                        final String key = it.next();
                        final String value = specialData.getString(key);
                        // Keys must parse to non-negative integers; the -1 default marks a key
                        // that does not parse.
                        int keyInt = ArrayUtils.parseInt(key, -1);
                        if (keyInt < 0 || TextUtils.isEmpty(value)) {
                            throw new JSONException("invalid json");
                        }
                        cells.put(keyInt, LatticeType.valueOf(value));
                    }
                }
                final ChessBoard board = new ChessBoard(theme);
                // cells stays null when the JSON has no "map", and getCell then reports COMMON for
                // every position other than 0.
                board.cells = cells;

                return board;
            } catch (Throwable t) {
                t.printStackTrace();
            }
        }

        return null;
    }

    public ChessBoard copy() {
        try {
            final ChessBoard copy = (ChessBoard) super.clone();
            // The map is cloned so that changing the copy's cells leaves the original unchanged;
            // the LatticeType values are enum constants and are shared.
            copy.cells = copy.cells != null ? copy.cells.clone() : null;
            return copy;
        } catch (CloneNotSupportedException e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    public String toString() {
        // Writes the same shape that fromJson reads; "map" is left out when cells is null.
        JSONObject root = new JSONObject();
        try {
            root.put("theme", theme);

            if (cells != null) {
                final JSONObject specialData = new JSONObject();
                for (int index = 0, size = cells.size(); index < size; index++) {
                    int key = cells.keyAt(index);
                    LatticeType type = cells.valueAt(index);
                    specialData.put(String.valueOf(key), type.name());
                }
                root.put("map", specialData);
            }
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return root.toString();
    }

    public int getTheme() {
        return theme;
    }

    private ChessBoard(int theme) {
        this.theme = theme;
    }

    public int getThemeIcon() {
        // themeIcons[0] is passed as the default for a theme outside the table.
        return ArrayUtils.getOrDefault(themeIcons, theme, themeIcons[0]);
    }

    private boolean setCell(int position, LatticeType latticeType) {
        // Multiples of 26 are the start cell, so nothing is stored there and false is returned.
        if (position % MAX_POSITION != 0) {
            if (cells == null) {
                cells = new SparseArrayCompat<>(10);
            }
            cells.put(position, latticeType);
            return true;
        }
        return false;
    }

    public LatticeType getCell(int position) {
        // FIXME 可用 position % MAX_POSITION，以适合多圈的情况
        LatticeType latticeType;
        // Only exactly 0 is START; any other position not found in cells, including 26 and above,
        // reads as COMMON.
        if (position == 0) {
            latticeType = LatticeType.START;
        } else {
            latticeType = cells != null ? cells.get(position) : null;
            if (latticeType == null) {
                latticeType = LatticeType.COMMON;
            }
        }

        return latticeType;
    }

    public int getCellIcon(int position) {
        return getCell(position).getImageResId(theme);
    }

    public Integer nextSpecialCell(int position) {
        // The search starts just after position mod 26. Example: 27 searches from 2 upward. If no
        // special cell lies ahead, the result is 26, the start of the next lap.
        int nextSpecialPosition = position % MAX_POSITION;
        while (++nextSpecialPosition < MAX_POSITION) {
            LatticeType type = getCell(nextSpecialPosition);
            if (type != LatticeType.COMMON) {
                // 发现第一个特殊格子
                return nextSpecialPosition;
            }
        }
        return MAX_POSITION;
    }
}
