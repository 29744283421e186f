/*
 * Mirrors the R.styleable entries so code in this package reads custom view attributes through one
 * class. Each int[] field is the attribute set passed to obtainStyledAttributes. The int fields
 * after it, named with its prefix, are positions in the TypedArray that call returns.
 */
package app.common;

/**
 * Styleable attribute arrays and indexes of the shared custom views and the score views, each
 * copied from the R.styleable field of the same name. There is no import, so R resolves to
 * app.common.R.
 */
public final class StyleableIds {
    /**
     * The four CommonSettingItem_ indexes below are read from the TypedArray obtained with this
     * array.
     */
    public static final int[] CommonSettingItem = R.styleable.CommonSettingItem;
    public static final int CommonSettingItem_itemContent = R.styleable.CommonSettingItem_itemContent;
    public static final int CommonSettingItem_itemHint = R.styleable.CommonSettingItem_itemHint;
    public static final int CommonSettingItem_leftImage = R.styleable.CommonSettingItem_leftImage;
    public static final int CommonSettingItem_rightImage = R.styleable.CommonSettingItem_rightImage;
    /**
     * An index means something only with its own array. CustomHorizontalProgressStyle_barHeight
     * used on a TypedArray from PianoKeyView would read some other attribute or fall outside it.
     */
    public static final int[] CustomHorizontalProgressStyle = R.styleable.CustomHorizontalProgressStyle;
    public static final int CustomHorizontalProgressStyle_barHeight = R.styleable.CustomHorizontalProgressStyle_barHeight;
    public static final int CustomHorizontalProgressStyle_progressBarReachedColor = R.styleable.CustomHorizontalProgressStyle_progressBarReachedColor;
    public static final int CustomHorizontalProgressStyle_progressBarUnReachedColor = R.styleable.CustomHorizontalProgressStyle_progressBarUnReachedColor;
    public static final int CustomHorizontalProgressStyle_progressTextColor = R.styleable.CustomHorizontalProgressStyle_progressTextColor;
    public static final int CustomHorizontalProgressStyle_progressTextSize = R.styleable.CustomHorizontalProgressStyle_progressTextSize;
    /**
     * PianoKeyView_key_background and PianoKeyView_key_is_white index into this array only.
     */
    public static final int[] PianoKeyView = R.styleable.PianoKeyView;
    public static final int PianoKeyView_key_background = R.styleable.PianoKeyView_key_background;
    public static final int PianoKeyView_key_is_white = R.styleable.PianoKeyView_key_is_white;
    public static final int[] VideoControllerView = R.styleable.VideoControllerView;
    public static final int VideoControllerView_show_speed = R.styleable.VideoControllerView_show_speed;
}
