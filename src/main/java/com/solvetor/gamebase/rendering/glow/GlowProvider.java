/*
 * Single-method source of a GlowRegion, given the ShaderGroup batch to use.
 */
package com.solvetor.gamebase.rendering.glow;

import app.ui.ShaderGroup;

public interface GlowProvider {
    GlowRegion getGlow(ShaderGroup batch);
}
