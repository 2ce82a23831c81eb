/*
 * Checks CooktopAPI. The device count is requested with NOSINKCTRL when the API is built. Refresh
 * reads one cooktop by index or all of them, and circuit-close commands are checked against the
 * known count. A failed count request is fetched again on later calls until it succeeds.
 */
package com.braletor.wallpadapi;

import static org.junit.Assert.*;

import com.braletor.commons.DataClasses.CooktopCtrl;

import org.junit.Test;

public class CooktopAPITest extends DeviceTest
{
    private static final String COUNT = "COOKTOPCTRL;getDeviceCnt";

    private void twoCooktops()
    {
        // The count reply gives two cooktops, and device 0's first circuit ends up with ID 10.
        dev.Replies.put(COUNT, ok(2, 0, 10, 2, 11, 3));
        // The replies are keyed down to the first parameter, so each index gets its own answer.
        // Device 1's reply ends with two circuits of four fields each (ID, type, status, error
        // status), so circuit[1] becomes ID 2 with error status 4.
        dev.Replies.put("COOKTOPCTRL;Refresh;0;0;0;0;0", ok(0, false, 0, 0));
        // device 1 : vendor 7, 2 circuits, version 24.5.1 #3, protocol 1.0, two skipped fields
        dev.Replies.put("COOKTOPCTRL;Refresh;1;0;0;0;0", ok(1, true, 7, 2, 24, 5, 1, 3, 1, 0, 9, 9, 1, 2, 3, 0, 2, 1, 0, 4));
    }

    @Test
    public void countAtCreationThenRefreshOneAndAll()
    {
        twoCooktops();
        CooktopAPI api = new CooktopAPI(dev);

        assertEquals("NOSINKCTRL;COOKTOPCTRL;getDeviceCnt;0;0;0;0;0", dev.Sent.get(0));
        assertEquals(2, api.data.DeviceCnt);
        assertEquals(10, api.data.Device[0].circuit[0].hID);

        assertEquals(0, api.Refresh((byte) 1, true));
        assertEquals("SINKCTRL;COOKTOPCTRL;Refresh;1;0;0;0;0", last());
        CooktopCtrl cooktop = api.data.Device[1];
        assertTrue(cooktop.info.bInstall);
        assertEquals(7, cooktop.info.hVendor);
        assertEquals(24, cooktop.info.hFWVer_Year);
        assertEquals(2, cooktop.circuit[1].hID);
        assertEquals(4, cooktop.circuit[1].hErrorStatus);

        // Index -1 refreshes every device in order, so device 0's request is second to last and
        // device 1's is last.
        assertEquals(0, api.Refresh((byte) -1, false));
        assertEquals("NOSINKCTRL;COOKTOPCTRL;Refresh;0;0;0;0;0", dev.Sent.get(dev.Sent.size() - 2));
        assertFalse(api.data.Device[0].info.bInstall);
        // Index 2 equals the count of 2, so it is refused with -300.
        assertEquals(-300, api.Refresh((byte) 2, false));
    }

    @Test
    public void countTakesALaterDeviceWithFewerCircuits()
    {
        dev.Replies.put(COUNT, ok(2, 0, 0, 2, 1, 1));
        CooktopAPI api = new CooktopAPI(dev);

        assertEquals(2, api.data.DeviceCnt);
        assertEquals(1, api.data.Device[1].circuit.length);
        assertEquals(1, api.data.Device[1].circuit[0].hID);
    }

    @Test
    public void circuitCloseSendsAndChecksTheDevice()
    {
        twoCooktops();
        CooktopAPI api = new CooktopAPI(dev);

        assertEquals(0, api.setUnitCircuitClose((byte) 1, (byte) 2));
        assertEquals("SINKCTRL;COOKTOPCTRL;setUnitCircuitClose;1;2;0;0;0", last());
        assertEquals(0, api.setEntireCircuitClose((byte) 0));
        assertEquals("SINKCTRL;COOKTOPCTRL;setEntireCircuitClose;0;0;0;0;0", last());
        // Device 2 is outside the count, so -2 comes back without a request; Sent then holds only
        // the count request and the two closes.
        assertEquals(-2, api.setEntireCircuitClose((byte) 2));
        assertEquals(3, dev.Sent.size());
    }

    @Test
    public void countIsFetchedLazilyUntilKnown()
    {
        dev.Replies.put(COUNT, "FAIL;5");
        CooktopAPI api = new CooktopAPI(dev);

        // The count never loaded, so Refresh returns -110 and the device's code 5 is left in
        // ErrorCode.
        assertEquals(-110, api.Refresh((byte) 0, false));
        assertEquals("ERROR CODE : 5", api.ErrorCode.ErrStr());
        assertEquals(-1, api.setEntireCircuitClose((byte) 0));

        twoCooktops();
        assertEquals(0, api.Refresh((byte) 1, false));
        assertEquals(2, api.data.Device[0].circuit.length);
        assertTrue(api.data.Device[1].info.bInstall);
    }
}
