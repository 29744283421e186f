package app.launch;

import com.jalroria.app.music.R;

/**
 * Style resource ids of the course tabs and the instrument picker, each copied from the R.style
 * field of the same name.
 */
public final class StyleRes {
    public static final int CourseItemSelectedTheme = R.style.CourseItemSelectedTheme;
    public static final int CourseTabItemUnselectedTheme = R.style.CourseTabItemUnselectedTheme;
    public static final int CustomBottomSheetDialogTheme = R.style.CustomBottomSheetDialogTheme;
}
