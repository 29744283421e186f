/*
 * Declares four callbacks an implementer receives: a boolean toggle, an int position, a title
 * string and a dismiss signal.
 */
package app.music.pgc.detail;

public interface PgcActionListener {
    void onToggle(boolean expand);

    void onPosition(int pos);

    void onTitle(String title);

    void onDismiss();
}
