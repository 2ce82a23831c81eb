/*
 * Tests IntLightAPI in both layouts chosen by the static WallPadAPI.Set_HDCIntLightType switch.
 * The same count-plus-eight-flags Refresh reply is split differently in each layout, and
 * AllLightControl and the highest light number depend on the layout. The switch is global, so
 * normalLayout puts it back to the normal layout after every test; without that, a later test
 * would inherit the HDCI layout.
 */
package com.braletor.wallpadapi;

import static org.junit.Assert.*;

import org.junit.After;
import org.junit.Test;

public class IntLightAPITest extends DeviceTest
{
    @After
    public void normalLayout()
    {
        WallPadAPI.Set_HDCIntLightType(false);
    }

    @Test
    public void refreshReadsSixLightsInNormalLayout()
    {
        // Normal layout: count 6, then eight flags. The first six are per-light states and the
        // last two, false and true, are program states, so AllLightStatus stays false.
        dev.Replies.put("INTLIGHT;Refresh", ok(6, true, false, true, false, false, true, false, true));
        IntLightAPI api = new IntLightAPI(dev);

        assertEquals(0, api.Refresh(false));
        assertEquals("NOSINKCTRL;INTLIGHT;Refresh;0;0;0;0;0", last());
        assertEquals(6, api.data.LightCount);
        assertArrayEquals(new boolean[] { true, false, true, false, false, true }, api.data.LightStatus);
        assertFalse(api.data.AllLightStatus);
        assertArrayEquals(new boolean[] { false, true }, api.data.ProgramStatus);
    }

    @Test
    public void refreshReadsAllLightStateInHdciLayout()
    {
        WallPadAPI.Set_HDCIntLightType(true);
        // HDCI layout with count 5: the first five flags are light states and the sixth, true
        // here, becomes AllLightStatus. The remaining flags are not checked.
        dev.Replies.put("INTLIGHT;Refresh", ok(5, false, true, false, false, true, true, true, false));
        IntLightAPI api = new IntLightAPI(dev);

        assertEquals(0, api.Refresh(false));
        assertArrayEquals(new boolean[] { false, true, false, false, true }, api.data.LightStatus);
        assertTrue(api.data.AllLightStatus);
    }

    @Test
    public void lightControlSendsAndRejectsOutOfRange()
    {
        IntLightAPI api = new IntLightAPI(dev);

        assertEquals(0, api.LightControl((byte) 3, true));
        assertEquals("SINKCTRL;INTLIGHT;LightControl;3;1;0;0;0", last());
        assertEquals(0, api.LightProgramControl((byte) 2, (byte) 2));
        assertEquals("SINKCTRL;INTLIGHT;LightProgramControl;2;2;0;0;0", last());
        assertEquals(-300, api.LedBrightCtrl((byte) 3));
        assertEquals(2, dev.Sent.size());
    }

    @Test
    public void allLightControlOnlyInHdciLayout()
    {
        // In the normal layout AllLightControl returns -11 without sending anything.
        IntLightAPI api = new IntLightAPI(dev);
        assertEquals(-11, api.AllLightControl(true));
        assertTrue(dev.Sent.isEmpty());

        WallPadAPI.Set_HDCIntLightType(true);
        // In the HDCI layout the all-light command goes out as LightControl with light number 6.
        // LightControl itself then refuses 6 with -300, so only one request is sent.
        assertEquals(0, api.AllLightControl(true));
        assertEquals("SINKCTRL;INTLIGHT;LightControl;6;1;0;0;0", last());
        assertEquals(-300, api.LightControl((byte) 6, true));
        assertEquals(1, dev.Sent.size());
    }
}
