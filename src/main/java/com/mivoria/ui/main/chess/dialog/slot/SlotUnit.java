/*
 * Base for the parts of ChessSlotFragment: setFragment stores the fragment in the FragmentDelegate
 * base and as the typed fragment2 field the subclasses use, and bindView is an empty hook that
 * subclasses override and call through super.
 */
package com.mivoria.ui.main.chess.dialog.slot;

import android.view.View;

import androidx.annotation.NonNull;

import app.proxy.FragmentDelegate;

abstract class SlotUnit extends FragmentDelegate {

    ChessSlotFragment fragment2;

    public SlotUnit setFragment(ChessSlotFragment fragment) {
        super.setFragment(fragment);
        this.fragment2 = fragment;
        return this;
    }

    void bindView(@NonNull View view) {

    }

}
