/*
 * Tests KnxAPI over the KNX distribution board. The constructor sends GetEnergyMeterCount, and the
 * counts it reads decide which Refresh requests go out and which indexes the controls accept. Each
 * Refresh request names its device in the numeric fields: MASTER, LIVING, one key per room meter
 * and one for the light switch. The helper methods build the long replies field by field, so each
 * test can check that nested light and concent data land in the right meter.
 */
package com.braletor.wallpadapi;

import static org.junit.Assert.*;

import com.braletor.commons.KNX_DataClasses.EnergyMeterClass;

import org.junit.Test;

public class KnxAPITest extends DeviceTest
{
    private static final String KNX = "KNX_DISTRIBUTION_BD;";
    private static final String MASTER = KNX + "Refresh;16;0;0;0;0";
    private static final String LIVING = KNX + "Refresh;0;0;0;0;0";

    /** 거실 : 조명 2, 콘센트 1 / 방 에너지미터 2 대 (조명 1 콘센트 0, 조명 2 콘센트 1) / 스위치 1 대 (조명 2) */
    private void counts()
    {
        dev.Replies.put(KNX + "GetEnergyMeterCount", ok(2, 1, 2, 1, 0, 2, 1, 1, 2));
    }

    /** 조명 하나 8 field : Install, Support OnOff/Dimming/Color, CommFault, OnOff, Dimming, Color */
    private static Object[] light(int dimming)
    {
        // Only Dimming varies, so a test can tell which reply filled which light by its dimming
        // value.
        return new Object[] { true, true, true, false, false, true, dimming, 3 };
    }

    private static String meter(int lightCount, int concentCount, Object... rest)
    {
        // Builds an energy-meter reply: Install, eight version fields, the light count, four zero
        // fields, the concent count and four flags. The per-light and per-concent fields passed in
        // rest are appended last, so rest must match the two counts.
        return ok(true, rep(8, 1), lightCount, 0, 0, 0, 0, concentCount, false, false, true, false, rest);
    }

    private void allDevices()
    {
        counts();
        // This master reply must yield Bad_EnergyMeterCount 2, Fault_EmComm true and
        // AllConcentStatus 2, as countsAtCreationAndMasterRefresh asserts.
        dev.Replies.put(MASTER, ok(true, rep(8, 1), 1, 2, 1, false, false, false, true, false, 1, 0, 2));
        // 콘센트 17 field : Install, Version(8), CommFault, Status, Mode, NowPw, AccPw, CutOffVal, Always NowPw, AccPw
        dev.Replies.put(LIVING, meter(2, 1, light(4), light(6), true, rep(8, 2), false, 1, 0, 12.5, 300, 50.0, 3.5, 120));
        // Room meters are told apart by the third request field. Refresh;0;1;0 is room meter 0
        // with one light (dimming 8). Refresh;0;1;1 is room meter 1 with two lights (dimming 1 and
        // 2) and one all-zero 17-field concent.
        dev.Replies.put(KNX + "Refresh;0;1;0;0;0", meter(1, 0, light(8)));
        dev.Replies.put(KNX + "Refresh;0;1;1;0;0", meter(2, 1, light(1), light(2), rep(17, 0)));
        // The light-switch reply has Install, version, light count 2, then per-light fields. The
        // tests read light 0 as on, and light 1 as supporting OnOff while off.
        dev.Replies.put(KNX + "Refresh;48;2;0;0;0", ok(true, rep(8, 1), 2, 0, 0, 0, 0, false, true, true, false, true, true, true, false, false));
    }

    @Test
    public void countsAtCreationAndMasterRefresh()
    {
        allDevices();
        KnxAPI api = new KnxAPI(dev);

        // The count request is sent inside the constructor, so it is Sent's first entry before any
        // Refresh.
        assertEquals("NOSINKCTRL;KNX_DISTRIBUTION_BD;GetEnergyMeterCount;0;0;0;0;0", dev.Sent.get(0));
        assertEquals(2, api.data.BadRoom_Em_Count);
        assertEquals(1, api.data.Light_Switch_Count);

        assertEquals(0, api.Refresh(KnxAPI.DEVICE_INDEX.MASTER_CONT, (byte) -1));
        assertEquals("NOSINKCTRL;" + MASTER, last());
        assertEquals(2, api.data.MasterController.Info.Bad_EnergyMeterCount);
        assertTrue(api.data.MasterController.Data.Fault_EmComm);
        assertEquals(2, api.data.MasterController.Data.AllConcentStatus);
    }

    @Test
    public void refreshAllReadsInOrderAndStopsAtAFailingMeter()
    {
        allDevices();
        KnxAPI api = new KnxAPI(dev);
        // Clearing Sent drops the constructor's count request. The list below then holds only the
        // refresh order: master, living meter, each room meter by index, then the switch.
        dev.Sent.clear();

        assertEquals(0, api.Refresh(KnxAPI.DEVICE_INDEX.ALL, (byte) -1));
        assertEquals(java.util.Arrays.asList("NOSINKCTRL;" + MASTER, "NOSINKCTRL;" + LIVING,
                "NOSINKCTRL;" + KNX + "Refresh;0;1;0;0;0", "NOSINKCTRL;" + KNX + "Refresh;0;1;1;0;0",
                "NOSINKCTRL;" + KNX + "Refresh;48;2;0;0;0"), dev.Sent);
        EnergyMeterClass living = api.data.LivingRoom_EnergyMeter;
        assertEquals(6, living.Data.LivingLight[1].Data.Dimming);
        assertTrue(living.Data.WifiModuleFault);
        assertEquals(12.5, living.Data.Concent[0].Data.CutOffConcent.NowPw, 0);
        assertEquals(120, living.Data.Concent[0].Data.AlwaysConcent.AccPw);
        assertEquals(8, api.data.BadRoom_EnergyMeter[0].Data.BadLight[0].Data.Dimming);
        assertEquals(2, api.data.BadRoom_EnergyMeter[1].Data.BadLight[1].Data.Dimming);
        assertTrue(api.data.Light_Switch[0].Data.LightSwitch[0].Data.OnOff);

        // When room meter 1 fails, Refresh(ALL) stops there with -111. Four requests went out and
        // the switch was never asked. A concrete index (0) together with ALL is refused with -300.
        dev.Replies.put(KNX + "Refresh;0;1;1;0;0", "FAIL;9");
        dev.Sent.clear();
        assertEquals(-111, api.Refresh(KnxAPI.DEVICE_INDEX.ALL, (byte) -1));
        assertEquals(4, dev.Sent.size());
        assertEquals(-300, api.Refresh(KnxAPI.DEVICE_INDEX.ALL, (byte) 0));
    }

    @Test
    public void refreshOneEnergyMeterStoresThatMetersOwnReply()
    {
        allDevices();
        KnxAPI api = new KnxAPI(dev);

        // Refreshing one meter fills only BadRoom_EnergyMeter[0]. LivingRoom_EnergyMeter stays
        // null because nothing refreshed it.
        assertEquals(0, api.Refresh(KnxAPI.DEVICE_INDEX.ENERGY_METER, (byte) 0));
        assertEquals("NOSINKCTRL;KNX_DISTRIBUTION_BD;Refresh;0;1;0;0;0", last());
        assertEquals(1, api.data.BadRoom_EnergyMeter[0].Info.LightCount);
        assertEquals(8, api.data.BadRoom_EnergyMeter[0].Data.BadLight[0].Data.Dimming);
        assertNull(api.data.LivingRoom_EnergyMeter);
    }

    @Test
    public void lightSwitchRefreshLoadsTheCountsFirst()
    {
        // The count request fails at construction and the replies are added afterwards. A
        // LIGHT_SWITCH refresh still succeeds and reads two switch lights, which needs the counts
        // to be loaded on demand.
        dev.Replies.put(KNX + "GetEnergyMeterCount", "FAIL;2");
        KnxAPI api = new KnxAPI(dev);
        allDevices();

        assertEquals(0, api.Refresh(KnxAPI.DEVICE_INDEX.LIGHT_SWITCH, (byte) -1));
        assertEquals("NOSINKCTRL;KNX_DISTRIBUTION_BD;Refresh;48;2;0;0;0", last());
        assertEquals(2, api.data.Light_Switch[0].Info.LightCount);
        assertTrue(api.data.Light_Switch[0].Data.LightSwitch[1].Info.Support.OnOff);
        assertFalse(api.data.Light_Switch[0].Data.LightSwitch[1].Data.OnOff);
    }

    @Test
    public void countsLoadWithoutLightSwitches()
    {
        // Six count fields: living 2 lights and 1 concent, one room meter with 1 light and 0
        // concents, and 0 switches. Because there are no switches, no switch fields follow, and
        // creation and the living light control still succeed.
        dev.Replies.put(KNX + "GetEnergyMeterCount", ok(2, 1, 1, 1, 0, 0));
        KnxAPI api = new KnxAPI(dev);

        assertEquals(1, api.data.BadRoom_Em_Count);
        assertEquals(0, api.SetLight(KnxAPI.EM_INDEX_LIVING, (byte) 1, true, (byte) 5, (byte) 10));
    }

    @Test
    public void controlsSendAndCheckIndexesAgainstTheCounts()
    {
        counts();
        KnxAPI api = new KnxAPI(dev);

        assertEquals(0, api.SetLight(KnxAPI.EM_INDEX_LIVING, (byte) 1, true, (byte) 5, (byte) 10));
        // The fields are the living meter index, light index 1, the on flag as 1, dimming 5 and
        // color 10.
        assertEquals("SINKCTRL;KNX_DISTRIBUTION_BD;SetLight;1;1;1;5;10", last());
        assertEquals(0, api.SetConcentMode(KnxAPI.EM_INDEX_LIVING, (byte) 0, true));
        assertEquals("SINKCTRL;KNX_DISTRIBUTION_BD;SetConcentMode;1;0;1;0;0", last());
        assertEquals(0, api.AllLightOnOff(false));
        assertEquals("SINKCTRL;KNX_DISTRIBUTION_BD;AllLightOnOff;0;0;0;0;0", last());
        // Indexes are checked against the counts: room meter 0 has no concent, and the living
        // meter has only lights 0 and 1. Both calls get -300, leaving four requests in Sent.
        assertEquals(-300, api.SetConcentCutOff((byte) 0, (byte) 0));
        assertEquals(-300, api.SetLightColor(KnxAPI.EM_INDEX_LIVING, (byte) 2, (byte) 1));
        assertEquals(4, dev.Sent.size());
    }

    @Test
    public void entireLivingLightPacketIsCountPowersDimsColors()
    {
        KnxAPI api = new KnxAPI(dev);

        // The packet is the count, then one power, one dim and one color byte per light, with a
        // null array sent as zeros: 3 lights give 3;1;0;2;5;6;7;0;0;0. A power value of 3, or an
        // array shorter than the count, is refused with -300.
        assertEquals(0, api.SetEntireLivlight((byte) 3, new byte[] { 1, 0, 2 }, new byte[] { 5, 6, 7 }, null));
        assertEquals("SINKCTRL;KNX_DISTRIBUTION_BD;SetEntireLivlight;3;1;0;2;5;6;7;0;0;0", last());
        assertEquals(-300, api.SetEntireLivlight((byte) 2, new byte[] { 1, 3 }, null, null));
        assertEquals(-300, api.SetEntireLivlight((byte) 2, new byte[] { 1 }, null, null));
        assertEquals(2, dev.Sent.size());
    }
}
