/*
 * Tests EntityMerger.merge through Store, an in-memory subclass. Store's stored list holds the
 * known ids, and its create, update and delete record the urls they are given. Entities are
 * matched by url: stored ones are updated, the others created, and stored ids missing from the
 * input deleted. The counts come back in a MergeResult, and progress goes to the IMessageCallback
 * when one is given.
 */
package com.cyvotia.app400500.orm;

import static org.junit.Assert.assertEquals;

import com.cyvotia.app400500.event.IMessageCallback;
import com.cyvotia.app400500.feed.components.Entity;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

public class EntityMergerTest {

    /** Stored ids in memory; records what the merge asks it to do. */
    private static class Store extends EntityMerger<Entity, String> {
        /**
         * A fixed-size list from Arrays.asList, which Store only reads.
         */
        final List<String> stored;
        final List<String> created = new ArrayList<String>();
        final List<String> updated = new ArrayList<String>();
        final List<String> deleted = new ArrayList<String>();

        Store(String... stored) {
            this.stored = Arrays.asList(stored);
        }

        public int create(Collection<Entity> entities) {
            for (Entity e : entities) {
                created.add(e.getUrl());
            }
            return entities.size();
        }

        public int update(Collection<Entity> entities) {
            for (Entity e : entities) {
                updated.add(e.getUrl());
            }
            return entities.size();
        }

        public boolean delete(String identifier) {
            // Records the id and returns List.add's true.
            return deleted.add(identifier);
        }

        public int delete(Collection<String> identifiers) {
            deleted.addAll(identifiers);
            return identifiers.size();
        }

        /**
         * The result keeps input order, which is why updated comes out as b, a, following the
         * entities b, d, a.
         */
        public Collection<String> getMatchingIdentifiers(Collection<Entity> entities) {
            List<String> matching = new ArrayList<String>();
            for (Entity e : entities) {
                if (stored.contains(e.getUrl())) {
                    matching.add(e.getUrl());
                }
            }
            return matching;
        }

        public Collection<String> getAllIdentifiers() {
            // A copy, so a change to the returned collection does not reach stored.
            return new ArrayList<String>(stored);
        }
    }

    private static List<Entity> entities(String... urls) {
        List<Entity> list = new ArrayList<Entity>();
        for (String url : urls) {
            Entity e = new Entity();
            e.setUrl(url);
            list.add(e);
        }
        return list;
    }

    @Test
    public void splitsIntoCreateUpdateAndDeleteSets() {
        Store store = new Store("a", "b", "c");
        final List<String> progress = new ArrayList<String>();
        MergeResult result = store.merge(entities("b", "d", "a"), new IMessageCallback() {
            public void onMessage(String message) {
                progress.add(message);
            }
        });

        assertEquals(Arrays.asList("d"), store.created);
        assertEquals(Arrays.asList("b", "a"), store.updated);
        assertEquals(Arrays.asList("c"), store.deleted);
        // Worked case: input b, d, a against stored a, b, c. b and a match (2 updated), d is new
        // (1 created) and c is missing from the input (1 deleted). processed is 1 + 2 + 1 = 4, not
        // the 3 inputs.
        assertEquals("4 1 2 1", result.processed + " " + result.created + " " + result.updated + " " + result.deleted);
        // Four steps of 25%, one for each of the 4 processed.
        assertEquals(Arrays.asList("Updating...25%", "Updating...50%", "Updating...75%", "Updating...100%"), progress);

        // nothing stored matches: all are created, the stored ones dropped
        store = new Store("x");
        // A null callback is accepted. With no ids matching, every input is created and every
        // stored id deleted.
        store.merge(entities("y", "z"), null);
        assertEquals(Arrays.asList("y", "z"), store.created);
        assertEquals(Arrays.asList("x"), store.deleted);
    }
}
