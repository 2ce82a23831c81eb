/*
 * Tests RealTimeMeterAPI, whose Refresh reply is five meters of three fields each: Support, Acc
 * and Now. They are read in the order electricity, water, hot water, gas and calorie, so the 15th
 * field, 0.5, is Calorie.Now.
 */
package com.braletor.wallpadapi;

import static org.junit.Assert.*;

import org.junit.Test;

public class RealTimeMeterAPITest extends DeviceTest
{
    @Test
    public void refreshFillsEachMeterInOrder()
    {
        dev.Replies.put("REALTIMEMETER;Refresh",
                ok(true, 1520.5, 1.2, true, 88.1, 0.01, false, 0, 0, true, 301.7, 0.3, true, 42, 0.5));
        RealTimeMeterAPI api = new RealTimeMeterAPI(dev);

        assertEquals(0, api.Refresh(true));
        assertEquals("SINKCTRL;REALTIMEMETER;Refresh;0;0;0;0;0", last());
        assertEquals(1520.5, api.data.Elec.Acc, 0);
        assertEquals(1.2, api.data.Elec.Now, 0);
        assertEquals(88.1, api.data.Water.Acc, 0);
        assertFalse(api.data.HotWater.Support);
        assertEquals(301.7, api.data.Gas.Acc, 0);
        assertEquals(0.5, api.data.Calorie.Now, 0);
    }

    @Test
    public void setErrorReleaseSendsTheCommand()
    {
        RealTimeMeterAPI api = new RealTimeMeterAPI(dev);

        // SetErrorRelease takes no arguments, so all five value fields are sent as 0.
        assertEquals(0, api.SetErrorRelease());
        assertEquals("SINKCTRL;REALTIMEMETER;SetErrorRelease;0;0;0;0;0", last());
    }
}
