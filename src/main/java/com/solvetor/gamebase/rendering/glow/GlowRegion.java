/*
 * A TextureRegion over a GlowCache buffer texture that keeps its left and bottom padding and a
 * disposed flag, after which its area may have been cleared or repacked.
 */
package com.solvetor.gamebase.rendering.glow;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureRegion;

/**
 * GlowCache sets disposed on every region it handed out whenever it resets.
 */
public class GlowRegion extends TextureRegion {
    /**
     * Only goes from false to true; nothing here clears it.
     */
    public boolean disposed = false;
    public float padLeft;
    public float padBottom;

    public GlowRegion(Texture texture, float u, float v, float u2, float v2, float padLeft, float padRight, float padTop, float padBottom) {
        super(texture, u, v, u2, v2);
        this.padLeft = padLeft;
        this.padBottom = padBottom;
    }

    public boolean isDisposed() {
        return disposed;
    }

    public void markDisposed() {
        this.disposed = true;
    }
}
