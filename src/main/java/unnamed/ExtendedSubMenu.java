/*
 * Joins the platform SubMenu contract with ExtendedMenu into one type, adding no methods.
 */
package unnamed;

import android.view.SubMenu;

public abstract interface ExtendedSubMenu extends SubMenu, ExtendedMenu {}
