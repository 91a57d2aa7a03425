/*
 * Checks that AbOpenAdConfig.FACTORY.parse turns a JSON object into the open-ad switches and
 * timeouts, and that text which is not JSON still yields a config with default values. It runs
 * under a plain Application, so none of the app's start-up chain takes part.
 */
package com.mivoria.data.abtest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AbOpenAdConfigTest {

    @Test
    public void theOpenAdConfigIsParsedAndFallsBackToItsDefault() {
        // Switches arrive as the strings "0" and "1", and timeouts as numbers.
        AbOpenAdConfig config = AbOpenAdConfig.FACTORY.parse(
                "{\"open_ad_switch\":\"0\",\"open_ad_timeout\":7,\"hot_open_ad_switch\":\"1\",\"hot_open_ad_timeout\":1}");
        assertFalse(config.isOpenAdSwitchOn());
        assertEquals(7L, config.getOpenAdTimeout());
        assertTrue(config.isHotOpenAdSwitchOn());
        // Hot-start timeouts below 3 s are raised to 3.
        assertEquals(3L, config.getHotOpenAdTimeout());

        // Parse does not throw on bad input; the asserts below pin the defaults it falls back to.
        AbOpenAdConfig fallback = AbOpenAdConfig.FACTORY.parse("not json");
        assertTrue(fallback.isOpenAdSwitchOn());
        assertEquals(10L, fallback.getOpenAdTimeout());
    }
}
