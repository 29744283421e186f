package app.common;

/**
 * Style resource ids of the shared dialogs, each copied from the R.style field of the same name.
 * There is no import, so R resolves to app.common.R.
 */
public final class StyleIds {
    public static final int CommonDialogStyle = R.style.CommonDialogStyle;
}
