/*
 * Checks that getDefault and getInstance reach one shared bus: events posted under either name
 * reach subscribers under both, delivery goes by event class, and isRegistered stays true until
 * the last subscription is gone.
 */
package com.dalralor.sleepwell.event;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.disposables.Disposable;

/**
 * bus.RxBus, n4.EventBus and event.EventBus use getDefault(); the current files and
 * base.event.bus.core.EventBusUtil use getInstance(): both are the one bus.
 */
public class EventBusTest {

    @Test
    public void eventPostedUnderOneNameReachesSubscribersUnderTheOther() throws Exception {
        List<Event> viaDefault = new ArrayList<>();
        List<Event> viaInstance = new ArrayList<>();
        List<CodeEvent> codeEvents = new ArrayList<>();
        Disposable d1 = EventBus.getDefault().subscribe(Event.class, viaDefault::add, Throwable::printStackTrace);
        Disposable d2 = EventBus.getInstance().subscribe(Event.class, viaInstance::add, Throwable::printStackTrace);
        Disposable d3 = EventBus.getInstance().subscribe(CodeEvent.class, codeEvents::add, Throwable::printStackTrace);

        EventBus.getDefault().post(new Event<>(10015));          // n4.EventBus / CustomScanActivity
        EventBus.getInstance().post(new Event<>(10013, "code")); // EventBusUtil / WXEntryActivity
        EventBus.getInstance().post(new CodeEvent(10007));

        // Both Event posts reach each Event subscriber, and the CodeEvent post reaches neither of
        // them, so subscriptions do not match across these classes.
        assertEquals(2, viaDefault.size());
        assertEquals(2, viaInstance.size());
        assertEquals(10015, viaDefault.get(0).getCode());
        // The second event, posted through getInstance, still reaches the getDefault subscriber
        // with its data.
        assertEquals("code", viaDefault.get(1).getData());
        assertEquals(1, codeEvents.size());
        assertEquals(10007, codeEvents.get(0).getCode());

        EventBus.getDefault().unsubscribe(d1);
        EventBus.getInstance().unsubscribe(d2);
        // d3 is still live here, so the bus still counts as registered.
        assertTrue(EventBus.getInstance().isRegistered());
        EventBus.getInstance().unsubscribe(d3);
        assertFalse(EventBus.getDefault().isRegistered());

        EventBus.getInstance().post(new Event<>(10016));
        // Nothing arrives after unsubscribing, so the list stays at two.
        assertEquals(2, viaDefault.size());
    }
}
