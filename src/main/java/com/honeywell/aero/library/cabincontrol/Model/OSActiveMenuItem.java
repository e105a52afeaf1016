/*
 * Mutable, cloneable display state of one menu entry; every field is a primitive, so clone yields
 * an independent copy.
 */
package com.honeywell.aero.library.cabincontrol.Model;

/**
 * The state of one active menu entry
 */
public class OSActiveMenuItem implements Cloneable {
    public boolean dirty = true;
    /**
     * 0xFFFF marks menu ID, level and type as unset.
     */
    public int menuID = 0xFFFF;
    public int level = 0xFFFF;
    public int type = 0xFFFF;
    public int pullupOffset = 0;
    public boolean animateFlag = false;
    public boolean menuActive = false;
    public char displayPercentage;

    public OSActiveMenuItem() {
    }

    @Override
    protected Object clone() throws CloneNotSupportedException {
        return super.clone();
    }
}
