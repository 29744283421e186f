package com.jalroria.lib.biz.picture

import com.luck.picture.lib.PictureSelectionModel
import com.luck.picture.lib.config.PictureSelectionConfig

/**
 * Builder calls the app makes that the served picture selector does not have.
 */

/** Whether files that fail the size or length limits are listed too (not filtered out as invalid). */
fun PictureSelectionModel.isIncludeUnqualified(include: Boolean): PictureSelectionModel {
    PictureSelectionConfig.getInstance().isFilterInvalidFile = !include
    return this
}
