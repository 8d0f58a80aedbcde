/*
 * SpriteBatch that keeps the last shader it was given and ignores a repeated setShader call, so
 * setting the same shader again costs no flush. It carries a BlendingStack built on itself, and
 * when debugMode is on, each flush ends and restarts the current shader.
 */
package app.ui;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.glutils.ShaderProgram;

import com.solvetor.gamebase.rendering.blending.BlendingStack;

public class ShaderGroup extends SpriteBatch {

    public ShaderProgram shader;
    public BlendingStack blendingStack = new BlendingStack(this);
    /**
     * Static, so it switches the extra calls in flush() for every instance at once.
     */
    public static boolean debugMode = false;

    @Override
    public void setShader(ShaderProgram shader) {
        if (this.shader == shader)
            return;
        this.shader = shader;
        super.setShader(shader);
    }

    @Override
    public void flush() {
        super.flush();
        if (debugMode) {
            getShader().end();
            getShader().begin();
        }
    }

    public BlendingStack getBlendingStack() {
        return blendingStack;
    }
}
