package com.braletor.wallpadapi;

import android.util.Log;

import com.braletor.commons.APIErrorCode;
import com.braletor.commons.DataClasses;
import com.braletor.wallpaddevservice.DevCtrCMD;
import com.util.LogUtil;

/**
 * 공기질 센서 API
 *
 */
public class AirQualitySensorAPI extends WallPadDevAPI {

    private final String TAG = "AirQualitySensorAPI";

    /**
     * While this is true, every DebugLogOutput call is written to the debug log.
     */
    private final boolean DEBUG_LOG_ON = true;

    private void DebugLogOutput(String szLog) {
        if(DEBUG_LOG_ON) {
            Log.d(TAG, szLog);
        }
    }

    /**
     * Throws if the constructor failed before mAirQualityData was assigned.
     */
    public String ToDebugString() {
        return mAirQualityData.device.ToDebugString();
    }

    /**
     * This constructor does not assign DevctrCMD. If a step here throws, it is only logged, and
     * any fields after it stay unassigned.
     */
    public AirQualitySensorAPI()
    {
        try {
            DebugLogOutput("AirQualitySensorAPI create public()");
            ErrorCode = new APIErrorCode();
            TitleStr = "AIRQUALITYSENSOR";
            mAirQualityData = new DataClasses.AirQualityData();
        } catch (RuntimeException e)
        {
            LogUtil.errorLogInfo("", TAG, e);
        } catch (Exception e)
        {
            Log.e(TAG, "[Exception] "+TAG+"()");
            LogUtil.errorLogInfo("", TAG, e);
        }
    }

    // 생성자
    public AirQualitySensorAPI(DevCtrCMD in_DevCtrCMD)
    {
        try {
            DebugLogOutput("AirQualitySensorAPI create " + in_DevCtrCMD);

            ErrorCode = new APIErrorCode();
            DevctrCMD = in_DevCtrCMD;
            TitleStr = "AIRQUALITYSENSOR";
            mAirQualityData = new DataClasses.AirQualityData();
        } catch (RuntimeException e)
        {
            LogUtil.errorLogInfo("", TAG, e);
        } catch (Exception e)
        {
            Log.e(TAG, "[Exception] "+TAG+"(DevCtrCMD devctrcmd)");
            LogUtil.errorLogInfo("", TAG, e);
        }
    }

    /**
     * Only the constructors replace this object; Refresh overwrites its fields in place.
     */
    public DataClasses.AirQualityData mAirQualityData;

    // 장치의 정보를 갱신하는 메소드
    /* Refresh MCU Message Format
        "SUCCESS;" - (Data 파싱 성공)
        "bInstall" - (String -> boolean) 설치 유무
        "hFWVer_Year" - (String -> byte)
        "hFWVer_Month" - (String -> byte)
        "hFWVer_Day" - (String -> byte)
        "hFWVer_No" - (String -> byte)
        "hProtocolVer_Main" - (String -> byte)
        "hProtocolVer_Sub" - (String -> byte)
        "hVendor" - (String -> byte)
        "PM10Support" - (String -> boolean)
        "PM2p5Support" - (String -> boolean)
        "PM1p0Support" - (String -> boolean)
        "CO2Support" - (String -> boolean)
        "LEDCtrlableOption" - (String -> boolean)
        "FanModeCtrlableOption" - (String -> boolean)
        "bPMSensorStatus" - (String -> boolean)
        "bCO2SensorStatus" - (String -> boolean)
        "bAutoLEDCtrl" - (String -> boolean)
        "bAutoFanCtrl" - (String -> boolean)
        "hBrightness" - (String -> byte)
        "hFanMode" - (String -> byte)
        "hPM10Level" - (String -> byte)
        "PM10Figure" - (String -> double)
        "hPM2p5Level" - (String -> byte)
        "PM2p5Figure" - (String -> double)
        "hPM1p0Level" - (String -> byte)
        "PM1p0Figure" - (String -> double)
        "hCO2Level" - (String -> byte)
        "CO2Figure" - (String -> double)
    */
    //메소드의 반환값은 정수형 예외처리 숫자를 반환 할 수 있다.
    //조회 성공 시 0을 반환한다.
    public int Refresh (boolean bReal)
    {
        String Resp_MCU_Msg = "";
        try {
            if (bReal)
            {
                Resp_MCU_Msg = SendNReadCMD_str("SINKCTRL", "Refresh", 0, 0, 0, 0, 0);
            }
            else
            {
                Resp_MCU_Msg = SendNReadCMD_str("NOSINKCTRL", "Refresh", 0, 0, 0, 0, 0);
            }

            // Return codes: 0 success, -1 device-reported error (detail in ErrorCode), -100 field
            // parse failure, -101 no reply or unexpected failure, -102 wrong field count.
            if(Resp_MCU_Msg == null) return -101;

            String[] Str_Splited_Resp_MCU_Msg = Resp_MCU_Msg.split(";");

            if(Str_Splited_Resp_MCU_Msg == null) return -101;
            else if(Str_Splited_Resp_MCU_Msg.length != 29 && Str_Splited_Resp_MCU_Msg[0].equals("SUCCESS")) return -102;

            if(Str_Splited_Resp_MCU_Msg[0].equals("SUCCESS"))
            {
                // Index 0 is the status token, so reading starts at 1. The assignments below must
                // keep the same order as the message fields, since each read advances index by one.
                int index=1;
                try
                {
                    // parseBoolean never throws; any token other than "true" (any case) becomes
                    // false. parseByte and parseDouble throw on bad text, and parseByte also
                    // throws outside -128..127. A throw returns -100, and the fields already
                    // assigned keep their new values, so the data can be partly updated.
                    mAirQualityData.info.Install = Boolean.parseBoolean(Str_Splited_Resp_MCU_Msg[index++]);
                    mAirQualityData.info.FWVer_Year = Byte.parseByte(Str_Splited_Resp_MCU_Msg[index++]);
                    mAirQualityData.info.FWVer_Month = Byte.parseByte(Str_Splited_Resp_MCU_Msg[index++]);
                    mAirQualityData.info.FWVer_Day = Byte.parseByte(Str_Splited_Resp_MCU_Msg[index++]);
                    mAirQualityData.info.FWVer_No = Byte.parseByte(Str_Splited_Resp_MCU_Msg[index++]);
                    mAirQualityData.info.ProtocolVer_Main = Byte.parseByte(Str_Splited_Resp_MCU_Msg[index++]);
                    mAirQualityData.info.ProtocolVer_Sub = Byte.parseByte(Str_Splited_Resp_MCU_Msg[index++]);
                    mAirQualityData.info.Vendor = Byte.parseByte(Str_Splited_Resp_MCU_Msg[index++]);
                    mAirQualityData.info.Support.bSensePM10 = Boolean.parseBoolean(Str_Splited_Resp_MCU_Msg[index++]);
                    mAirQualityData.info.Support.bSensePM2p5 = Boolean.parseBoolean(Str_Splited_Resp_MCU_Msg[index++]);
                    mAirQualityData.info.Support.bSensePM1p0 = Boolean.parseBoolean(Str_Splited_Resp_MCU_Msg[index++]);
                    mAirQualityData.info.Support.bSenseCO2 = Boolean.parseBoolean(Str_Splited_Resp_MCU_Msg[index++]);
                    mAirQualityData.info.Support.bCtrlableLEDBrightness = Boolean.parseBoolean(Str_Splited_Resp_MCU_Msg[index++]);
                    mAirQualityData.info.Support.bCtrlableFanMode = Boolean.parseBoolean(Str_Splited_Resp_MCU_Msg[index++]);
                    mAirQualityData.device.bPMSensorStatus = Boolean.parseBoolean(Str_Splited_Resp_MCU_Msg[index++]);
                    mAirQualityData.device.bCo2SensorStatus = Boolean.parseBoolean(Str_Splited_Resp_MCU_Msg[index++]);
                    mAirQualityData.device.bAutoLEDCtrl = Boolean.parseBoolean(Str_Splited_Resp_MCU_Msg[index++]);
                    mAirQualityData.device.bAutoFanCtrl = Boolean.parseBoolean(Str_Splited_Resp_MCU_Msg[index++]);
                    mAirQualityData.device.hLEDBrightness = Byte.parseByte(Str_Splited_Resp_MCU_Msg[index++]);
                    mAirQualityData.device.hFanMode = Byte.parseByte(Str_Splited_Resp_MCU_Msg[index++]);
                    mAirQualityData.device.hLevel_PM10 = Byte.parseByte(Str_Splited_Resp_MCU_Msg[index++]);
                    mAirQualityData.device.dFigure_PM10 = Double.parseDouble(Str_Splited_Resp_MCU_Msg[index++]);
                    mAirQualityData.device.hLevel_PM2p5 = Byte.parseByte(Str_Splited_Resp_MCU_Msg[index++]);
                    mAirQualityData.device.dFigure_PM2p5 = Double.parseDouble(Str_Splited_Resp_MCU_Msg[index++]);
                    mAirQualityData.device.hLevel_PM1p0 = Byte.parseByte(Str_Splited_Resp_MCU_Msg[index++]);
                    mAirQualityData.device.dFigure_PM1p0 = Double.parseDouble(Str_Splited_Resp_MCU_Msg[index++]);
                    mAirQualityData.device.hLevel_CO2 = Byte.parseByte(Str_Splited_Resp_MCU_Msg[index++]);
                    mAirQualityData.device.dFigure_CO2 = Double.parseDouble(Str_Splited_Resp_MCU_Msg[index++]);
                    return 0;
                } catch (RuntimeException e)
                {
                    LogUtil.errorLogInfo("", TAG, e);
                    return -100;
                } catch (Exception e)
                {
                    Log.e(TAG, "[Refresh] - [Exception Error] Parse (" + index + ")");
                    LogUtil.errorLogInfo("", TAG, e);
                    return -100;
                }
            } else
            {
                // Only a reply that is not SUCCESS gets here, whatever its length. A missing or
                // non-numeric code throws and is handled by the outer catch, which returns -101.
                ErrorCode.Set_Error_Code(Integer.parseInt(Str_Splited_Resp_MCU_Msg[1]));
                return -1;
            }
        } catch(RuntimeException e)
        {
            LogUtil.errorLogInfo("", TAG, e);
            return -101;
        }catch (Exception e)
        {
            Log.e(TAG, "[Exception] Refresh(boolean bReal)");
            LogUtil.errorLogInfo("", TAG, e);
            return -101;
        }
    }

    //LED brightness 설정
    //메소드의 반환값은 정수형 예외처리 숫자를 반환 할 수 있다.
    public int ctrlLEDBrightness(byte hBrightness)
    {
        try {
            // An out-of-range value returns -300 without sending anything to the device.
            if (!DataClasses.AirQualityData.Device.LEDBrightness.checkRange(hBrightness))
            {
                // For a byte, %02X prints the unsigned form, so (byte)-1 is logged as 0xFF.
                Log.w(TAG, "[ctrlLEDBrightness] Param : hBrightness out of range !!! -> " + String.format("0x%02X", hBrightness));
                return -300;
            }

            // Returns the value from SendNReadCMD_int unchanged; only an exception maps to
            // -100000.
            return SendNReadCMD_int("SINKCTRL", "ctrlLEDBrightness", hBrightness, 0, 0, 0, 0);
        }
        catch (RuntimeException e)
        {
            LogUtil.errorLogInfo("", TAG, e);
            return -100000;
        }
        catch (Exception e)
        {
            Log.e(TAG, "[Exception] ctrlLEDBrightness(byte hBrightness)");
            LogUtil.errorLogInfo("", TAG, e);
            return -100000;
        }
    }

    // 공기청정 단계 설정
    // FanMode 참고
    //메소드의 반환값은 정수형 예외처리 숫자를 반환 할 수 있다.
    public int ctrlFanMode(byte hMode)
    {
        try {
            // Same rule as ctrlLEDBrightness: an out-of-range mode returns -300 and nothing is
            // sent.
            if (!DataClasses.AirQualityData.Device.FanMode.checkRange(hMode))
            {
                Log.w(TAG, "[ctrlFanMode] Param : hMode out of range !!! -> " + String.format("0x%02X", hMode));
                return -300;
            }

            return SendNReadCMD_int("SINKCTRL", "ctrlFanMode", hMode, 0, 0, 0, 0);
        }
        catch (RuntimeException e)
        {
            LogUtil.errorLogInfo("", TAG, e);
            return -100000;
        }
        catch (Exception e)
        {
            Log.e(TAG, "[Exception] ctrlFanMode(byte hMode)");
            LogUtil.errorLogInfo("", TAG, e);
            return -100000;
        }
    }
}
