package app.resources;

/**
 * Colour resource ids of the login screen, each copied from the R.color field of the same name
 * (app.resources.R).
 */
public final class ColorIds {
    public static final int colorPrimaryBlue = R.color.colorPrimaryBlue;
    public static final int transparent = R.color.transparent;
}
