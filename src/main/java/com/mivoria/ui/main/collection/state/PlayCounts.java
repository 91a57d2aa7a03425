/*
 * Plain holder for the daily play limits; CheckState fills it and hands it to the play states.
 */
package com.mivoria.ui.main.collection.state;

public class PlayCounts {
    /**
     * 每天最大可用次数
     */
    int maxPlays;
    /**
     * 已使用次数
     */
    int playedCount;
    /**
     * 免费次数
     */
    int freePlays;
}
