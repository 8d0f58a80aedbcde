/*
 * Draws one product tile in the purchase grid: a panel background, the product icon, a savings
 * banner, a remove-adverts badge and a price button hung below the tile. Releasing either the icon
 * or the price button asks PurchaseManager to buy one unit. Every setLeft or setBottom re-runs
 * screenResized, which positions the icon and price button from the tile bounds. While the product
 * had no price at construction, update keeps requesting a store refresh and copies the price into
 * the button once it appears.
 */
package app.ui.shop;

import com.solvetor.gamebase.controls.base.GameContext;
import app.game.ScribbleGame;
import app.i18n.Localization;
import app.purchase.Product;
import app.purchase.PurchaseManager;
import app.ui.ShaderGroup;
import app.ui.button.PressHandler;
import app.ui.button.PressableControl;
import app.ui.button.TextButton;
import com.solvetor.gamebase.controls.base.ControlOwner;
import app.ui.text.OutlinedLabel;
import app.ui.text.OutlinedLabel.OutlineConfig;
import com.badlogic.gdx.graphics.g2d.GlyphLayout;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.utils.Align;
import com.solvetor.gamebase.controls.base.BaseControl;
import com.solvetor.gamebase.screens.BaseScreen;
import game.assets.GameAssets;

public class ProductControl extends BaseControl implements ControlOwner
{
    private final Product item;

    private PressableControl buyButton;
    private TextButton priceLabel;

    private float bannerHeight;

    private final OutlineConfig priceFont;
    private OutlineConfig saveFont;
    /**
     * Set when the product already had a price at construction; false makes update poll for one.
     */
    private final boolean owned;

    public ProductControl(GameContext context, Product product, OutlineConfig saveFont, OutlineConfig priceFont, OutlineConfig controlStyle, TextureRegion controlBackground, float width, float height)
    {
        super(context);

        this.item = product;
        this.saveFont = saveFont;
        this.priceFont = priceFont;
        setWidth(width);
        setHeight(height);

        buyButton = new PressableControl(context, product.getIcon(), width);
        buyButton.addListener(new PressHandler() {
            @Override
            public boolean onRelease(BaseControl control)
            {
                purchase(1);

                return true;
            }
        });
        // Hidden from normal painting, it is drawn by paint directly and still takes input.
        buyButton.setVisible(false);
        buyButton.setReceivesInput(ReceivesInput.ALWAYS);

        owned = product.hasPrice();
        // A placeholder label stands in until update finds a price.
        String priceLabelText = owned ? product.getPrice() : "$....";

        priceLabel = new TextButton(context, controlStyle, controlBackground, priceLabelText, 0.15f);
        // Widened by 40% beyond its default width.
        priceLabel.setWidth(priceLabel.getWidth() * 1.4f);
        priceLabel.addListener(new PressHandler() {
            @Override
            public boolean onRelease(BaseControl control)
            {
                purchase(1);
                return true;
            }
        });
    }

    @Override
    public void paint(ShaderGroup batch, float parentAlpha)
    {
        // The background runs from halfway up the price button to the tile top, so the button's
        // upper half sits on it.
        float fromY = priceLabel.getScreenBottom() + priceLabel.getHeight() * 0.5f;
        float height = getScreenTop() - fromY;

        batch.draw(GameAssets.getInstance().panelTexture, getScreenLeft(), fromY, getWidth(), height);

        buyButton.paint(batch, parentAlpha);

        // Quantity holds the saving percentage stored by PurchaseDialog, so the banner appears
        // only for a positive saving.
        if (item.getQuantity() > 0)
        {
            float saveHeight = BaseScreen.scaleToWidth(getWidth(), GameAssets.getInstance().saveTexture);
            batch.draw(GameAssets.getInstance().saveTexture, getScreenLeft(), getScreenTop() - saveHeight * 0.5f, getWidth(), saveHeight);
        }

        // The badge shows only while the current user owns no "remove_adverts" item.
        boolean hasAdFreeProduct = ScribbleGame.userManager.getCurrentUser().getInventoryItemCount("remove_adverts") > 0;

        if (item.isRemoveAdverts() && !hasAdFreeProduct)
        {
            float iconSize = getWidth() * 0.4f;
            float iconHeight = BaseScreen.scaleToWidth(iconSize, GameAssets.getInstance().removeAdsTexture);
            // Badge is 40% of tile width, with 10% of it extending past the tile's right edge.
            float x = getScreenRight() - 0.9f * iconSize;
            batch.draw(GameAssets.getInstance().removeAdsTexture, x, buyButton.getScreenBottom() - iconHeight * 0.2f, iconSize, iconHeight);
        }
    }

    @Override
    public void paintText(ShaderGroup batch, float parentAlpha)
    {
        OutlinedLabel label = priceFont.build();
        GlyphLayout layout = label.layoutWithinWidth(item.getName(), getWidth() * 0.9F);
        // Name centred in the bottom banner: with height 300 the banner is 100, and a 40-high
        // layout gives y at bottom + 70.
        label.draw(batch, item.getName(), getScreenLeft(), getScreenBottom() + layout.height + (bannerHeight - layout.height) * 0.5f, getWidth(), Align.center, false, true);

        if (item.getQuantity() > 0)
        {
            // Shows the saving percentage above the tile top, wrapped at 70% of its width.
            String saveLabel = Localization.format("text-Save_{0}", item.getQuantity());
            label = saveFont.build();
            layout = label.layoutWithinWidth(saveLabel, getWidth() * 0.7f);
            label.draw(batch, saveLabel, getScreenLeft(), getScreenTop() + layout.height, getWidth(), Align.center, false, true);
        }
    }

    @Override
    public void screenResized()
    {
        super.screenResized();

        OutlinedLabel label = priceFont.build();

        // The bottom third is the name banner; the icon must fit in the rest.
        bannerHeight = getHeight() * 0.33F;
        float verticalSpace = getHeight() - bannerHeight;

        // Only shrinks, keeping aspect; space 200 and an icon 250 tall give scale 0.8.
        if (buyButton.getHeight() > verticalSpace)
        {
            float scale = verticalSpace / buyButton.getHeight();
            buyButton.setWidth(buyButton.getWidth() * scale);
            buyButton.setHeight(buyButton.getHeight() * scale);
        }

        buyButton.centreHorizontallyInControl(this);
        buyButton.setBottom(getBottom() + bannerHeight + (verticalSpace - buyButton.getHeight()) * 0.5f);

        priceLabel.centreHorizontallyInControl(this);
        // Hangs the price button 1.2 of its height below the tile bottom.
        priceLabel.setBottom(getBottom() - priceLabel.getHeight() * 1.2f);
    }

    /**
     * Repositions the children on each move, so PurchaseDialog's setLeft then setBottom lays out
     * twice.
     */
    @Override
    public void setBottom(float value)
    {
        super.setBottom(value);
        screenResized();
    }

    @Override
    public void setLeft(float value)
    {
        super.setLeft(value);
        screenResized();
    }

    @Override
    public boolean update(float delta)
    {
        // Once a price exists the label text is set again on every update.
        if (!owned)
        {
            if (item.hasPrice())
            {
                priceLabel.setText(item.getPrice());
            }
            else
            {
                PurchaseManager.getInstance().refreshStore();
            }
        }

        return super.update(delta);
    }

    private void purchase(int quantity)
    {
        PurchaseManager.getInstance().purchase(item, quantity);
    }
}
