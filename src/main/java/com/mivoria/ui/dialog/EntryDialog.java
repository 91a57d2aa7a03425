/*
 * Keeps an integer entry in the arguments; getEntry throws IllegalStateException when no arguments
 * were ever set.
 */
package com.mivoria.ui.dialog;

public class EntryDialog extends FullscreenDialogFragment {

    public void setEntry(int entry) {
        getArgs().putInt("args_entry_33", entry);
    }

    public int getEntry() {
        return requireArguments().getInt("args_entry_33");
    }

}
