/*
 * Holds a user's icon value and id, set once in the constructor and exposed only through getters.
 */
package com.mivoria.ui.main.snatch.state;

public class SnatchUser {
    private int iconIndex;
    private String userId;

    public SnatchUser(int iconIndex, String userId) {
        this.iconIndex = iconIndex;
        this.userId = userId;
    }

    public int getIconIndex() {
        return iconIndex;
    }

    public String getUserId() {
        return userId;
    }
}
