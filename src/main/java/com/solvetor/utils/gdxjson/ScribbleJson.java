package com.solvetor.utils.gdxjson;

import com.badlogic.gdx.utils.Json;
import com.badlogic.gdx.utils.JsonWriter;

/**
 * libGDX Json that remembers the root class being read or written, so the map serializers can
 * look up the declared types of its fields in JsonTypeRegistry.
 */
public class ScribbleJson extends Json {

    public Class rootClass;

    public ScribbleJson(JsonWriter.OutputType outputType) {
        super(outputType);
    }

    public void setRootClass(Class rootClass) {
        this.rootClass = rootClass;
    }

    /** The root class that JsonTypeRegistry resolves field types from. */
    public Class getRootClass() {
        return rootClass;
    }
}
