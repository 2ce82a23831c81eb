/*
 * Checks IGW200dAPI. Refresh maps a 33-field reply onto input and output sensor and phone flags
 * plus the phone path. GetVer returns the raw version text, or null when there is no reply. The
 * controls encode their arguments or refuse unknown codes without sending anything.
 */
package com.braletor.wallpadapi;

import static org.junit.Assert.*;

import org.junit.Test;

public class IGW200dAPITest extends DeviceTest
{
    @Test
    public void refreshAndGetVerReadTheGateway()
    {
        // Every field starts false, so only the marked positions should read true; the last field
        // is the phone path code.
        Object[] f = rep(33, false);
        f[0] = true;      // Motion
        f[2] = true;      // BathEMER
        f[9] = true;      // EVACDN_AR
        f[17] = true;     // TelCID
        f[26] = true;     // DoorMute
        f[32] = 3;        // TelPath
        dev.Replies.put("IGW200D;Refresh", ok(f));
        dev.Replies.put("IGW200D;GetVer", ok("2.1.7"));
        IGW200dAPI api = new IGW200dAPI(dev);

        assertEquals(0, api.Refresh(false));
        assertTrue(api.data.senIn.Motion);
        assertFalse(api.data.senIn.Magnetic);
        assertTrue(api.data.senIn.BathEMER);
        assertTrue(api.data.senOut.EVACDN_AR);
        assertTrue(api.data.telIn.TelCID);
        assertTrue(api.data.telOut.DoorMute);
        assertFalse(api.data.telOut.VideoSelect);
        assertEquals(IGW200dAPI.TEL_PATH.SUB_DOOR, api.data.TelPath);
        assertEquals("2.1.7", api.GetVer());
        assertEquals("SINKCTRL;IGW200D;GetVer;0;0;0;0;0", last());

        // A null reply makes GetVer return null instead of a string.
        dev.Replies.put("IGW200D;GetVer", null);
        assertNull(api.GetVer());
    }

    @Test
    public void controlsSendAndRejectUnknownCodes()
    {
        IGW200dAPI api = new IGW200dAPI(dev);

        assertEquals(0, api.ControlOutput(IGW200dAPI.OUTPUT.DOOR_MUTE, true));
        assertEquals("NOSINKCTRL;IGW200D;ControlOutput;26;1;0;0;0", last());
        assertEquals(0, api.SetWddrCont(false));
        // false is sent as 1, the reverse of ControlOutput above, where true is sent as 1.
        assertEquals("SINKCTRL;IGW200D;SetWddrCont;1;0;0;0;0", last());
        assertEquals(-300, api.ControlTelPath((byte) 9));
        assertEquals(-1, api.SetWddrOpenDelayCont(4));
        // Only the two valid controls reached the device; the calls returning -300 and -1 sent
        // nothing.
        assertEquals(2, dev.Sent.size());
    }
}
