package com.jalroria.app.music.score.practice;

/**
 * Description: Pause mode
 */
public enum PauseMode {
    /**
     * automatically
     */
    AUTOMATIC,

    /**
     * manual
     */
    MANUAL,

    /**
     * interrupt
     */
    INTERUPT
}
