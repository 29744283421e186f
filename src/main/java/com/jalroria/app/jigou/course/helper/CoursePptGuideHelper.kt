package com.jalroria.app.jigou.course.helper

import android.app.Activity

/**
 * First-use guide of the PPT courseware screen. The screen creates it lazily and holds it for its
 * lifetime; it keeps only the screen it belongs to.
 */
class CoursePptGuideHelper(val activity: Activity)
