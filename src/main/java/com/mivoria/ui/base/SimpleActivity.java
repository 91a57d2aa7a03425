package com.mivoria.ui.base;

/**
 * Concrete OrientationFixActivity that adds no members of its own.
 */
public class SimpleActivity extends OrientationFixActivity {
}
