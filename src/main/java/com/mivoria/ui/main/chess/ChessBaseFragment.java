package com.mivoria.ui.main.chess;

import android.content.Context;
import android.view.View;

import app.proxy.FragmentDelegate;

/**
 * One part of the chess screen. It is not a Fragment: ChessFragment builds its parts, hands itself
 * to them in onSetup and then forwards its lifecycle events to each of them.
 */
public abstract class ChessBaseFragment extends FragmentDelegate {

    private ChessFragment chessFragment;

    public void onSetup(ChessFragment root) {
        this.chessFragment = root;
        setFragment(root);
    }

    public ChessFragment getFragment() {
        return chessFragment;
    }

    public Context getContext() {
        return chessFragment == null ? null : chessFragment.getContext();
    }

    public void onViewCreated(View view) {
    }

    public void onResume() {
    }

    /**
     * Gets the fragment's hidden flag as it is: true when the chess screen was just hidden.
     */
    public void onVisibilityChanged(boolean hidden) {
    }

    public void onViewDestroyed() {
    }

    public void onDetach() {
    }
}
