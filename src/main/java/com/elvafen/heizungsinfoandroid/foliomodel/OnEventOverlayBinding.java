package com.elvafen.heizungsinfoandroid.foliomodel;

/**
 * What an overlay does on one of its events.
 */
public class OnEventOverlayBinding {

    public enum Type {
        CLICK
    }

    public final Type type;
    public OpenLinkAction action;

    public OnEventOverlayBinding(Type type) {
        this.type = type;
    }
}
