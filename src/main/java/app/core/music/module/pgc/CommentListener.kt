package app.core.music.module.pgc

/**
 * What a comment input bar asks of its host: a login when a logged-out user touches the input,
 * and the posting of a trimmed, non-empty comment.
 */
interface CommentListener {
    fun needLogin()
    fun commitComment(content: String)
}
