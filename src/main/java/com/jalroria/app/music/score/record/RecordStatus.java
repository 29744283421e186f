/*
 * States a recording can be in, from idle through finished.
 */
package com.jalroria.app.music.score.record;

public enum RecordStatus {
    IDLE,
    RECORDING,
    PAUSE,
    STOP,
    FINISH
}
