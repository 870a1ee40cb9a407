/*
 * Holds one navigation drawer entry: its destination screen, text and icon resource ids, and the
 * flags that MenuAdapter reads to choose a row layout.
 */
package it.belneza.autovelox.android.adapters;

import it.belneza.autovelox.android.enums.Screen;

public class DrawerMenuItem {
    public int textResId, iconResId;
    public Screen destination;
    public boolean facebook;
    public boolean loginRequired;
    boolean section;

    /**
     * Both factories set section, facebook and loginRequired to false. These change only by
     * assigning the fields afterwards.
     */
    public static DrawerMenuItem create(Screen destination, int textResId, int iconResId) {
        return new DrawerMenuItem(destination, textResId, iconResId, false, false, false);
    }

    /**
     * iconResId stays at the int default of 0, because this constructor does not set it.
     */
    public static DrawerMenuItem createSimple(Screen destination, int textResId) {
        return new DrawerMenuItem(destination, textResId, false, false, false);
    }

    private DrawerMenuItem(Screen destination, int textResId, int iconResId, boolean section, boolean facebook, boolean loginRequired) {
        this.textResId = textResId;
        this.iconResId = iconResId;
        this.destination = destination;
        this.section = section;
        this.facebook = facebook;
        this.loginRequired = loginRequired;
    }

    private DrawerMenuItem(Screen destination, int textResId, boolean section, boolean facebook, boolean loginRequired) {
        this.textResId = textResId;
        this.destination = destination;
        this.section = section;
        this.facebook = facebook;
        this.loginRequired = loginRequired;
    }
}
