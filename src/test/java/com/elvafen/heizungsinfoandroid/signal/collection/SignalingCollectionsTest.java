/*
 * Checks which elements SignalingArrayList and SignalingHashMap send on their add and remove
 * signals. Each message is recorded as one list. Removals of absent elements send nothing, and a
 * handler added once receives only one message.
 */
package com.elvafen.heizungsinfoandroid.signal.collection;

import static org.junit.Assert.assertEquals;

import com.elvafen.heizungsinfoandroid.signal.Signal;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SignalingCollectionsTest {

    /**
     * Appends each message body as it arrives, so the outer list keeps one entry per dispatch.
     */
    private static <T> Signal.Handler<List<T>> recorder(final List<List<T>> into) {
        return new Signal.Handler<List<T>>() {
            @Override
            public void onDispatch(List<T> msgBody) {
                into.add(msgBody);
            }
        };
    }

    @Test
    public void listAndMapSignalWhatChanged() {
        // The application's graph has injected the factory both collections build their signals with.
        SignalingArrayList<String> list = new SignalingArrayList<>();
        List<List<String>> added = new ArrayList<>(), removed = new ArrayList<>();
        list.getAddSignal().add(recorder(added));
        list.getRemoveSignal().add(recorder(removed));
        list.add("a");
        list.addAll(Arrays.asList("b", "c", "b"));
        // "x" is absent, so no remove message is sent; otherwise an extra entry would appear first
        // in removed.
        list.remove("x");
        // The elements removed are sent, each time it was there, not the argument.
        list.removeAll(Arrays.asList("b", "x"));
        // clear sends the remaining elements, "a" and "c", as one message.
        list.clear();
        assertEquals(Arrays.asList(Arrays.asList("a"), Arrays.asList("b", "c", "b")), added);
        assertEquals(Arrays.asList(Arrays.asList("b", "b"), Arrays.asList("a", "c")), removed);

        SignalingHashMap<String, Integer> map = new SignalingHashMap<>();
        List<List<Integer>> mapAdded = new ArrayList<>(), mapRemoved = new ArrayList<>();
        map.getAddSignal().add(recorder(mapAdded));
        map.getRemoveSignal().addOnce(recorder(mapRemoved));
        map.put("one", 1);
        // Replacing a value sends the new value 11 on add. The remove handler's first message is
        // [11], so no removal of 1 was sent.
        map.put("one", 11);
        // No matching key sends no message, or it would have used up the once handler.
        map.removeAll(Arrays.asList("none"));
        map.removeAll(Arrays.asList("one"));
        map.put("two", 2);
        // The once handler was dropped after its first message, so this removal is not recorded.
        map.remove("two");
        assertEquals(Arrays.asList(Arrays.asList(1), Arrays.asList(11), Arrays.asList(2)), mapAdded);
        // Added once: only the first removal reaches the handler.
        assertEquals(Arrays.asList(Arrays.asList(11)), mapRemoved);
    }
}
