package app.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;

import app.game.ScribbleGame;
import app.i18n.Localization;
import app.landedor.screens.MenuScreen;
import app.purchase.Product;
import app.purchase.StoreList;
import app.ui.button.PressableControl;
import app.ui.button.TextButton;
import app.ui.dialogs.ErrorDialog;
import app.ui.dialogs.ScrollPanel;
import app.ui.shop.ProductControl;

import com.solvetor.gamebase.controls.base.BaseControl;
import com.solvetor.landedor.screens.GameRun;

/**
 * The menu's shop button opens the shop with a row for each product the store list sells and the
 * player's coins in its corner; with no store (the desktop start), buying shows an error and
 * leaves the coins as they were.
 */
public class ShopDialogTest {

    @BeforeClass
    public static void startGame() throws Exception {
        GameRun.start();
    }

    /** A field the class or one of its bases keeps to itself. */
    private static Object field(Object owner, String name) throws Exception {
        for (Class<?> type = owner.getClass(); type != null; type = type.getSuperclass()) {
            for (Field field : type.getDeclaredFields()) {
                if (field.getName().equals(name)) {
                    field.setAccessible(true);
                    return field.get(owner);
                }
            }
        }
        throw new NoSuchFieldException(name);
    }

    @Test
    public void theShopShowsTheStoreListAndABuyIsRefused() throws Exception {
        final MenuScreen menu = GameRun.menu();

        GameRun.run(() -> menu.storeButton.dispatchRelease());
        final ShopDialog shop = GameRun.call(() -> GameRun.findDialog(menu, ShopDialog.class));

        final ScrollPanel panel = (ScrollPanel) field(shop, "panel");
        final List<ProductControl> rows = new ArrayList<>();
        final List<Object> shown = new ArrayList<>();
        for (BaseControl control : GameRun.call(() -> panel.getContainer().getControls())) {
            if (control instanceof ProductControl) {
                rows.add((ProductControl) control);
                shown.add(field(control, "item"));
            }
        }
        List<Product> sold = new ArrayList<>();
        for (Product product : StoreList.getInstance().getMoneyProducts()) {
            sold.add(product);
        }
        assertEquals(sold, shown);
        assertEquals(6, shown.size());
        // Two to a row, the first row at the top of the panel.
        assertEquals(panel.getHeight(), rows.get(0).getTop(), 0.5f);
        assertEquals(rows.get(0).getBottom(), rows.get(1).getBottom(), 0.5f);
        assertTrue(rows.get(2).getTop() < rows.get(0).getBottom());

        // The corner badge reads the player's coins as they change.
        final TextButton badge = (TextButton) field(shop, "confirmButton");
        GameRun.run(() -> ScribbleGame.currency.addItems(25, "test", "badge", false));
        final int coins = GameRun.call(() -> ScribbleGame.currency.getCount());
        assertEquals(Integer.toString(coins), GameRun.call(() -> badge.getText()));
        final PressableControl price = (PressableControl) field(rows.get(1), "priceLabel");
        GameRun.run(() -> price.dispatchRelease());
        GameRun.waitUntil(() -> GameRun.findDialog(menu, ErrorDialog.class) != null, 10);

        assertEquals(Localization.translate("error-Store_unavailable"), GameRun.call(() -> GameRun.findDialog(menu, ErrorDialog.class).getMessage()));
        assertEquals(coins, (int) GameRun.call(() -> ScribbleGame.currency.getCount()));

        GameRun.run(() -> {
            GameRun.findDialog(menu, ErrorDialog.class).closeImmediate();
            shop.closeImmediate();
        });
    }
}
