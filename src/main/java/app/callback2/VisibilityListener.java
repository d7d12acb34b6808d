/*
 * Callback pair notified when something becomes shown or hidden.
 */
package app.callback2;

public interface VisibilityListener {
    void onShow();

    void onHide();
}
