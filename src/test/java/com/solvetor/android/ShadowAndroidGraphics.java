/*
 * Stand-in for the device's EGL driver under Robolectric, which has none. libGDX's AndroidGraphics
 * asks EGL in its constructor whether a GL ES 2 configuration exists; this answers yes, so
 * AndroidApplication can build its view. Nothing is ever drawn: the GL thread waits for a surface
 * that never comes. Registered in robolectric.properties, with libGDX's Android backend among the
 * instrumented packages.
 */
package com.solvetor.android;

import com.badlogic.gdx.backends.android.AndroidGraphics;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(value = AndroidGraphics.class, isInAndroidSdk = false)
public class ShadowAndroidGraphics {

    @Implementation
    protected boolean checkGL20() {
        return true;
    }
}
