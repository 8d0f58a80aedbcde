package app.ui.dialogs;

import app.screens.ControlledScreen;
import com.solvetor.gamebase.controls.base.NinePatchSet;
import com.badlogic.gdx.graphics.g2d.TextureRegion;

/**
 * Generic builder class that is extended for specific dialogs.
 * Subclasses pass their own type as B so that chained calls keep returning the subclass.
 */
public abstract class DialogBuilder<B extends DialogBuilder<B>>
{
    /**
     * This unchecked cast holds only while each subclass passes its own type as B.
     */
    public final B self() { return (B) this; }

    public ControlledScreen screen;
    public NinePatchSet skin;
    /**
     * Defaults used when withWidth or withHeight is not called.
     */
    public float widthRatio = 0.5F; // default
    public float heightRatio = 0.5F; //default
    /**
     * The back button is enabled unless withBackButton(false) is called.
     */
    public boolean backButtonEnabled = true;
    public TextureRegion texture;

    public final B withScreen(ControlledScreen screen)
    {
        this.screen = screen;
        return self();
    }

    public final B withSkin(NinePatchSet skin)
    {
        this.skin = skin;
        return self();
    }

    public final B withWidth(float widthRatio)
    {
        this.widthRatio = widthRatio;
        return self();
    }

    public final B withHeight(float heightRatio)
    {
        this.heightRatio = heightRatio;
        return self();
    }

    public final B withBackButton(boolean enabled)
    {
        this.backButtonEnabled = enabled;
        return self();
    }
}
