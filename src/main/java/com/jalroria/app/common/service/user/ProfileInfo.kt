/*
 * Carries a user's profile values: avatar, nickname, membership term and reminder wording, skip
 * URLs and AI practice flags.
 */
package com.jalroria.app.common.service.user

/**
 * Properties are read-only and non-null; use copy() to change one.
 */
data class ProfileInfo(
    val avatarUrl: String,
    val nickName: String,
    val artBriefInfo: String,
    val memberTerm: String,
    val memberTermExpireWord: String,
    val memberTermRemindWord: String,
    val memberTermRemindButtonWord: String,
    val buyMemberUrl: String,
    val inviteFriendSkipUrl: String,
    val myUgcSkipUrl: String,
    val member: Boolean,
    val isComplete: Boolean,
    val aiPracticeText: String,
    val unCompletedWord: String,
    val hasAIPracticeService: Boolean
)
