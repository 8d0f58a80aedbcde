/*
 * Base for particles with a life that counts down. setUp sets it, each update subtracts timeDelta
 * and returns whether life remains, and subclasses draw in paint.
 */
package com.solvetor.gamebase.particles;

import app.ui.ShaderGroup;

import game.updates.Updatable;

import com.solvetor.utils.reflection.ReflectedConstruction;

public abstract class Particle implements Updatable, ReflectedConstruction {
    public float life;

    public float getLife() {
        return life;
    }

    public void setUp(float life) {
        this.life = life;
    }

    public abstract void paint(ShaderGroup batch);

    @Override
    public boolean update(float timeDelta) {
        life -= timeDelta;
        return life > 0;
    }
}
