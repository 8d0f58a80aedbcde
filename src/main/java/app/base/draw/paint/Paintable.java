package app.base.draw.paint;

import app.ui.ShaderGroup;

import com.solvetor.gamebase.controls.base.BackgroundPainter;

/**
 * A grid item that paints a background and, on request, a glow over itself.
 */
public interface Paintable extends BackgroundPainter {

    void paintGlow(ShaderGroup batch);
}
