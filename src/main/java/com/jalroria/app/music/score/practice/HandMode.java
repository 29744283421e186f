package com.jalroria.app.music.score.practice;

/**
 * Description: Hand mode
 */
public enum HandMode {

    /**
     * Reordering these constants changes each one's ordinal().
     */
    BOTH, LEFT, RIGHT;

}
