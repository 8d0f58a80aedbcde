package app.offers;

import app.i18n.Localization;
import app.purchase.ProductProcessor;
import app.ui.dialogs.ErrorDialog;

/**
 * Grants the store's products through the default processing and shows product errors to the
 * player. Store callbacks arrive on other threads; ErrorDialog builds its dialog on the render
 * thread.
 */
public class GameActionHandler extends ProductProcessor
{
    @Override
    public void onProductError(String message)
    {
        ErrorDialog.showError(Localization.translate("error-Error"), message);
    }
}
