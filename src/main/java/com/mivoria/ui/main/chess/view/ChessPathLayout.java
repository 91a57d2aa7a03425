/*
 * Maps a cell index on a rectangular border track to pixel coordinates, and animates a piece
 * moving between neighbouring cells with a hop or jump offset. Indices 0 to 8 run up the left
 * edge, 9 to 13 run right along the top, 14 to 21 run down the right edge, and larger indices run
 * left along the bottom. Cell size, spacing, step and jump height all come from the width alone,
 * so the layout must be rebuilt whenever the view size changes.
 */
package com.mivoria.ui.main.chess.view;

import android.graphics.Point;

public class ChessPathLayout {

    private final int width;
    private final int height;

    public ChessPathLayout(int width, int height) {
        this.width = width;
        this.height = height;
    }

    /**
     * Each branch fixes one coordinate at an edge and moves the other by (cell + spacing) per
     * index, then both are shifted by half the spacing. For width 1000, cell is 18 and spacing is
     * 145, so index 0 gives (90, height - 91).
     */
    public Point getPosition(int target) {
        int cell = (int) (width * 0.018181F);
        int spacing = getSpacing();
        int x, y;
        if (0 <= target && target <= 8) {
            x = cell;
            y = height - (target + 1) * cell - (target + 1) * spacing;
        } else if (8 < target && target <= 13) {
            x = cell + (target - 8) * cell + (target - 8) * spacing;
            y = cell;
        } else if (13 < target && target <= 21) {
            x = width - cell - spacing;
            y = cell + (target - 13) * cell + (target - 13) * spacing;
        } else {
            x = width - (target - 21 + 1) * cell - (target - 21 + 1) * spacing;
            y = height - cell - spacing;
        }
        return new Point(x + spacing / 2, y + spacing / 2);
    }


    /**
     * The whole part is the cell the piece leaves, and the fraction is progress toward the next
     * cell. At fraction 0, right is set to left, so both offsets come out as zero and the piece
     * sits exactly on its cell.
     */
    public Point getInterpolatedPosition(float position) {
        int left = (int) position;
        int right = (int) (position + 1);
        position = position - left;
        if (left == right) {
            position = 0F;
        } else if (position == 0F) {
            right = left;
        }
        Point point = getPosition(left);
        // The base point stays at the left cell, and these offsets carry the piece toward the next
        // one. Corner cells 8, 13 and 21 belong to two sides, so a move that crosses a corner
        // still falls into exactly one case below.
        float x = horizontalOffset(left, right, position);
        float y = verticalOffset(left, right, position);
        return new Point((int) (point.x + x), (int) (point.y - y));
    }

    /**
     * Moves inside 8..13 go toward +x and moves inside 21..26 go toward -x. The offset grows
     * linearly to a full step by two thirds, then holds there, so the piece rests on the target
     * cell for the last third.
     */
    private float horizontalOffset(int left, int right, float position) {
        boolean top = isRightSide(left) && isRightSide(right);
        boolean bottom = isLeftSide(left) && isLeftSide(right);
        if (top || bottom) {
            float step = getStep();
            if (0f <= position && position <= 2f / 3f) {  //0.0 , 0.667
                step = step * (position * 3f / 2f);
            }
            if (bottom) {
                step = -step;
            }
            return step;
        }
        return 0;
    }

    /**
     * For moves along the top or bottom, the offset is a sine hop that peaks at the jump height at
     * one third and lands back at 0 at two thirds. For moves along the left or right column, it
     * rises linearly to step + jump height, then settles to one step. Past two thirds, y stays 0
     * in the first case and stays at the full step in the second. For example, with step 163 and
     * jump height 21.48, moving from index 3 to 4 at fraction 0.5 gives 184.48 - 10.74 = 173.74.
     */
    private float verticalOffset(int left, int right, float position) {
        float y = 0f;
        boolean top = isRightSide(left) && isRightSide(right);
        boolean bottom = isLeftSide(left) && isLeftSide(right);
        boolean left0 = isBottomRow(left) && isBottomRow(right);
        boolean right0 = isTopRow(left) && isTopRow(right);
        if (top || bottom) {
            float height = getJumpHeight();
            if (0f <= position && position <= 1f / 3f) {      //0.0   , 0.333
                y = (float) (height * Math.sin(position * 3f * Math.PI / 2.0));
            } else if (1f / 3f < position && position <= 2f / 3f) { //0.333 , 0.667
                y = (float) (height * Math.sin((1f - (position - 1f / 3f) * 3f) * Math.PI / 2.0));
            }
        } else if (left0 || right0) {
            float step = getStep();
            float height = getJumpHeight();
            if (0f <= position && position <= 1f / 3f) {  //0.0, 0.333
                step = (step + height) * (position * 3);
            } else if (1f / 3f < position && position <= 2f / 3f) {//0.333, 0.667
                step = (step + height) - height * (position * 3 - 1);
            }
            // Moves inside 13..21 are negated, so the piece travels downward. The caller subtracts
            // y, which means a positive value moves the piece up the screen.
            y = right0 ? -step : step;
        }
        return y;
    }

    /**
     * Integer division, so the seven cells plus six gaps can fall a few pixels short of the width.
     * For width 1000: (1000 - 126) / 6 = 145.
     */
    public int getSpacing() {
        int cell = (int) (width * 0.018181F);
        return (width - cell * 7) / 6;
    }

    /**
     * Uses the same formula as cell + getSpacing(): the distance between the origins of two
     * neighbouring cells.
     */
    private float getStep() {
        int cell = (int) (width * 0.018181F);
        return cell + (width - cell * 7) / 6;
    }

    public float getJumpHeight() {
        return getSpacing() * 0.148148f;
    }

    public static boolean isBottomRow(int position) {
        return 0 <= position && position <= 8;
    }

    public static boolean isRightSide(int position) {
        return 8 <= position && position <= 13;
    }

    public static boolean isTopRow(int position) {
        return 13 <= position && position <= 21;
    }

    public static boolean isLeftSide(int position) {
        return 21 <= position && position <= 26;
    }
}
