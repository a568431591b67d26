/*
 * Sets flags through one tag, then creates a second tag, and checks the first tag's logger still
 * reports those same flags.
 */
package com.alvanex.core;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** Every tag shares one logger config. */
public class LogManagerTest {

    @Test
    public void aSecondTagKeepsTheFirstTagsConfig() {
        LogManager.forTag("first").setFlags(LogFlags.FULL);
        LogManager.forTag("second");
        assertEquals(LogFlags.FULL, LogManager.getLogger("first").getConfig().getFlags());
    }
}
