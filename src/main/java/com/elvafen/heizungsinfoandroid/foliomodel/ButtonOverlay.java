package com.elvafen.heizungsinfoandroid.foliomodel;

import java.util.ArrayList;
import java.util.List;

/**
 * A button: its images per orientation, normal and pressed, and what its events do.
 */
public class ButtonOverlay extends Overlay {

    public final List<OnEventOverlayBinding> bindings = new ArrayList<OnEventOverlayBinding>();
    public Asset portraitNormalAsset;
    public Asset landscapeNormalAsset;
    public Asset portraitDownAsset;
    public Asset landscapeDownAsset;

    public ButtonOverlay(String id) {
        super(id);
    }
}
