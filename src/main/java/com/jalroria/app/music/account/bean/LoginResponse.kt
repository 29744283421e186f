/*
 * Carries the user's identity, profile details and first-login and course flags returned by login.
 */
package com.jalroria.app.music.account.bean

data class LoginResponse(
    val userId: Int,
    val gender: Int,
    val avatarUrl: String,
    val nickName: String,
    val isFirstLoginApp: Boolean,
    val hasCourse: Boolean
)
