/*
 * Shows products in a two-column scrolling grid inside a dialog, with a title and a confirm button
 * that starts disabled. The constructor lays out one ProductControl per product whose amount
 * reaches minimumCount and registers with PurchaseManager; remove unregisters, and closed detaches
 * the grid panel. Order events from PurchaseManager are forwarded to resultListener when one is
 * set. Each update recomputes saving percentages from unit prices until every product has a price.
 */
package app.ui.dialogs;

import app.purchase.Product;
import app.purchase.PurchaseListener;
import app.purchase.PurchaseManager;
import app.screens.ControlledScreen;
import app.ui.ShaderGroup;
import app.ui.button.TimerTextButton;
import com.solvetor.gamebase.controls.base.ControlOwner;
import app.ui.shop.ProductControl;
import com.solvetor.gamebase.controls.base.NinePatchSet;
import app.ui.text.OutlinedLabel;
import app.ui.text.OutlinedLabel.OutlineConfig;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Align;
import com.solvetor.backendshared.objects.users.Order;
import com.solvetor.gamebase.controls.dialogs.Dialog;
import com.solvetor.gamebase.screens.BaseScreen;

/**
 * The explicit import of app.purchase.PurchaseListener shadows the same-package PurchaseListener,
 * so this implements the purchase one.
 */
public abstract class PurchaseDialog extends Dialog implements ControlOwner, PurchaseListener
{
    protected final OutlineConfig titleFont;
    protected PurchaseListener resultListener;
    protected String title;
    protected ScrollPanel panel;
    protected TimerTextButton confirmButton;
    protected final Array<Product> items;
    protected final int minimumCount;
    private boolean percentsSet;

    public PurchaseDialog(ControlledScreen screen, String title, NinePatchSet skin, TextureRegion buyButton, NinePatchSet panelSkin, OutlineConfig titleFont, OutlineConfig priceFont, OutlineConfig saveFont, OutlineConfig infoFont, OutlineConfig buttonFont, float widthRatio, float heightRatio, Array<Product> items, int minimumCount)
    {
        super(builder(screen, skin, widthRatio, heightRatio));

        this.title = title;
        this.titleFont = titleFont;
        this.items = items;
        this.minimumCount = minimumCount;

        setEnableBackButton(true);

        // Panel height is the dialog height ratio scaled by getTitleWidthRatio, 0.8 by default.
        panel = new ScrollPanel(this, panelSkin, widthRatio * getPanelWidthRatio(), heightRatio * getTitleWidthRatio());
        panel.horizontal = true;

        // Square items at 45% of panel width with three equal gaps; a 1000-wide panel gives
        // 450-wide items and spacing of about 33.3.
        float itemWidth = panel.getWidth() * 0.45F;
        float itemHeight = itemWidth * 1;
        float spacing = (panel.getWidth() - itemWidth * 2) / 3;
        float offsetY = panel.getHeight() - itemHeight;
        // Runs before the tiles are built so savings already known can show from the first frame.
        updatePercentages();
        float offsetX = spacing;
        float lowestRow = offsetY;

        for (int i = 0; i < items.size; i++)
        {
            Product item = items.get(i);
            // Skipped products take no grid slot.
            if (item.getAmount() < minimumCount)
            {
                continue;
            }
            ProductControl product = new ProductControl(panel, item, saveFont, priceFont, infoFont, buyButton, itemWidth, itemHeight);

            product.setLeft(offsetX);
            // The first row's top is the panel's top, and each later row drops by itemHeight plus
            // six gaps.
            product.setBottom(offsetY);
            lowestRow = offsetY;

            offsetX += itemWidth + spacing;

            // Wraps when the next item would reach the right edge; with the 1000 example, after
            // the second item offsetX reaches 1000, so rows hold two.
            if (offsetX + itemWidth >= panel.getWidth())
            {
                offsetX = spacing;
                offsetY -= itemHeight + spacing * 6;
            }
        }

        // Rows below the panel are scrolled into view; the content ends one row gap below the
        // last row, which leaves room for its price buttons.
        panel.contentHeight = Math.min(lowestRow - spacing * 6, 0);
        panel.needsLayout = true;
        panel.clipping = true;

        panel.setSpacing(BaseScreen.toPixelSize(0.1F));

        // Skipping the disabled tint keeps it drawn in normal colours while disabled.
        confirmButton = new TimerTextButton(this, buttonFont, 0.12F);
        confirmButton.setEnabled(false);
        confirmButton.setSkipDisabledTint(true);

        // Remains registered until remove, not closed, is called.
        PurchaseManager.getInstance().addListener(this);
    }

    /**
     * SimpleDialogBuilder carries only the shared settings; the width ratio and height ratio go
     * straight to the dialog.
     */
    private static DialogBuilder builder(ControlledScreen screen, NinePatchSet skin, float widthRatio, float heightRatio)
    {
        DialogBuilder builder = new SimpleDialogBuilder();
        builder.withScreen(screen);
        builder.withSkin(skin);
        builder.withWidth(widthRatio);
        builder.withHeight(heightRatio);
        return builder;
    }

    @Override
    public void onOrderCreated(Order order)
    {
        if (resultListener != null)
        {
            resultListener.onOrderCreated(order);
        }
    }

    @Override
    public void onOrdersChanged()
    {
        if (resultListener != null)
        {
            resultListener.onOrdersChanged();
        }
    }

    @Override
    public void closed()
    {
        super.closed();
        panel.remove();
    }

    /**
     * Takes the highest unit price (price amount divided by amount) among priced products with a
     * positive amount as the baseline, then stores each product's percent saving against it
     * through setQuantity. Example: 1 for 1.00 and 10 for 8.00 give unit prices 1.00 and 0.80, so
     * savings of 0 and 20.
     */
    private void updatePercentages()
    {
        if (percentsSet == true)
        {
            return;
        }

        double singleItemPrice = -1;
        boolean allPricesGenerated = true;
        for (int i = 0; i < items.size; i++)
        {
            Product item = items.get(i);

            if (!item.hasPrice())
            {
                allPricesGenerated = false;
                continue;
            }

            if (item.getAmount() <= 0)
            {
                continue;
            }

            double amount = item.getPriceAmount();
            double price = amount / item.getAmount();
            if (price > singleItemPrice)
            {
                singleItemPrice = price;
            }
        }

        // Without any usable unit price nothing is stored and the flag stays unset, so later
        // updates try again.
        if (singleItemPrice <= 0)
        {
            return;
        }

        for (int i = 0; i < items.size; i++)
        {
            Product item = items.get(i);

            if (!item.hasPrice())
            {
                continue;
            }

            if (item.getAmount() <= 0)
            {
                continue;
            }

            double amount = item.getPriceAmount();
            double quantity = amount / item.getAmount();
            quantity /= singleItemPrice;
            quantity = 1d - quantity;
            quantity *= 100;

            item.setQuantity((int) Math.round(quantity));
        }

        // Any unpriced product keeps the flag off so savings are recomputed once its price
        // arrives.
        if (allPricesGenerated)
        {
            percentsSet = true;
        }
    }

    protected float getPanelWidthRatio()
    {
        return 0.9F;
    }

    protected float getTitleOffset()
    {
        return -BaseScreen.toPixelSize(0.04F);
    }

    protected float getTitleWidthRatio()
    {
        return 0.8F;
    }

    protected boolean hasMinimumCount()
    {
        // True only for a positive minimum; zero or negative admits every product.
        return minimumCount > 0;
    }

    @Override
    public void paintText(ShaderGroup batch, float parentAlpha)
    {
        // Title wraps at 80% of the dialog width and is centred across the full width, 0.04 units
        // below the top.
        OutlinedLabel label = titleFont.build();
        label.layoutWithinWidth(title, getWidth() * 0.8F);
        label.draw(batch, title, getScreenLeft(), getScreenTop() + getTitleOffset(), getWidth(), Align.center, false, true);
    }

    @Override
    public void remove()
    {
        super.remove();
        PurchaseManager.getInstance().removeListener(this);
    }

    @Override
    public void screenResized()
    {
        // Panel centred with its bottom at 12% of the dialog height; the confirm button overhangs
        // the top-right corner by 30% of its size.
        super.screenResized();
        panel.setLeft((getWidth() - panel.getWidth()) * 0.5f);
        panel.setBottom(getHeight() * 0.12f);
        confirmButton.setLeft(getWidth() - confirmButton.getWidth() * 0.7f);
        confirmButton.setBottom(getHeight() - confirmButton.getHeight() * 0.7f);

        // Keeps the confirm button drawn over the grid panel.
        confirmButton.moveInFrontOfControl(panel);
    }

    @Override
    public boolean update(float delta)
    {
        updatePercentages();
        return super.update(delta);
    }
}
