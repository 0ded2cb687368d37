/*
 * Stand-in for Meizu's ActionBarProxy (Flyme SmartBar helper): the SmartBar is a Meizu device
 * feature, so this machine has none.
 */
package com.meizu.flyme.reflect;

public class ActionBarProxy {

    public static boolean hasSmartBar() {
        return false;
    }
}
