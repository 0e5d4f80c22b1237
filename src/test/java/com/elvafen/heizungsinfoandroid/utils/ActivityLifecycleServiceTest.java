/*
 * Registers recorders on the resumed, post-resumed, paused and destroyed signals of
 * ActivityLifecycleService. It drives a DpsActivity through its lifecycle with Robolectric and
 * checks that each signal fired once, in order. It also checks that MainApplication tracks the
 * resumed activity as current and clears it on destroy.
 */
package com.elvafen.heizungsinfoandroid.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.app.Activity;

import com.elvafen.heizungsinfoandroid.MainApplication;
import com.elvafen.heizungsinfoandroid.TestGraph;
import com.elvafen.heizungsinfoandroid.signal.Signal;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ActivityLifecycleServiceTest {

    @Test
    public void signalsFollowTheActivityLifecycle() {
        ActivityLifecycleService service = TestGraph.get(ActivityLifecycleService.class);
        final List<String> events = new ArrayList<>();
        service.getActivityResumedSignal().add(record(events, "resumed"));
        service.getActivityPostResumedSignal().add(record(events, "postResumed"));
        service.getActivityPausedSignal().add(record(events, "paused"));
        service.getActivityDestroyedSignal().add(record(events, "destroyed"));

        // setup() runs create, start and resume, which makes the activity current.
        ActivityController<DpsActivity> controller = Robolectric.buildActivity(DpsActivity.class).setup();
        assertSame(controller.get(), MainApplication.getCurrentActivity());
        // stop has no recorder, so only paused and destroyed add entries here.
        controller.pause().stop().destroy();

        assertNull(MainApplication.getCurrentActivity());
        assertEquals(Arrays.asList("resumed", "postResumed", "paused", "destroyed"), events);
    }

    /**
     * Returns a handler that appends a fixed name for each dispatch, ignoring which activity was
     * sent.
     */
    private static Signal.Handler<Activity> record(final List<String> events, final String name) {
        return new Signal.Handler<Activity>() {
            @Override
            public void onDispatch(Activity activity) {
                events.add(name);
            }
        };
    }
}
