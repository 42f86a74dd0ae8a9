package net.sourceforge.zbar;

/** Stand-in for ZBar's Config (ZBar's Java API is not served): the scanner settings the app sets. */
public class Config {
    public static final int X_DENSITY = 0x100;
    public static final int Y_DENSITY = 0x101;
}
