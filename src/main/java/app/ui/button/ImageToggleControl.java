package app.ui.button;

import com.badlogic.gdx.graphics.g2d.TextureRegion;

import app.cache.CacheRegistry;
import com.solvetor.gamebase.controls.base.GameContext;
import app.ui.ShaderGroup;

/**
 * Pressable control that switches between two images when pressed
 */
public class ImageToggleControl extends PressableControl {
    /**
     * Index 0 holds the off image and index 1 the on image.
     */
    public TextureRegion[] images;
    public boolean toggled;
    public boolean showBlankWhenOff = true;

    public ImageToggleControl(GameContext context, TextureRegion on, TextureRegion off, float size) {
        super(context, on, size);
        images = new TextureRegion[2];
        images[0] = off;
        images[1] = on;
        // Starts toggled, so the on image shows first.
        setToggled(true);
    }

    public void setToggled(boolean value) {
        this.toggled = value;
        // With no off image, the on image stays shown when untoggled.
        if (!toggled && images[0] != null) {
            image = images[0];
        } else {
            image = images[1];
        }
    }

    @Override
    public void dispatchRelease() {
        setToggled(!toggled);
        super.dispatchRelease();
    }

    public boolean isToggled() {
        return toggled;
    }

    @Override
    public void paint(ShaderGroup group, float delta) {
        // With no off image and untoggled, the on image is drawn with the grayscale shader. When
        // showBlankWhenOff is false, it is drawn plainly.
        if (images[0] == null && !toggled && showBlankWhenOff) {
            group.setShader(CacheRegistry.getBatch().getGrayscale());
            super.paint(group, delta);
            group.setShader(null);
        } else {
            super.paint(group, delta);
        }
    }
}
