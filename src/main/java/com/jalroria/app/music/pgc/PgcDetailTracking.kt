package com.jalroria.app.music.pgc

import app.music.pgc.detail.PgcDetailViewModel

/**
 * The detail screen's form of [PgcDetailViewModel.trackEventDetailed]: named, with defaults.
 * status is sent as selected, loopMode as single_loop and sortMode as ascending.
 */
fun PgcDetailViewModel.trackEventDetailed(eventId: String, count: Int = 0, albumId: Int? = null, contentId: Int? = null,
    status: Int? = null, loopMode: Int? = null, sortMode: Int? = null, commentId: Int? = null) =
    trackEventDetailed(eventId, count, albumId, contentId, status, loopMode, sortMode, commentId)
