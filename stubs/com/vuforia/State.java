package com.vuforia;

/**
 * Plain stand-in for the Vuforia AR engine (not rebuilt here): the targets tracked in one frame.
 * It tracks no camera, so whoever runs the AR screen hands it a State as the engine would.
 */
public class State {
    private final Trackable[] trackables;

    public State(Trackable... trackables) {
        this.trackables = trackables;
    }

    public int getNumTrackables() {
        return trackables.length;
    }

    public Trackable getTrackable(int index) {
        return trackables[index];
    }
}
