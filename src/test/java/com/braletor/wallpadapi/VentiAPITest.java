/*
 * Tests VentiAPI. Refresh fills the ventilator state from a 17-field reply, and the 24-slot
 * reservation schedule is read and written as wind levels. Whether BYPASS may appear in the
 * schedule depends on the window-ventilation support read by the last Refresh.
 */
package com.braletor.wallpadapi;

import static org.junit.Assert.*;

import org.junit.Test;

public class VentiAPITest extends DeviceTest
{
    /**
     * One wind level per hour slot, 24 slots. Slots 2 and 23 are the ones checked after reading.
     */
    private static final Object[] SCHEDULE = { 1, 2, 3, 0, 0, 0, 1, 1, 2, 2, 3, 3, 0, 0, 0, 0, 1, 2, 3, 1, 2, 3, 0, 1 };

    @Test
    public void refreshAndScheduleAreRead()
    {
        // Support2 = 1 : 창문형 환기
        dev.Replies.put("VENTILATION;Refresh", ok(true, false, 2, 30, 4, 3, 1, 1, 15, false, true, false, true, false, true, false, 2));
        // Wind 2 is read as WIND.MID. The fault field 4 sets Bit[2], since 4 has only bit 2 set.
        dev.Replies.put("VENTILATION;GetReservationSchedule", ok(SCHEDULE));
        VentiAPI api = new VentiAPI(dev);

        assertEquals(0, api.Refresh(false));
        assertTrue(api.data.OnOff);
        assertEquals(VentiAPI.WIND.MID, api.data.Wind);
        assertEquals(30, api.data.Timer);
        assertTrue(api.data.Fault.Bit[2]);
        assertTrue(api.data.Support2.WindowVenti);
        assertEquals(15, api.data.HeaterTimeRemaining);
        assertTrue(api.data.AutoDriving);
        assertTrue(api.data.AirCleanAuto);
        assertEquals(2, api.data.Sleep);

        byte[] schedule = api.GetReservationSchedule();
        assertEquals(24, schedule.length);
        assertEquals(3, schedule[2]);
        assertEquals(1, schedule[23]);
    }

    @Test
    public void setWindSendsAndRejectsUnknownLevel()
    {
        VentiAPI api = new VentiAPI(dev);

        assertEquals(0, api.SetWind(VentiAPI.WIND.HI));
        assertEquals("SINKCTRL;VENTILATION;SetWind;3;0;0;0;0", last());
        // The timer is converted before sending: 300 goes out as 44.
        assertEquals(0, api.SetTimer(300));
        assertEquals("SINKCTRL;VENTILATION;SetTimer;44;0;0;0;0", last());
        assertEquals(-300, api.SetWind((byte) 0));
        assertEquals(2, dev.Sent.size());
    }

    @Test
    public void scheduleAllowsBypassOnlyForWindowVentilators()
    {
        byte[] schedule = new byte[24];
        schedule[0] = VentiAPI.WIND.BYPASS;
        schedule[23] = VentiAPI.WIND.HI;
        VentiAPI api = new VentiAPI(dev);

        // Before any Refresh, window ventilation is not known, so a BYPASS slot gives -3. A
        // 23-slot array gives -2, and neither call sends.
        assertEquals(-3, api.SetReservationSchedule(schedule));
        assertEquals(-2, api.SetReservationSchedule(new byte[23]));
        assertTrue(dev.Sent.isEmpty());

        // This reply carries the same Support2 value of 1 as the first test. After it, the BYPASS
        // schedule is accepted, with BYPASS sent as 5 and HI as 3 in their slots.
        dev.Replies.put("VENTILATION;Refresh", ok(true, false, 2, 30, 0, 0, 1, 0, 0, rep(7, false), 0));
        assertEquals(0, api.Refresh(false));
        assertEquals(0, api.SetReservationSchedule(schedule));
        assertEquals("SINKCTRL;VENTILATION;SetReservationSchedule;5" + ";0".repeat(22) + ";3", last());
    }
}
