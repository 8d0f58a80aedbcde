/*
 * Single-method hook that receives a ShaderGroup batch to draw with.
 */
package com.solvetor.gamebase.rendering.glow;

import app.ui.ShaderGroup;

public interface GlowCallback {
    void onBatchReady(ShaderGroup batch);
}
