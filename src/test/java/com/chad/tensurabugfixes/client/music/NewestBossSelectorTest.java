/*
 * Feeds a NewestBossSelector successive lists of the bosses currently heard and checks which one
 * it returns: the most recent arrival. The order of the list does not matter, and when the newest
 * boss leaves, the one still present is returned. A boss that leaves and comes back counts as
 * newest again, and an empty list gives null.
 */
package com.chad.tensurabugfixes.client.music;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.util.List;

import org.junit.jupiter.api.Test;

/** The boss whose music plays: the newest encounter among those still heard. */
class NewestBossSelectorTest {
    @Test
    void newestLiveEncounterWinsAndAReturningBossCountsAsNew() {
        NewestBossSelector<String> selector = new NewestBossSelector<>();
        assertEquals("dragon", selector.update(List.of("dragon")));
        assertEquals("wither", selector.update(List.of("dragon", "wither")));
        assertEquals("wither", selector.update(List.of("wither", "dragon")), "order of the list does not matter");
        assertEquals("dragon", selector.update(List.of("dragon")), "the newest one is gone");
        // The wither was absent in the previous call, so its return makes it newer than the
        // dragon, which never left.
        assertEquals("wither", selector.update(List.of("dragon", "wither")), "back again, newer than the dragon");
        assertNull(selector.update(List.of()));
    }
}
