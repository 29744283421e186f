/*
 * Mutable user record whose five properties are var and compared by value.
 */
package com.jalroria.app.common.service.user

data class UserEntity(
    var userId: Int,
    var gender: Int,
    var avatarUrl: String,
    var nickName: String,
    var phoneNumber: String
)
