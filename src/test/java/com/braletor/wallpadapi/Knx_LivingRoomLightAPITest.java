/*
 * Tests Knx_LivingRoomLightAPI, which refreshes at construction and sizes its light array from the
 * LightCount field of each reply. Setters check the light index against that count, and refresh
 * first when construction got no reply. SetLightGroup needs four group bytes.
 */
package com.braletor.wallpadapi;

import static org.junit.Assert.*;

import org.junit.Test;

public class Knx_LivingRoomLightAPITest extends DeviceTest
{
    /** Install, Version(8), 8 info bytes (LightCount 5번째), Group_Use 4, DeviceInfo, 2 faults, 조명별 5 field */
    private static String living(int lightCount, Object... lights)
    {
        // The lights array is appended after the fixed fields as given, so it should hold five
        // fields per light to match lightCount.
        return ok(true, rep(8, 1), 0, 0, 0, 10, lightCount, 0, 0, 0, true, false, true, false, 7, false, true, lights);
    }

    @Test
    public void refreshAtCreationAndOnDemand()
    {
        // Per light, as the asserts read it, position two is Type, three OnOff, four Dimming and
        // five Color. Light 0 has dimming 5; light 1 has type 2 and is off.
        dev.Replies.put("KNX_LIVINGROOM_LIGHT;Refresh", living(2, true, 1, true, 5, 3, true, 2, false, 10, 1));
        Knx_LivingRoomLightAPI api = new Knx_LivingRoomLightAPI(dev);

        assertEquals("NOSINKCTRL;KNX_LIVINGROOM_LIGHT;Refresh;0;0;0;0;0", dev.Sent.get(0));
        assertEquals(2, api.data.Info.LightCount);
        assertTrue(api.data.Info.LightGroup.Group_Use[2]);
        assertEquals(7, api.data.Data.DeviceInfo);
        assertTrue(api.data.Data.Fault_ErrorDisplay);
        assertEquals(5, api.data.Data.LIV_Lights[0].Data.Dimming);
        assertEquals(2, api.data.Data.LIV_Lights[1].Info.Type);
        assertFalse(api.data.Data.LIV_Lights[1].Data.OnOff);

        // A later one-light reply replaces the array, so its length follows the latest count.
        dev.Replies.put("KNX_LIVINGROOM_LIGHT;Refresh", living(1, true, 1, false, 9, 9));
        assertEquals(0, api.Refresh());
        assertEquals(1, api.data.Data.LIV_Lights.length);
        assertEquals(9, api.data.Data.LIV_Lights[0].Data.Color);
    }

    @Test
    public void settersRefreshWhenCreationGotNoReply()
    {
        // A null reply at construction leaves LightCount at 0. The setter then refreshes, sees two
        // lights and accepts index 1.
        dev.Replies.put("KNX_LIVINGROOM_LIGHT;Refresh", null);
        Knx_LivingRoomLightAPI api = new Knx_LivingRoomLightAPI(dev);
        assertEquals(0, api.data.Info.LightCount);

        dev.Replies.put("KNX_LIVINGROOM_LIGHT;Refresh", living(2, rep(10, 1)));
        assertEquals(0, api.SetLightOnOff((byte) 1, true));
        assertEquals("SINKCTRL;KNX_LIVINGROOM_LIGHT;SetLightOnOff;1;1;0;0;0", last());
    }

    @Test
    public void settersSendAndCheckTheLightIndex()
    {
        dev.Replies.put("KNX_LIVINGROOM_LIGHT;Refresh", living(2, rep(10, 1)));
        Knx_LivingRoomLightAPI api = new Knx_LivingRoomLightAPI(dev);

        assertEquals(0, api.SetLight((byte) 1, true, (byte) 5, (byte) 7));
        assertEquals("SINKCTRL;KNX_LIVINGROOM_LIGHT;SetLight;1;1;5;7;0", last());
        assertEquals(0, api.SetLightGroup(new byte[] { 1, 0, 1, 0 }));
        assertEquals("SINKCTRL;KNX_LIVINGROOM_LIGHT;SetLightGroup;1;0;1;0;0", last());
        // With two lights, index 2 gets -300, so does the dimming call with 0, and a three-byte
        // group gets -111. None of them sends, leaving three requests.
        assertEquals(-300, api.SetLightOnOff((byte) 2, true));
        assertEquals(-300, api.SetLightDimming((byte) 0, (byte) 0));
        assertEquals(-111, api.SetLightGroup(new byte[3]));
        assertEquals(3, dev.Sent.size());
    }
}
