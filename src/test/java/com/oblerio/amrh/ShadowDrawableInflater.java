package com.oblerio.amrh;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.DrawableInflater;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * A fix for the host, not the app. AppCompatActivity wraps its resources in appcompat's
 * TintResources, whose Resources constructor takes the system class loader. On a phone that loader
 * holds the framework's classes; in Robolectric it holds a second, uninstrumented copy, so a
 * framework drawable named by its class (the spinner of every ProgressBar) fails to inflate. This
 * loads such classes from the framework's own class loader, as the phone does.
 */
@Implements(DrawableInflater.class)
public class ShadowDrawableInflater {

    @Implementation
    protected Drawable inflateFromClass(String className) throws Exception {
        return Class.forName(className, true, Drawable.class.getClassLoader()).asSubclass(Drawable.class)
                .getConstructor().newInstance();
    }
}
