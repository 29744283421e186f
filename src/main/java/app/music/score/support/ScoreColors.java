package app.music.score.support;

/**
 * Holds one int per colour resource of the score screens, each copied from the R.color field of
 * the same name (R resolves to app.music.score.support.R). Fields are kept in plain character
 * order of their names.
 */
public final class ScoreColors {

  public static final int scoreColor4000AFFF = R.color.scoreColor4000AFFF;
  public static final int scoreColor88000000 = R.color.scoreColor88000000;
  public static final int scoreColor8A4A1F = R.color.scoreColor8A4A1F;
  public static final int scoreColorB3FFFEF9 = R.color.scoreColorB3FFFEF9;
  public static final int transparent = R.color.transparent;

  private ScoreColors() {}
}
