package com.elvafen.heizungsinfoandroid;

import java.lang.reflect.Field;
import java.util.Map;

/**
 * Hands tests the singletons of the graph the application built, also those the app never asks
 * the graph for by name.
 */
public final class TestGraph {

    private TestGraph() {
    }

    @SuppressWarnings("unchecked")
    public static <T> T get(Class<T> type) {
        dagger.ObjectGraph graph = MainApplication.getApplication().getApplicationGraph();
        try {
            // Dagger 1 hands out only the module's declared entry points; declare this one.
            Field field = graph.getClass().getDeclaredField("injectableTypes");
            field.setAccessible(true);
            ((Map<String, Class<?>>) field.get(graph)).put("members/" + type.getName(), AppModule.class);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        return graph.get(type);
    }
}
