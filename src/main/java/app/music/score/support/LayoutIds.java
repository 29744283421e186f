package app.music.score.support;

/**
 * Holds one int per layout resource of the score screens, each copied from the R.layout field of
 * the same name. There is no import, so R resolves to app.music.score.support.R. Fields are kept
 * in plain character order of their names.
 */
public final class LayoutIds {

  public static final int activity_ai_practice_entrance = R.layout.activity_ai_practice_entrance;
  public static final int activity_ai_practice_result = R.layout.activity_ai_practice_result;
  public static final int activity_ai_promote = R.layout.activity_ai_promote;
  public static final int ai_practice_home_menu = R.layout.ai_practice_home_menu;
  public static final int dialog_practice_result = R.layout.dialog_practice_result;
  public static final int view_ai_clause_list_item = R.layout.view_ai_clause_list_item;
  public static final int view_piano_keys_layout = R.layout.view_piano_keys_layout;
  public static final int view_score_ai_video_layout = R.layout.view_score_ai_video_layout;
  public static final int view_score_guide_layout = R.layout.view_score_guide_layout;
  public static final int view_score_symbol_down_layout = R.layout.view_score_symbol_down_layout;
  public static final int view_score_symbol_up_layout = R.layout.view_score_symbol_up_layout;
  public static final int view_star_animation = R.layout.view_star_animation;

  private LayoutIds() {}
}
