/*
 * Lets the document adapter hand back a row position for removal.
 */
package app.listeners;

public interface DocRemoveListener {
    void onRemoveClick(int position);
}
