/*
 * Tests Sdb_LivingRoomLightAPI, which refreshes at construction and checks setters against the
 * stored light count and group-existence flags. When the stored data came from a failed reply,
 * setters refresh again first. Register reads give null on failure, while the Wi-Fi module read
 * gives true on failure or no reply.
 */
package com.braletor.wallpadapi;

import static org.junit.Assert.*;

import com.braletor.commons.Sdb_DataClasses.LivingEnergyMeterClass;

import org.junit.Test;

public class Sdb_LivingRoomLightAPITest extends DeviceTest
{
    private static final String SDB = "SDB_LIVINGROOM_LIGHT;";

    /** Install, Version(7), LightCount, 간접/통로 존재, 간접/통로 그룹, 외출, 제한, 전력, 누적, 모드, 조명별 9 field */
    private void living(boolean indirect, boolean hallway)
    {
        // Light 0 is the first nine-field block and light 1 the second. Position five is Usage,
        // six CommFault, eight Dimming and nine Color, as the asserts read them. The indirect and
        // hallway arguments set the existence flags that SetLightGroup checks.
        dev.Replies.put(SDB + "Refresh", ok(true, rep(7, 3), 2, indirect, hallway, false, true, 1, true, 35.5, 1200, 2,
                true, true, true, false, 4, false, true, 7, -1,
                true, true, false, false, 5, true, false, 3, 4));
    }

    @Test
    public void refreshAndStatusReads()
    {
        living(true, false);
        dev.Replies.put(SDB + "GetWifiModuleOnOff", ok(false));
        // Register replies are Registering, RemainingTime and Regi_Count in that order.
        dev.Replies.put(SDB + "GetLightRegisterStatus", ok(true, 30, 2));
        dev.Replies.put(SDB + "GetConcentRegisterStatus", ok(false, 0, 1));
        Sdb_LivingRoomLightAPI api = new Sdb_LivingRoomLightAPI(dev);

        assertEquals("NOSINKCTRL;SDB_LIVINGROOM_LIGHT;Refresh;0;0;0;0;0", dev.Sent.get(0));
        assertEquals(2, api.data.Info.LightCount);
        assertTrue(api.data.Info.LightGroup.Exist_Indirect);
        assertTrue(api.data.Info.LightGroup.Group_Hallway);
        assertEquals(35.5, api.data.Data.LightElecNow, 0);
        assertEquals(1200, api.data.Data.LightElecAcc);
        assertEquals(4, api.data.Data.LedLight[0].Info.Code.Usage);
        assertEquals(7, api.data.Data.LedLight[0].Data.Dimming);
        assertTrue(api.data.Data.LedLight[1].Data.CommFault);
        assertEquals(4, api.data.Data.LedLight[1].Data.Color);

        assertFalse(api.GetWifiModuleOnOff());
        LivingEnergyMeterClass.LightRegisterClass light = api.GetLightRegisterStatus();
        assertTrue(light.Registering);
        assertEquals(30, light.RemainingTime);
        assertEquals(2, light.Regi_Count);
        assertEquals(1, api.GetConcentRegisterStatus().Regi_Count);
    }

    @Test
    public void settersSendAndRejectBadValues()
    {
        living(true, false);
        Sdb_LivingRoomLightAPI api = new Sdb_LivingRoomLightAPI(dev);

        // SetLight2 passes -1 through unchanged, and LIGHT_ONOFF.OFF is sent as 2.
        // LIGHT_REG_MODE.END is sent as 2 as well.
        assertEquals(0, api.SetLight2((byte) -1, Sdb_LivingRoomLightAPI.LIGHT_ONOFF.OFF, (byte) 3, (byte) -1));
        assertEquals("SINKCTRL;SDB_LIVINGROOM_LIGHT;SetLight2;-1;2;3;-1;0", last());
        assertEquals(0, api.SetLightRegisterMode(Sdb_LivingRoomLightAPI.LIGHT_REG_MODE.END));
        assertEquals("SINKCTRL;SDB_LIVINGROOM_LIGHT;SetLightRegisterMode;2;0;0;0;0", last());
        // LIGHT_MODE.NONE and light 2 of a two-light reply both get -300. That leaves three sends:
        // the constructor's refresh and the two accepted setters.
        assertEquals(-300, api.SetLightMode(Sdb_LivingRoomLightAPI.LIGHT_MODE.NONE));
        assertEquals(-300, api.SetLightOnOff((byte) 2, true));
        assertEquals(3, dev.Sent.size());
    }

    @Test
    public void lightGroupMustExist()
    {
        living(true, false);
        Sdb_LivingRoomLightAPI api = new Sdb_LivingRoomLightAPI(dev);

        // The reply says the indirect group exists and the hallway group does not. Asking for
        // hallway is refused without sending, and the indirect group alone goes out as 1;0.
        assertEquals(-300, api.SetLightGroup(true, true));
        assertEquals(1, dev.Sent.size());
        assertEquals(0, api.SetLightGroup(true, false));
        assertEquals("SINKCTRL;SDB_LIVINGROOM_LIGHT;SetLightGroup;1;0;0;0;0", last());
    }

    @Test
    public void failedCreationIsRefreshedBySetters()
    {
        // A bare FAIL reply has no code, so Refresh gives -100 rather than -1. A register read
        // failing with a non-numeric code gives null.
        dev.Replies.put(SDB + "Refresh", "FAIL");
        Sdb_LivingRoomLightAPI api = new Sdb_LivingRoomLightAPI(dev);
        assertEquals(-100, api.Refresh());
        dev.Replies.put(SDB + "GetLightRegisterStatus", "FAIL;x");
        assertNull(api.GetLightRegisterStatus());

        // With a valid reply now scripted, each setter refreshes before checking, so light 1 and
        // the indirect group are accepted.
        living(true, false);
        assertEquals(0, api.SetLightOnOff((byte) 1, true));
        assertEquals(0, api.SetLightGroup(true, false));
        assertEquals("SINKCTRL;SDB_LIVINGROOM_LIGHT;SetLightGroup;1;0;0;0;0", last());
    }

    @Test
    public void wifiModuleReadsTrueOnFailure()
    {
        living(false, false);
        Sdb_LivingRoomLightAPI api = new Sdb_LivingRoomLightAPI(dev);

        // A failed Wi-Fi read still returns true and keeps its code in ErrorCode. A missing reply
        // also returns true.
        dev.Replies.put(SDB + "GetWifiModuleOnOff", "FAIL;4");
        assertTrue(api.GetWifiModuleOnOff());
        assertEquals("ERROR CODE : 4", api.ErrorCode.ErrStr());
        dev.Replies.put(SDB + "GetWifiModuleOnOff", null);
        assertTrue(api.GetWifiModuleOnOff());
    }
}
