/*
 * Callback interface with one method per button, positive and negative, for a two-button dialog.
 */
package kr.co.callalin.npaccount.listener;

public interface AlertDialogCallback {
    void onClickPositiveButton();

    void onClickNegativeButton();
}
