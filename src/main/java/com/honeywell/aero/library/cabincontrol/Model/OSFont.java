/*
 * Plain holder for a font's name, size and weight.
 */
package com.honeywell.aero.library.cabincontrol.Model;

public class OSFont {
    public String name;
    public int size;
    public int weight;
}
