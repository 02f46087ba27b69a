/*
 * Stand-in for the material icon library, which no registry serves: only the icon names that this
 * app uses. Written from the app's calls; MaterialIconView draws each icon as its name.
 */
package net.steamcrafted.materialiconlib;

public class MaterialDrawableBuilder {
    public enum IconValue {
        REPEAT, REPEAT_ONCE, REPEAT_OFF, SHUFFLE, PHONE_ROTATE_LANDSCAPE, PHONE_ROTATE_PORTRAIT, SCREEN_ROTATION
    }
}
