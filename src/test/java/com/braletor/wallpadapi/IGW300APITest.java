/*
 * Checks IGW300API against replies scripted in dev.Replies and the requests recorded in dev.Sent.
 * Refresh must unpack a 33-field reply into sensor, telephone and TelPath state. The getters must
 * turn a FAIL reply into an error string and a missing reply into null. Controls must send a
 * SINKCTRL request only when their values are in range.
 */
package com.braletor.wallpadapi;

import static org.junit.Assert.*;

import org.junit.Test;

public class IGW300APITest extends DeviceTest
{
    @Test
    public void refreshVersionAndEmLockStatus()
    {
        // Starts from 33 false fields and sets only the positions the asserts read back, so an
        // index slip in the parser shows up as a wrong flag. The last field, 6, must come back as
        // WPAD_DOOR__TEL_HOLD.
        Object[] f = rep(33, false);
        f[1] = true;      // Magnetic
        f[6] = true;      // In_Motion
        f[18] = true;     // DoorCall
        f[27] = true;     // VideoSelect
        f[32] = 6;        // TelPath
        dev.Replies.put("IGW300;Refresh", ok(f));
        dev.Replies.put("IGW300;GetVer", "FAIL;12");
        dev.Replies.put("IGW300;GetEmLockStatus", ok(true, 45));
        IGW300API api = new IGW300API(dev);

        assertEquals(0, api.Refresh(false));
        assertFalse(api.data.senIn.Out_Motion);
        assertTrue(api.data.senIn.Magnetic);
        assertTrue(api.data.senIn.In_Motion);
        assertTrue(api.data.telIn.DoorCall);
        assertFalse(api.data.telOut.BellControl);
        assertTrue(api.data.telOut.VideoSelect);
        assertEquals(IGW300API.TEL_PATH.WPAD_DOOR__TEL_HOLD, api.data.TelPath);

        assertEquals("ERROR CODE : 12", api.GetVer());
        dev.Replies.put("IGW300;GetVer", null);
        assertNull(api.GetVer());

        IGW300API.EmLockData lock = api.GetEmLockStatus();
        assertTrue(lock.OnOff);
        assertEquals(45, lock.Time);
    }

    @Test
    public void controlsSendAndRejectOutOfRange()
    {
        IGW300API api = new IGW300API(dev);

        assertEquals(0, api.SetEmLockCont(true, 100));
        assertEquals("SINKCTRL;IGW300;SetEmLockCont;1;100;0;0;0", last());
        assertEquals(0, api.ControlTelPath(IGW300API.TEL_PATH.SUB_TEL));
        assertEquals("SINKCTRL;IGW300;ControlTelPath;5;0;0;0;0", last());
        // 101 is one past the accepted time of 100, so it gets -1, and output 26 gets -300.
        // Neither is sent, which is why Sent holds only the two earlier requests.
        assertEquals(-1, api.SetEmLockCont(true, 101));
        assertEquals(-300, api.ControlOutput((byte) 26, true));
        assertEquals(2, dev.Sent.size());
    }
}
