package app.resources;

/**
 * Layout resource ids of the account screens, each copied from the R.layout field of the same name.
 * There is no import, so R resolves to app.resources.R.
 */
public final class DebugPadLayouts {
    public static final int activity_about_us = R.layout.activity_about_us;
    public static final int activity_debug = R.layout.activity_debug;
    public static final int activity_login = R.layout.activity_login;
    public static final int activity_score_mode_layout = R.layout.activity_score_mode_layout;
    public static final int fragment_login = R.layout.fragment_login;
}
