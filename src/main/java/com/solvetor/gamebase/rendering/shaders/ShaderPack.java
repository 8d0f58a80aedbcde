/*
 * Holds nine shader programs compiled from internal asset files under shaders/. loadShaders
 * compiles only the fields that are still null, so it can be called again to rebuild what release
 * freed, and release disposes and nulls every program. Five programs have getters; the rest are
 * read through their public fields.
 */
package com.solvetor.gamebase.rendering.shaders;

import com.solvetor.utils.text.StringUtils;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.glutils.ShaderProgram;

public class ShaderPack {
    public ShaderProgram grayscale;
    public ShaderProgram distanceField;
    public ShaderProgram distanceFieldGradient;
    public ShaderProgram multiplyAlpha;
    public ShaderProgram lightning;
    public ShaderProgram glow;
    public ShaderProgram white;
    public ShaderProgram blur;
    public ShaderProgram edge;

    public ShaderProgram getBlur() {
        return blur;
    }

    /**
     * Text is drawn with the distance-field program.
     */
    public ShaderProgram getTextShader() {
        return distanceField;
    }

    public ShaderProgram getGradientTextShader() {
        return distanceFieldGradient;
    }

    public ShaderProgram getGlow() {
        return glow;
    }

    public ShaderProgram getGrayscale() {
        return grayscale;
    }

    /**
     * Compiles one program and logs its getLog() text under the "Shader" tag when that text is
     * non-empty. The program is returned either way.
     */
    public final ShaderProgram createShader(FileHandle vertexShader, FileHandle fragmentShader) {
        ShaderProgram newShader = new ShaderProgram(vertexShader, fragmentShader);

        if (!StringUtils.isEmpty(newShader.getLog())) {
            Gdx.app.log("Shader", newShader.getLog());
        }

        return newShader;
    }

    /**
     * Each field is filled only when it is null, so existing programs are left untouched. Seven
     * programs share basic.vert; the two distance-field programs share distancefield.vert and
     * differ only in their fragment shader. createShader only logs, so a program is stored
     * whatever its compile log holds.
     */
    public void loadShaders() {

        if (grayscale == null) {
            grayscale = createShader(Gdx.files.internal("shaders/basic.vert"), Gdx.files.internal("shaders/grayscale.frag"));
        }

        if (distanceField == null) {
            distanceField = createShader(Gdx.files.internal("shaders/distancefield.vert"), Gdx.files.internal("shaders/distancefield.frag"));
        }

        if (distanceFieldGradient == null) {
            distanceFieldGradient = createShader(Gdx.files.internal("shaders/distancefield.vert"), Gdx.files.internal("shaders/distancefieldGradient.frag"));
        }

        if (multiplyAlpha == null) {
            multiplyAlpha = createShader(Gdx.files.internal("shaders/basic.vert"), Gdx.files.internal("shaders/multiplyAlpha.frag"));
        }

        if (lightning == null) {
            lightning = createShader(Gdx.files.internal("shaders/basic.vert"), Gdx.files.internal("shaders/lightning.frag"));
        }

        if (glow == null) {
            glow = createShader(Gdx.files.internal("shaders/basic.vert"), Gdx.files.internal("shaders/glow.frag"));
        }

        if (white == null) {
            white = createShader(Gdx.files.internal("shaders/basic.vert"), Gdx.files.internal("shaders/white.frag"));
        }

        if (blur == null) {
            blur = createShader(Gdx.files.internal("shaders/basic.vert"), Gdx.files.internal("shaders/blur.frag"));
        }

        if (edge == null) {
            edge = createShader(Gdx.files.internal("shaders/basic.vert"), Gdx.files.internal("shaders/edge.frag"));
        }
    }

    /**
     * Each disposal is guarded and followed by nulling, so a second call, or one made before
     * loadShaders, does nothing, and a following loadShaders builds fresh programs.
     */
    public void release() {
        if (grayscale != null) {
            grayscale.dispose();
            grayscale = null;
        }

        if (distanceField != null) {
            distanceField.dispose();
            distanceField = null;
        }

        if (distanceFieldGradient != null) {
            distanceFieldGradient.dispose();
            distanceFieldGradient = null;
        }

        if (multiplyAlpha != null) {
            multiplyAlpha.dispose();
            multiplyAlpha = null;
        }

        if (lightning != null) {
            lightning.dispose();
            lightning = null;
        }

        if (glow != null) {
            glow.dispose();
            glow = null;
        }

        if (white != null) {
            white.dispose();
            white = null;
        }

        if (blur != null) {
            blur.dispose();
            blur = null;
        }

        if (edge != null) {
            edge.dispose();
            edge = null;
        }
    }
}
