package app.common;

/**
 * Holds the styleable arrays and indexes of the score views, each copied from the R.styleable
 * field of the same name (R resolves to app.common.R).
 */
public final class StyleableIds {

  public static final int[] PianoKeyView = R.styleable.PianoKeyView;
  public static final int PianoKeyView_key_background = R.styleable.PianoKeyView_key_background;
  public static final int PianoKeyView_key_is_white = R.styleable.PianoKeyView_key_is_white;

  private StyleableIds() {}
}
