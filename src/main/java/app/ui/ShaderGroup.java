package app.ui;

import c.c.a.o.n.j;
import c.c.a.o.p.q;

import com.solvetor.gamebase.rendering.blending.BlendingStack;

public class ShaderGroup extends j {

    public q shader;
    public BlendingStack blendingStack = new BlendingStack(this);
    /**
     * Static, so it switches the extra calls in o() for every instance at once.
     */
    public static boolean debugMode = false;

    @Override
    public void a(q shader) {
        // The same instance is ignored, so the superclass is not asked to switch when nothing
        // changed.
        if (this.shader == shader)
            return;
        this.shader = shader;
        super.a(shader);
    }

    @Override
    public void o() {
        super.o();
        if (debugMode) {
            s().p();
            s().m();
        }
    }

    public BlendingStack getBlendingStack() {
        return blendingStack;
    }
}
