package com.vuforia;

/** Plain stand-in for the Vuforia AR engine (not rebuilt here): a target that the engine can track. */
public class Trackable {
    private final String name;

    public Trackable(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
