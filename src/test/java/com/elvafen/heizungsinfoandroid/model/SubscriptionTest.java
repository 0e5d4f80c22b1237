/*
 * Persists a subscription, reads it back with the same hash key and a null end date, then changes
 * the end date and persists again. The second persist updates the one stored row instead of adding
 * another.
 */
package com.elvafen.heizungsinfoandroid.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.elvafen.heizungsinfoandroid.utils.ModificationKey;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Date;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SubscriptionTest {

    @Test
    public void persistedSubscriptionReadsBack() throws Exception {
        ModificationKey key = new ModificationKey();
        Subscription subscription = new Subscription(key, "yearly", new Date(1000), null);
        subscription.persist();

        Subscription read = Subscription.getDao().queryForAll().get(0);
        assertEquals(subscription.getHashKey(), read.getHashKey());
        assertNull(read.getEndDate());

        // The same key that created the subscription is needed to change it.
        subscription.setEndDate(key, new Date(2000));
        subscription.persist();
        List<Subscription> all = Subscription.getDao().queryForAll();
        assertEquals(1, all.size());
        assertEquals(new Date(2000), all.get(0).getEndDate());
    }
}
