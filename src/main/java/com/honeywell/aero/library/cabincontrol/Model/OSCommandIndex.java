package com.honeywell.aero.library.cabincontrol.Model;

/**
 * Holds the reference to a stateControl in a menu, its current state
 * and the command item and command bytes bound to it.
 */
public class OSCommandIndex {

    public OSMenu menu;
    public OSStateControl stateControl;
    public int currentState;
    public OSCommandItem commandItem;
    public byte[] command;
    public boolean secondaryCommand;
    /**
     * Package-private, unlike the other fields, so only classes in this package can read or set
     * it.
     */
    boolean externalStatus;
}
