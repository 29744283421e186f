/*
 * Receives each bottom navigation item selection, before the fragment switch is attempted.
 */
package app.common;

import android.view.MenuItem;

public interface NavItemListener {
    void onItemSelected(MenuItem item);
}
