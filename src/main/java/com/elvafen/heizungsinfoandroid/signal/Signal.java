package com.elvafen.heizungsinfoandroid.signal;

/**
 * A source of messages of one type that handlers subscribe to.
 */
public interface Signal<T> {

    interface Handler<T> {
        void onDispatch(T msgBody);
    }

    void add(Handler<T> handler);

    /**
     * The handler is removed after the first message it receives.
     */
    void addOnce(Handler<T> handler);

    void remove(Handler<T> handler);
}
