package com.elvafen.heizungsinfoandroid.foliomodel;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows one of its states at a time; a tap, or the slideshow, moves to the next.
 */
public class MultiStateOverlay extends Overlay {

    /**
     * The overlays of one state; their bounds are relative to the multi-state overlay's.
     */
    public static class State {

        public final String id;
        public final List<Overlay> overlays = new ArrayList<Overlay>();

        public State(String id) {
            this.id = id;
        }
    }

    public final List<State> states = new ArrayList<State>();
    /** Milliseconds between the slideshow's states; 0 for no slideshow. */
    public int slideshowDelay;

    public MultiStateOverlay(String id) {
        super(id);
    }
}
