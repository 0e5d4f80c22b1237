package com.elvafen.heizungsinfoandroid.signal;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class SignalFactory {

    @Inject
    public SignalFactory() {
    }

    public <T> SignalImpl<T> createSignal() {
        return new SignalImpl<T>();
    }

    /**
     * The dispatching side of a signal, kept by its owner.
     */
    public static class SignalImpl<T> implements Signal<T> {

        // Handler to whether it is removed after its first dispatch; insertion order is kept.
        private final Map<Handler<T>, Boolean> _handlers = new LinkedHashMap<Handler<T>, Boolean>();

        @Override
        public synchronized void add(Handler<T> handler) {
            if (handler != null) {
                _handlers.put(handler, false);
            }
        }

        @Override
        public synchronized void addOnce(Handler<T> handler) {
            if (handler != null) {
                _handlers.put(handler, true);
            }
        }

        @Override
        public synchronized void remove(Handler<T> handler) {
            _handlers.remove(handler);
        }

        /**
         * Handlers run on the caller's thread, over a copy, so they may add or remove handlers.
         */
        public void dispatch(T msgBody) {
            final List<Handler<T>> handlers;
            synchronized (this) {
                handlers = new ArrayList<Handler<T>>(_handlers.keySet());
                for (Handler<T> handler : handlers) {
                    if (_handlers.get(handler)) {
                        _handlers.remove(handler);
                    }
                }
            }
            for (Handler<T> handler : handlers) {
                handler.onDispatch(msgBody);
            }
        }
    }
}
