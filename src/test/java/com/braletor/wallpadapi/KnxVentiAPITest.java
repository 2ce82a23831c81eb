/*
 * Tests KnxVentiAPI, which asks for the ventilator count at construction and keeps one Device
 * entry per ventilator. Refresh and the schedule calls name a device by the first request field,
 * and 0xFF refreshes devices 0 upward in order. An index equal to the count is refused. A schedule
 * write needs a count to have been read, and tries again to read it on the next call.
 */
package com.braletor.wallpadapi;

import static org.junit.Assert.*;

import org.junit.Test;

public class KnxVentiAPITest extends DeviceTest
{
    /** 한 대의 Refresh 응답 : OnOff, Wind, Timer 만 바꾼다 */
    private static String venti(boolean onoff, int wind, int timer)
    {
        return ok(onoff, false, wind, timer, 0, 0, 1, 0, 0, rep(6, false), 1);
    }

    private KnxVentiAPI create(int count)
    {
        // The count reply must be in place before construction, because the constructor sends
        // GetDeviceCount at once.
        dev.Replies.put("KNXVENTILATION;GetDeviceCount", ok(count));
        return new KnxVentiAPI(dev);
    }

    @Test
    public void countAtCreationThenRefreshOneFirstAndSchedule()
    {
        dev.Replies.put("KNXVENTILATION;Refresh;1;0;0;0;0", venti(true, 3, 60));
        dev.Replies.put("KNXVENTILATION;Refresh;0;0;0;0;0", venti(true, 1, 10));
        dev.Replies.put("KNXVENTILATION;GetReservationSchedule;1;0;0;0;0", ok(rep(23, 1), 2));
        KnxVentiAPI api = create(2);

        assertEquals("NOSINKCTRL;KNXVENTILATION;GetDeviceCount;0;0;0;0;0", dev.Sent.get(0));
        assertEquals(2, api.data.DeviceCnt);

        assertEquals(0, api.Refresh((byte) 1, false));
        assertEquals(3, api.data.Device[1].Wind);
        assertEquals(60, api.data.Device[1].Timer);

        // Refresh(true) without an index goes out as SINKCTRL and fills Device[0] from the
        // Refresh;0 reply.
        assertEquals(0, api.Refresh(true));
        assertEquals("SINKCTRL;KNXVENTILATION;Refresh;0;0;0;0;0", last());
        assertTrue(api.data.Device[0].OnOff);
        assertEquals(10, api.data.Device[0].Timer);
        assertTrue(api.data.Device[0].Support2.WindowVenti);

        byte[] schedule = api.GetReservationSchedule((byte) 1);
        assertEquals(2, schedule[23]);
        // No reply is scripted for device 0's schedule, so the default SUCCESS reply lacks the 24
        // fields and the call gives null. Index 2 equals the count of 2 and gets -300.
        assertNull(api.GetReservationSchedule());
        assertEquals(-300, api.Refresh((byte) 2, false));
    }

    @Test
    public void settersSendTheIndexInTheirSlot()
    {
        KnxVentiAPI api = create(2);

        assertEquals(0, api.SetWind((byte) 1, KnxVentiAPI.WIND.HI));
        // SetWind sends the wind level first and the device index second. SetSleepMode and
        // SetFilterReset carry their single value in the first field, and the one-argument SetWind
        // with 6 is refused before sending.
        assertEquals("SINKCTRL;KNXVENTILATION;SetWind;3;1;0;0;0", last());
        assertEquals(0, api.SetSleepMode(true));
        assertEquals("SINKCTRL;KNXVENTILATION;SetSleepMode;1;0;0;0;0", last());
        assertEquals(0, api.SetFilterReset((byte) 1));
        assertEquals("SINKCTRL;KNXVENTILATION;SetFilterReset;1;0;0;0;0", last());
        assertEquals(-300, api.SetWind((byte) 6));
        assertEquals(4, dev.Sent.size());
    }

    @Test
    public void scheduleWaitsForTheDeviceCount()
    {
        // A null count reply leaves the count unread, so the schedule write returns -110 without
        // sending. After a count reply is scripted, the next call succeeds and sends all 24 zero
        // slots.
        dev.Replies.put("KNXVENTILATION;GetDeviceCount", null);
        KnxVentiAPI api = new KnxVentiAPI(dev);

        assertEquals(-110, api.SetReservationSchedule(new byte[24]));
        dev.Replies.put("KNXVENTILATION;GetDeviceCount", ok(1));
        assertEquals(0, api.SetReservationSchedule(new byte[24]));
        assertEquals("SINKCTRL;KNXVENTILATION;SetReservationSchedule" + ";0".repeat(24), last());
    }

    @Test
    public void refreshAllStopsAtTheFailingDevice()
    {
        dev.Replies.put("KNXVENTILATION;Refresh;0;0;0;0;0", venti(true, 2, 5));
        // Device 1 fails, so Refresh(0xFF) returns -1 right after its request: device 2 is never
        // asked, and device 0 keeps timer 5. Once device 1 answers, the pass runs on to device 2.
        dev.Replies.put("KNXVENTILATION;Refresh;1;0;0;0;0", "FAIL;-3");
        dev.Replies.put("KNXVENTILATION;Refresh;2;0;0;0;0", venti(true, 4, 9));
        KnxVentiAPI api = create(3);

        assertEquals(-1, api.Refresh((byte) 0xFF, false));
        assertEquals("NOSINKCTRL;KNXVENTILATION;Refresh;1;0;0;0;0", last());
        assertEquals(5, api.data.Device[0].Timer);

        dev.Replies.put("KNXVENTILATION;Refresh;1;0;0;0;0", venti(false, 1, 7));
        assertEquals(0, api.Refresh((byte) 0xFF, false));
        assertEquals("NOSINKCTRL;KNXVENTILATION;Refresh;2;0;0;0;0", last());
        assertEquals(7, api.data.Device[1].Timer);
    }
}
