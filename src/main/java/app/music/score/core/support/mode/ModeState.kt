package app.music.score.core.support.mode

/**
 * Whether the score is shown full screen (landscape). ScoreLayoutHelper switches it when it enters
 * or leaves full screen; the notes read it to pick their landscape coordinates.
 */
object ModeState {
    private var fullScreen = false

    @JvmStatic
    fun isFullScreen(): Boolean = fullScreen

    @JvmStatic
    fun setFullScreen(fullScreen: Boolean) {
        this.fullScreen = fullScreen
    }
}
