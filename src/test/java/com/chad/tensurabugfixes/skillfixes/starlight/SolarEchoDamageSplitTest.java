package com.chad.tensurabugfixes.skillfixes.starlight;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

/** Solar Echo's configured 50 is read as half the damage only with the fix on. */
class SolarEchoDamageSplitTest {
    @Test
    void onlyFiftyBecomesAHalfAndOnlyWithTheFix() {
        // With the fix on, 50 becomes the fraction 0.5; with it off, 50 stays unchanged.
        assertEquals(0.5f, SolarEchoDamageSplit.fraction(50.0f, true));
        assertEquals(50.0f, SolarEchoDamageSplit.fraction(50.0f, false));
        // A value that is already a fraction, such as 0.4, is kept as it is.
        assertEquals(0.4f, SolarEchoDamageSplit.fraction(0.4f, true));
    }
}
