/*
 * Adds icon, layout, title, message and font settings to the shared dialog builder. Each
 * with-method stores one value and returns the builder typed as the concrete subclass B, so a
 * chain can mix these calls with the inherited ones without casts.
 */
package app.ui.dialogs;

import app.ui.text.OutlinedLabel.OutlineConfig;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.solvetor.gamebase.controls.dialogs.IconDialog;

public abstract class IconDialogBuilderBase<B extends IconDialogBuilderBase<B>> extends DialogBuilder<B>
{
    public TextureRegion icon;
    /**
     * A builder that never calls withLayout keeps NONE.
     */
    public IconDialog.IconLayout layout = IconDialog.IconLayout.NONE;
    public String title;
    public String message;
    public OutlineConfig titleFont;
    public OutlineConfig messageFont;

    public final B withIcon(TextureRegion icon)
    {
        this.icon = icon;
        return self2();
    }
    public final B withTitle(String title)
    {
        this.title = title;
        return self2();
    }
    public final B withMessage(String message)
    {
        this.message = message;
        return self2();
    }
    public final B withTitleFont(OutlineConfig font)
    {
        this.titleFont = font;
        return self2();
    }
    public final B withLayout(IconDialog.IconLayout layout)
    {
        this.layout = layout;
        return self2();
    }
    public final B withMessageFont(OutlineConfig font)
    {
        this.messageFont = font;
        return self2();
    }

    /**
     * The unchecked cast holds only while each subclass passes itself as B, as IconDialogBuilder
     * does.
     */
    @SuppressWarnings("unchecked")
    public final B self2() { return (B)this; }
}
