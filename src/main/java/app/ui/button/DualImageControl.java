/*
 * Draws a toggle control as a fixed base image with an overlay on top: the on image while toggled,
 * and the off image while untoggled only when showAlternate is set. The parent gets the base image
 * with no off image, so its image field stays the base image in both states, and this paint
 * replaces the parent's drawing entirely.
 */
package app.ui.button;

import com.badlogic.gdx.graphics.g2d.TextureRegion;

import com.solvetor.gamebase.controls.base.GameContext;
import app.ui.ShaderGroup;

public class DualImageControl extends ImageToggleControl {
    public final TextureRegion onImage;
    public final TextureRegion offImage;
    public boolean showAlternate;

    public DualImageControl(GameContext context, TextureRegion baseImage, TextureRegion onImage, TextureRegion offImage, float size) {
        super(context, baseImage, null, size);
        this.onImage = onImage;
        this.offImage = offImage;
    }
    
    @Override
    public void paint(ShaderGroup group, float delta) {
        group.draw(
                image,
                getScreenLeft(), getScreenBottom(),
                getWidth() * pivotX, getHeight() * pivotY,
                getWidth(), getHeight(),
                1, 1,
                0);

        // This reduces to isToggled() || showAlternate.
        if (isToggled() || !isToggled() && showAlternate) {
            TextureRegion overlay = (isToggled() ? onImage : offImage);

            // The overlay is drawn at 80% of pressScale, so pressing shrinks only the overlay
            // while the base stays full size.
            group.draw(
                    overlay,
                    getScreenLeft(), getScreenBottom(),
                    getWidth() * pivotX, getHeight() * pivotY,
                    getWidth(), getHeight(),
                    pressScale * 0.8f, pressScale * 0.8f,
                    0);
        }
    }
}
