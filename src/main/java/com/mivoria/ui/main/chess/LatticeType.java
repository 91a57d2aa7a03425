/*
 * Board square kinds, each with one or more icon resources and, for reward squares, a weight and a
 * RewardHandler class. buildWeightedList repeats each reward kind by its weight, giving a list in
 * which the weights act as relative frequencies. createDialog instantiates the handler class for
 * the square by reflection.
 */
package com.mivoria.ui.main.chess;

import com.mivoria.ui.main.chess.dialog.ChessBoxRewardHandler;
import com.mivoria.ui.main.chess.dialog.CollectionRewardHandler;
import com.mivoria.ui.main.chess.dialog.FragmentRewardHandler;
import com.mivoria.ui.main.chess.dialog.RewardDialogShower;
import com.mivoria.ui.main.chess.dialog.RewardHandler;
import com.mivoria.ui.main.chess.dialog.slot.SlotInvoker;

import app.core2.ArrayUtils;
import app.core2.Preconditions;

import java.util.ArrayList;
import java.util.List;

import scratch.spin.raffle.luckyone.win.R;

public enum LatticeType {

    START(new int[]{R.mipmap.dice_lattice_start}),
    COMMON(new int[]{R.mipmap.dice_lattice_normal, R.mipmap.dice_lattice_normal_02, R.mipmap.dice_lattice_normal_03, R.mipmap.dice_lattice_normal_04}),
    TOKEN(2, new int[]{R.mipmap.dice_lattice_coin}, FragmentRewardHandler.class),
    CASH(1, new int[]{R.mipmap.dice_lattice_cash}, RewardDialogShower.class),
    COLLECTION(1, new int[]{R.mipmap.dice_lattice_fragment}, CollectionRewardHandler.class),
    SLOT(3, new int[]{R.mipmap.dice_lattice_slot}, SlotInvoker.class),
    TREASURE(1, new int[]{R.mipmap.dice_lattice_chest}, ChessBoxRewardHandler.class);

    /**
     * Weight becomes the number of copies in buildWeightedList.
     */
    LatticeType(int weight, int[] icons, Class<? extends RewardHandler> dialog) {
        this.repeatCount = weight;
        this.imageResIds = icons;
        this.dialogClass = dialog;
    }

    LatticeType(int[] icons) {
        // -1 keeps START and COMMON out of the weighted list and leaves dialogClass null, so
        // hasDialog is false for them.
        this.repeatCount = -1;
        this.imageResIds = icons;
    }

    private final int repeatCount;
    private final int[] imageResIds;
    /**
     * Not final because the icon-only constructor never assigns it.
     */
    private Class<? extends RewardHandler> dialogClass;

    public int getImageResId(int variant) {
        // The first icon is passed as the default, so an out-of-range variant should fall back to
        // it.
        return ArrayUtils.getOrDefault(imageResIds, variant, imageResIds[0]);
    }

    public boolean hasDialog() {
        return dialogClass != null;
    }

    public RewardHandler createDialog() {
        RewardHandler dialog = null;
        try {
            if (dialogClass != null) {
                // Needs an accessible no-argument constructor. Any failure is printed and leaves
                // dialog null for the check below, as does a type with no handler class.
                dialog = dialogClass.newInstance();
            }
        } catch (Exception err) {
            err.printStackTrace();
        }
        Preconditions.checkNotNull(dialog);
        return dialog;
    }

    public static List<LatticeType> buildWeightedList() {
        // The weights add up to 2+1+1+3+1 = 8, so this list has eight entries, with SLOT three
        // times and TOKEN twice.
        List<LatticeType> list = new ArrayList<>(9);
        for (LatticeType type : values()) {
            for (int i = 0; i < type.repeatCount; ++i) {
                list.add(type);
            }
        }
        return list;
    }

    public static int getCommonImageCount() {
        // The number of COMMON icon variants, currently 4, so valid variants run from 0 to 3.
        return COMMON.imageResIds.length;
    }

}
