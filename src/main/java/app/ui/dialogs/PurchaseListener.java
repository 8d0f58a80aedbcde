/*
 * Two callbacks for a confirm-or-cancel choice: onConfirm and onCancel.
 */
package app.ui.dialogs;

public interface PurchaseListener
{
    void onConfirm();
    void onCancel();
}
