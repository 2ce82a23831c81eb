/*
 * Tests LightAPI. Refresh reads a count, eight on/off flags and a fault flag, and keeps all eight
 * flags even when the count is 3. SetLightOnOff sends the light number and the flag as 1 or 0.
 */
package com.braletor.wallpadapi;

import static org.junit.Assert.*;

import org.junit.Test;

public class LightAPITest extends DeviceTest
{
    @Test
    public void refreshReadsCountFlagsAndFault()
    {
        dev.Replies.put("LIGHT;Refresh", ok(3, true, false, true, false, false, false, false, true, true));
        LightAPI api = new LightAPI(dev);

        assertEquals(0, api.Refresh(true));
        assertEquals("SINKCTRL;LIGHT;Refresh;0;0;0;0;0", last());
        assertEquals(3, api.data.LightCount);
        assertArrayEquals(new boolean[] { true, false, true, false, false, false, false, true }, api.data.OnOff);
        assertTrue(api.data.Fault);
    }

    @Test
    public void setLightOnOffSendsNumberAndFlag()
    {
        LightAPI api = new LightAPI(dev);

        assertEquals(0, api.SetLightOnOff((byte) 2, true));
        assertEquals("SINKCTRL;LIGHT;SetLightOnOff;2;1;0;0;0", last());
        // Light number 9 is refused with -1 before sending, so Sent holds only the first request.
        assertEquals(-1, api.SetLightOnOff((byte) 9, false));
        assertEquals(1, dev.Sent.size());
    }
}
