/*
 * Concrete builder holding only the shared dialog settings; PurchaseDialog uses it.
 */
package app.ui.dialogs;

public final class SimpleDialogBuilder extends DialogBuilder<SimpleDialogBuilder>
{
}
