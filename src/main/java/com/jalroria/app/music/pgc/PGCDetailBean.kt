package com.jalroria.app.music.pgc

import com.jalroria.app.common.share.ShareInfoBean

/**
 * playUrls, coverPicture, comments and collection may be null; shareInfo defaults to null, so
 * callers may leave it out.
 */
data class PGCDetailBean(
    val singleTitle: String,
    val isFavorited: Boolean, //是否已收藏
    val isStar: Boolean, //是否已点赞
    val mediaType: Int,
    val uploadUserName: String, //上传内容的用户名称
    val viewCount: Int, //浏览数量
    val reviewCount: Int, //评价数量
    val starCount: Int, //点赞数量
    val playUrls: List<String>?, //播放地址
    val coverPicture: String?, //封面图片
    val comments: List<CommentBean>?, //评论
    val collection: CollectionBean?, //所属合集
    val shareInfo: ShareInfoBean? = null //分享内容信息
)
