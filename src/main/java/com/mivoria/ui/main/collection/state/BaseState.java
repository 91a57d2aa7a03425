/*
 * Base for the collection screen states. It holds the CollectionActivity they act on; subclasses
 * dereference it in onStart, so setActivity must run first. It also provides an empty spin-click
 * hook.
 */
package com.mivoria.ui.main.collection.state;

import com.mivoria.ui.main.collection.CollectionActivity;

import app.core2.StateController;

public class BaseState extends StateController.State {

    protected CollectionActivity activity;

    public BaseState() {
    }

    public void setActivity(CollectionActivity activity) {
        this.activity = activity;
    }

    public void onSpinClick() {
    }
}
