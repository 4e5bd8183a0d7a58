package app.listeners;

import android.view.View;

/**
 * Reports a tap on a list row with its view and position.
 */
public interface NewsClickListener {
    void onItemClick(View view, int position);
}
