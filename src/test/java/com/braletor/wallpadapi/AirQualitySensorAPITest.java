/*
 * Checks AirQualitySensorAPI against canned replies. One test parses a full Refresh reply into
 * info, support flags and readings. The other checks the requests sent by the fan and LED
 * controls, and checks that an out-of-range value is refused.
 */
package com.braletor.wallpadapi;

import static org.junit.Assert.*;

import com.braletor.commons.DataClasses.AirQualityData.Device;

import org.junit.Test;

public class AirQualitySensorAPITest extends DeviceTest
{
    @Test
    public void refreshReadsInfoAndReadings()
    {
        // The field order follows the data classes: the install flag and seven info bytes ending
        // in vendor 9, six support flags, four device flags, LED brightness 2 and fan mode 4, then
        // level and figure pairs for PM10, PM2.5, PM1.0 and CO2.
        dev.Replies.put("AIRQUALITYSENSOR;Refresh", ok(true, 24, 3, 15, 2, 1, 0, 9,
                true, true, false, true, true, false,
                true, false, true, false, 2, 4,
                1, 25.5, 2, 40.0, 0, 0, 3, 812.0));
        AirQualitySensorAPI api = new AirQualitySensorAPI(dev);

        assertEquals(0, api.Refresh(true));
        assertEquals("SINKCTRL;AIRQUALITYSENSOR;Refresh;0;0;0;0;0", last());
        assertEquals(9, api.mAirQualityData.info.Vendor);
        assertTrue(api.mAirQualityData.info.Support.bSenseCO2);
        assertFalse(api.mAirQualityData.info.Support.bCtrlableFanMode);
        assertEquals(4, api.mAirQualityData.device.hFanMode);
        assertEquals(40.0, api.mAirQualityData.device.dFigure_PM2p5, 0);
        String debug = api.ToDebugString();
        assertTrue(debug, debug.contains("PM10:25.5(1)"));
        assertTrue(debug, debug.contains("CO2:812.0(3)"));
    }

    @Test
    public void controlsSendAndRejectOutOfRange()
    {
        AirQualitySensorAPI api = new AirQualitySensorAPI(dev);

        assertEquals(0, api.ctrlFanMode(Device.FanMode.AUTO));
        assertEquals("SINKCTRL;AIRQUALITYSENSOR;ctrlFanMode;4;0;0;0;0", last());
        assertEquals(0, api.ctrlLEDBrightness(Device.LEDBrightness.LOW));
        assertEquals("SINKCTRL;AIRQUALITYSENSOR;ctrlLEDBrightness;1;0;0;0;0", last());
        // -1 is outside LEDBrightness 0 to 3, and the Sent size check below shows that no request
        // went out.
        assertEquals(-300, api.ctrlLEDBrightness((byte) -1));
        assertEquals(2, dev.Sent.size());
    }
}
