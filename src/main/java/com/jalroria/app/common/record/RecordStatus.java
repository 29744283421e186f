package com.jalroria.app.common.record;

/*录制状态*/
public enum RecordStatus {
    /**
     * Declaration order fixes ordinal(). Reordering changes any ordinal-based comparison.
     */
    IDLE,       //空闲状态
    RECORDING,  //录音中
    PAUSE,      //暂停中
    STOP,       //正在停止
    FINISH      //录音完成
}
