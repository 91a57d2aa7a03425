/*
 * Base for the preference classes. It holds the context and a PrefsStorage opened in private mode
 * on the given file name, and offers int get and set helpers over that store.
 */
package com.mivoria.data.config2;

import android.content.Context;

import app.core2.PrefsStorage;

public abstract class PrefsBase {

    protected final Context context;
    /**
     * Subclasses use this store directly, and the encrypted classes also attach their
     * EncryptedStore to it.
     */
    protected final PrefsStorage store;

    public PrefsBase(Context context, String file) {
        // Context.MODE_PRIVATE limits the file to this app.
        this(context, new PrefsStorage(context, file, Context.MODE_PRIVATE));
    }

    /**
     * Lets a caller supply storage that is already built.
     */
    public PrefsBase(Context context, PrefsStorage store) {
        this.context = context;
        this.store = store;
    }

    protected int getInt(String key, int defValue) {
        return store.getInt(key, defValue);
    }

    protected void setInt(String key, int value) {
        store.putInt(key, value);
    }
}
