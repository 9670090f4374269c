/*
 * Checks how History steps back. previous returns null when empty and never goes past the first
 * location. peekPrevious looks without moving. Each call to previous moves back one step.
 */
package com.cyvotia.app400500.history;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import org.junit.Test;

public class HistoryTest {

    @Test
    public void previousStepsBackAndKeepsTheFirstLocation() {
        History history = new History();
        assertNull(history.previous());
        HistoryLocation a = history.add("a", "A", 1);
        assertNull(history.peekPrevious());
        assertNull(history.previous());
        history.add("b", "B", 2);
        HistoryLocation c = history.add("c", "C", 3);
        assertEquals("c", c.url);

        assertEquals("b", history.peekPrevious().url);
        assertEquals("b", history.peekPrevious().url);
        assertEquals("b", history.previous().url);
        assertSame(a, history.previous());
        assertNull(history.previous());
        // After stepping back to a, adding d and stepping back leads straight to a again, with b
        // and c not returned.
        history.add("d", "D", 4);
        assertSame(a, history.previous());
    }
}
