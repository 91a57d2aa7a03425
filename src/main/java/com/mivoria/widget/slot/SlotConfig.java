package com.mivoria.widget.slot;

import android.graphics.Color;

/**
 * The symbols on every reel of SlotMachineViewV2. A reel position p shows symbol
 * p % SYMBOLS.length, and the award sequence of a slot event picks the symbol. The screens read
 * the count under three names (SYMBOLS in SlotActivity, symbols in SlotFragment, ITEMS in the
 * chess slot); all three are the same array.
 */
public final class SlotConfig {

    public static final String[] SYMBOLS = {"7", "BAR", "$", "A", "K", "Q", "J", "10"};

    public static final String[] symbols = SYMBOLS;

    public static final String[] ITEMS = SYMBOLS;

    /**
     * Fill colour of each symbol's badge, by symbol index.
     */
    static final int[] COLORS = {
            Color.rgb(0xE5, 0x39, 0x35), Color.rgb(0x39, 0x49, 0xAB), Color.rgb(0x43, 0xA0, 0x47),
            Color.rgb(0xFB, 0x8C, 0x00), Color.rgb(0x8E, 0x24, 0xAA), Color.rgb(0x00, 0x89, 0x7B),
            Color.rgb(0x6D, 0x4C, 0x41), Color.rgb(0x1E, 0x88, 0xE5),
    };

    private SlotConfig() {
    }
}
