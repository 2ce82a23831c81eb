package com.braletor.wallpadapi;

import android.util.Log;

import com.braletor.commons.APIErrorCode;
import com.braletor.commons.Sdb_DataClasses;
import com.braletor.wallpaddevservice.DevCtrCMD;
import com.util.LogUtil;

/**
 * 거실 조명 관련 API Class
 */

public class Sdb_LivingRoomLightAPI extends WallPadDevAPI
{
    private final String TAG = "Sdb_LivingRoomLightAPI";
    /**
     * This gates DebugLogOutput only. Warnings and errors go through Log.w and Log.e regardless.
     */
    private final boolean DEBUG_LOG_ON = true;

    public static byte MAX_LIGHT_COUNT = 3;

    //
    //거실 조명 DB List
    //
    public Sdb_DataClasses.LivingEnergyMeterClass data; //거실 조명 Data Class
    private boolean bDataRefreshed = false; //Refresh 가 한번이라도 성공했는지

    public static class LIGHT_ONOFF
    {
        public static byte ON = 1;
        public static byte OFF = 2;
        public static byte DONTCARE = (byte) -1;
    }

    public static class LIGHT_MODE
    {
        public static byte NONE = 0;
        public static byte READING = 1;
        public static byte REST = 2;
        public static byte MOVIE = 3;
        public static byte USER = 4;

        //
        //Mode 의 범위를 Check 한다.
        //

        public static boolean CheckRange( byte mode )
        {
            // Only READING, REST, MOVIE and USER (1 to 4) pass. NONE (0) is rejected, so
            // SetLightMode returns -300 for it.
            if( mode == READING )
                return true;
            else if( mode == REST )
                return true;
            else if( mode == MOVIE)
                return true;
            else if( mode == USER )
                return true;
            else
                return false;
        }

        //
        //Debug 용도로 만들어졌다.
        //

        public static String ToString( byte mode )
        {
            // NONE and any unknown value both print "UnDefined".
            if( mode == READING )
            {
                return "READING";
            }
            else if( mode == REST )
            {
                return "REST";
            }
            else if( mode == MOVIE )
            {
                return "MOVIE";
            }
            else if( mode == USER )
            {
                return "USER";
            }

            return "UnDefined";
        }
    }

    public static class LIGHT_REG_MODE
    {
        public static byte TIME_EXTENSION = 0;
        public static byte START = 1;
        public static byte END = 2;

        //
        //Mode 의 범위를 Check 한다.
        //

        public static boolean CheckRange( byte mode )
        {
            // All three registration modes, 0 to 2, pass. Any other value makes
            // SetLightRegisterMode return -300.
            if( mode == TIME_EXTENSION )
                return true;
            else if( mode == START )
                return true;
            else if( mode == END )
                return true;
            else
                return false;
        }

        public static String ToString( byte mode )
        {
            if( mode == TIME_EXTENSION )
                return "TIME_EXTENSION";
            else if( mode == START )
                return "START";
            else if( mode == END )
                return "END";
            else
                return "UnDefined";
        }
    }

    public static class CONCENT_REG_MODE
    {
        public static byte TIME_EXTENSION = 0;
        public static byte START = 1;
        public static byte END = 2;

        //Mode 의 범위를 Check 한다.
        public static boolean CheckRange( byte mode )
        {
            // Same 0 to 2 range as LIGHT_REG_MODE; other values make SetConcentRegisterMode return
            // -300.
            if( mode == TIME_EXTENSION )
                return true;
            else if( mode == START )
                return true;
            else if( mode == END )
                return true;
            else
                return false;
        }

        public static String ToString( byte mode )
        {
            if( mode == TIME_EXTENSION )
                return "TIME_EXTENSION";
            else if( mode == START )
                return "START";
            else if( mode == END )
                return "END";
            else
                return "UnDefined";
        }
    }

    public Sdb_LivingRoomLightAPI(DevCtrCMD DevCtr_CMD)
    {
        //Debug & Init

        DebugLogOutput("Sdb_LivingRoomLightAPI create " + DevCtr_CMD);

        // ErrorCode has to exist before Refresh runs, because an error reply writes its code into
        // it.
        ErrorCode = new APIErrorCode();

        //Obj Create

        DevctrCMD = DevCtr_CMD;

        //DB Set

        this.TitleStr = "SDB_LIVINGROOM_LIGHT";

        //Data Create !!!

        int ret_val = 0;

        // Construction already sends a NOSINKCTRL command, so creating the API talks to the
        // device.
        ret_val = Refresh();

        if( ret_val < 0 )
        {
            Log.w(this.TAG, "[create] Refresh Error (ret:" + ret_val + ")");
            // This keeps data non-null after a failed Refresh. The range checks below refresh
            // until one Refresh succeeds, so they do not work against this empty object.
            data = new Sdb_DataClasses.LivingEnergyMeterClass();
        }
    }

    private void DebugLogOutput(String msg)
    {
        if( DEBUG_LOG_ON )
        {
            Log.d(TAG, msg);
        }
    }

    /**
     * 기능 : 거실 조명 센서 Data 갱신
     *
     */

    public int Refresh()
    {
        int step = 0;
        int index = 0;

        String data = null;
        String[] parse_data = null;

        //
        //NOSINKCTRL - Command 전송
        //

        data = SendNReadCMD_str("NOSINKCTRL", "Refresh", 0, 0, 0, 0, 0);

        // Refresh returns -101 for no reply, -2 for a failed version parse, -100 for a parse
        // exception, -1 for an error reply and 0 for success.
        if( data == null )
            return -101;

        //
        //추출한 Data 를 Parse 한다.
        //

        parse_data = data.split(";");

        if( parse_data == null )
            return -101;

        //
        //ErroCode 를 치환한다.
        //

        if( parse_data[0].equals("SUCCESS") )
        {
            // A short reply or a non-numeric field throws inside this block and ends as -100.
            // this.data is assigned only after every field parses, so a failed parse leaves the
            // previous data in place.
            try
            {
                Sdb_DataClasses.LivingEnergyMeterClass _data = new Sdb_DataClasses.LivingEnergyMeterClass();

                //Parse !!!

                index = 1;
                _data.Info.Install = Boolean.parseBoolean(parse_data[index]);

                index = index +1;
                // A false from setData returns -2 before this.data is touched, so the old data
                // stays as it was.
                if( _data.Info.Version.setData(parse_data, index) == false )
                    return -2;

                //LightCount ~ Group Function 에 대한 Parse

                index = index + 7; //Version Data 7개 다음
                // The version block fills seven fields, indexes 2 to 8. So LightCount sits at
                // index 9, the four group flags at 10 to 13, and OutingStatus through LightMode at
                // 14 to 18.
                _data.Info.LightCount = Byte.parseByte(parse_data[index]);

                index = index + 1;
                _data.Info.LightGroup.Exist_Indirect = Boolean.parseBoolean(parse_data[index]);

                index = index + 1;
                _data.Info.LightGroup.Exist_Hallway = Boolean.parseBoolean(parse_data[index]);

                index = index + 1;
                _data.Info.LightGroup.Group_Indirect = Boolean.parseBoolean(parse_data[index]);

                index = index + 1;
                _data.Info.LightGroup.Group_Hallway = Boolean.parseBoolean(parse_data[index]);

                //외출 상태 ~ 조명 모드 Parse !!!

                index = index + 1;
                _data.Data.OutingStatus = Byte.parseByte(parse_data[index]);

                index = index + 1;
                _data.Data.LightLimitControl = Boolean.parseBoolean(parse_data[index]);

                index = index + 1;
                _data.Data.LightElecNow = Double.parseDouble(parse_data[index]);

                index = index + 1;
                _data.Data.LightElecAcc = Integer.parseInt(parse_data[index]);

                index = index + 1;
                _data.Data.LightMode = Byte.parseByte(parse_data[index]);

                // With LightCount 0 or below, no per-light fields are read and setLedLight is not
                // called.
                if( _data.Info.LightCount > 0 ) //조명이 존재한다면 ...
                {
                    //Data Create

                    _data.Data.setLedLight(_data.Info.LightCount);

                    //Data Parse

                    for (byte i = 0; i < _data.Info.LightCount; i++)
                    {
                        // Each light takes nine consecutive fields starting at index 19, so light
                        // i begins at 19 + 9*i. With LightCount 3 the last field is index 45, and
                        // the reply must hold 46 fields.
                        index = index + 1;
                        _data.Data.LedLight[i].Info.Install = Boolean.parseBoolean(parse_data[index]);

                        index = index + 1;
                        _data.Data.LedLight[i].Info.Support.OnOff = Boolean.parseBoolean(parse_data[index]);

                        index = index + 1;
                        _data.Data.LedLight[i].Info.Support.Dimming = Boolean.parseBoolean(parse_data[index]);

                        index = index + 1;
                        _data.Data.LedLight[i].Info.Support.Color = Boolean.parseBoolean(parse_data[index]);

                        index = index + 1;
                        _data.Data.LedLight[i].Info.Code.Usage = Byte.parseByte(parse_data[index]);

                        index = index + 1;
                        _data.Data.LedLight[i].Data.CommFault = Boolean.parseBoolean(parse_data[index]);

                        index = index + 1;
                        _data.Data.LedLight[i].Data.OnOff = Boolean.parseBoolean(parse_data[index]);

                        index = index + 1;
                        _data.Data.LedLight[i].Data.Dimming = Byte.parseByte(parse_data[index]);

                        index = index + 1;
                        _data.Data.LedLight[i].Data.Color = Byte.parseByte(parse_data[index]);
                    }
                }

                //
                //데이터의 복사
                //

                this.data = _data;
                bDataRefreshed = true;

                //
                //리턴 !!!
                //

                return 0;
            }
            catch (RuntimeException e)
            {
                LogUtil.errorLogInfo("", this.TAG, e);
                return -100;
            }
            catch (Exception e)
            {
                Log.e(TAG, "[Refresh] - [Exception Error] Parse (" + step + ")");
                LogUtil.errorLogInfo("", this.TAG, e);
                return -100;
            }
        }
        else
        {
            // Any reply whose first field is not "SUCCESS" is read as an error reply. Its second
            // field is parsed as an integer error code and stored in ErrorCode, and the method
            // returns -1. A missing or non-numeric code returns -100.
            return ProcIntResult(data);
        }
    }

    /**
     * 기능 : 지정된 조명 센서 제어
     *
     * Param Desc.
     *
     * LightIndex       - 조명의 Index 값 (-1 이면 전체 조명)
     * Power            - 전원 ON/OFF
     * DimmingRatio     - 조명의 밝기 조절 (-1, 1~10)
     * ColorRatio       - 조명의 색 온도 제어 (-1, 1~10)
     *
     * Return 타입은 Int 형이다. 명령에대한 Return Type 이므로 Error Code 를 Return 한다.
     *
     */

    public int SetLight( byte LightIndex, boolean Power, byte DimmingRatio, byte ColorRatio)
    {
        //
        //Range Check !!!
        //

        if( LightIndexRangeCheck(LightIndex) == false )
        {
            Log.w(this.TAG, "[SetLight] LightIndexRangeCheck Error" );
            return -300;
        }

        // Dimming and color accept 1 to 10 or -1. A 0 or anything above 10 returns -300 before any
        // command is sent.
        if( DimmingNColorRangeCheck(DimmingRatio) == false )
        {
            Log.w(this.TAG, "[SetLight] Param : Dimming Out Of Range !!! (Dimming:" + DimmingRatio + ")" );
            return -300;
        }

        if( DimmingNColorRangeCheck(ColorRatio) == false )
        {
            Log.w(this.TAG, "[SetLight] Param : Color Out Of Range !!! (Color:" + ColorRatio + ")" );
            return -300;
        }

        //
        //SINKCTRL - Command 전송
        //

        return SendNReadCMD_int("SINKCTRL", "SetLight", LightIndex, Power == true ? 1:0, DimmingRatio, ColorRatio, 0);
    }

    /**
     * 기능 : 지정된 조명 센서 제어
     *
     * Param Desc.
     *
     * LightIndex - 조명의 Index 값
     * Power      - 전원 ON/OFF
     * Dimming    - 조명의 밝기 조절
     * Color      - 조명의 색 온도 제어
     *
     * Param Range
     *
     * LightIndex - 전체로부터 Index ( Entire Light : -1, 0 ~ [LightCount-1]
     * Power      - ON/OFF Const Value (LIGHT_ONOFF)
     * Dimming    - -1, 1~10
     * Color      - -1, 1~10
     *
     * Return 타입은 Int 형이다. 명령에대한 Return Type 이므로 Error Code 를 Return 한다.
     *
     */

    public int SetLight2( byte LightIndex, byte Power, byte Dimming, byte Color)
    {
        //
        //Range Check
        //

        //Light Index

        if( LightIndexRangeCheck(LightIndex) == false )
        {
            Log.w(this.TAG, "[SetLight2] LightIndexRangeCheck Error" );
            return -300;
        }

        //Light Power

        if( LightPowerRangeCheck(Power) == false )
        {
            // SetLight2 sends Power as the LIGHT_ONOFF byte (1, 2 or -1), unlike SetLight, which
            // sends 1 or 0.
            Log.w(this.TAG, "[SetLight2] Param : Power Out Of Range !!! (OnOff:" + Power + ")" );
            return -300;
        }

        //Light Dimming

        if( DimmingNColorRangeCheck(Dimming) == false )
        {
            Log.w(this.TAG, "[SetLight2] Param : Dimming Out Of Range !!! (Dimming:" + Dimming + ")" );
            return -300;
        }

        //Light Color

        if( DimmingNColorRangeCheck(Color) == false )
        {
            Log.w(this.TAG, "[SetLight2] Param : Color Out Of Range !!! (Color:" + Color + ")" );
            return -300;
        }

        //
        //SINKCTRL - Command 전송
        //

        return SendNReadCMD_int("SINKCTRL", "SetLight2", LightIndex, Power, Dimming, Color, 0);
    }

    /**
     * 기능 : 지정된 조명의 전원 ON/OFF 를 제어한다.
     *
     * Param Desc.
     *
     * LightIndex - 조명의 Index 값 (-1 이면 전체 조명)
     * Power      - 전원 ON/OFF
     *
     * Return 타입은 Int 형이다. 명령에대한 Return Type 이므로 Error Code 를 Return 한다.
     *
     */

    public int SetLightOnOff( byte LightIndex, boolean Power)
    {
        //
        //Range Check !!!
        //

        if( LightIndexRangeCheck(LightIndex) == false )
        {
            Log.w(this.TAG, "[SetLightOnOff] LightIndexRangeCheck Error");
            return -300;
        }

        //
        //SINKCTRL - Command 전송
        //

        return SendNReadCMD_int("SINKCTRL", "SetLightOnOff", LightIndex, Power == true ? 1:0, 0, 0, 0);
    }

    /**
     * 기능 : 지정된 조명의 밝기 제어
     *
     * Param Desc.
     *
     * LightIndex   - 조명의 Index 값 (-1 이면 전체 조명)
     * DimmingRatio - 조명의 밝기 조절 (-1, 1~10)
     *
     * Return 타입은 Int 형이다. 명령에대한 Return Type 이므로 Error Code 를 Return 한다.
     *
     */

    public int SetLightDimming( byte LightIndex, byte DimmingRatio)
    {
        //
        //Range Check !!!
        //

        if( LightIndexRangeCheck(LightIndex) == false )
        {
            Log.w(this.TAG, "[SetLightDimming] LightIndexRangeCheck Error");
            return -300;
        }

        if( DimmingNColorRangeCheck(DimmingRatio) == false )
        {
            Log.w(this.TAG, "[SetLightDimming] Param : Dimming Out Of Range !!! (Dimming:" + DimmingRatio + ")" );
            return -300;
        }

        //
        //SINKCTRL - Command 전송
        //

        return SendNReadCMD_int("SINKCTRL", "SetLightDimming", LightIndex, DimmingRatio, 0, 0, 0);
    }

    /**
     * 기능 :  지정된 조명의 색 온도 제어
     *
     * Param Desc.
     *
     * LightIndex  - 조명의 Index 값 (-1 이면 전체 조명)
     * ColorRatio  - 조명의 색 온도 제어 (-1, 1~10)
     *
     * Return 타입은 Int 형이다. 명령에대한 Return Type 이므로 Error Code 를 Return 한다.
     *
     */

    public int SetLightColor( byte LightIndex, byte ColorRatio)
    {
        //
        //Range Check !!!
        //

        if( LightIndexRangeCheck(LightIndex) == false )
        {
            Log.w(this.TAG, "[SetLightDimming] LightIndexRangeCheck Error");
            return -300;
        }

        if( DimmingNColorRangeCheck(ColorRatio) == false )
        {
            Log.w(this.TAG, "[SetLightColor] Param : Color Out Of Range !!! (Color:" + ColorRatio + ")" );
            return -300;
        }

        //
        //SINKCTRL - Command 전송
        //

        return SendNReadCMD_int("SINKCTRL", "SetLightColor", LightIndex, ColorRatio, 0, 0, 0);
    }

    /**
     * 기능 : 조명의 동작 모드를 설정한다.
     *
     * Param Desc.
     *
     * Mode - 지정할 Mode (LIGHT_MODE)
     *
     * Return 타입은 Int 형이다. 명령에대한 Return Type 이므로 Error Code 를 Return 한다.
     *
     */

    public int SetLightMode( byte Mode )
    {
        //
        //Param Range Check
        //

        if( LIGHT_MODE.CheckRange(Mode) == false )
        {
            Log.w(this.TAG, "[SetLightMode] LIGHT_MODE.CheckRange Error (Mode:" + Mode + ")");
            return -300;
        }

        //
        //SINKCTRL - Command 전송
        //

        return SendNReadCMD_int("SINKCTRL", "SetLightMode", Mode, 0, 0, 0,0);
    }

    /**
     * 기능 : 조명 그룹에 대한 Ctrlling
     *
     * Param Desc.
     *
     * Indirect 는 간접조명, Hallway 는 통로 조명이다. 각 조명 그룹의 존재 여부는 Refresh 한 Data 를 참조하며,
     * 존재하지 않는 그룹을 제어하려 하면 -300 을 Return 한다.
     *
     * Return 타입은 Int 형이다. 명령에대한 Return Type 이므로 Error Code 를 Return 한다.
     *
     */

    public int SetLightGroup( boolean Indirect, boolean Hallway)
    {
        //
        //Data 존재여부부터 Check -> 한번 Refresh 를 해주지 않으면 Data 가 없을 수도 있으므로.
        //

        if( bDataRefreshed == false )
        {
            // Until one Refresh succeeds this Refresh runs. A failure here returns -111 rather
            // than the -300 used for range errors.
            int ret = Refresh();

            if( ret < 0 )
            {
                Log.w(this.TAG, "[SetLightGroup] Refresh Error (ret:" + ret + ")");
                return -111; //Data syn Err
            }
        }

        //
        //Indirect Enable 체크
        //

        if( Indirect == true )
        {
            // Group existence comes from the last Refresh. Passing false for a group skips its
            // check, so false for both always reaches the command.
            if (data.Info.LightGroup.Exist_Indirect == false)
            {
                Log.w(this.TAG, "[SetLightGroup] Indirect Not Exist !!!");
                return -300; //Out of Param Range
            }
        }

        //
        //Hallway Enable 체크
        //

        if( Hallway == true )
        {
            if (data.Info.LightGroup.Exist_Hallway == false)
            {
                Log.w(this.TAG, "[SetLightGroup] Hallway Not Exist !!!");
                return -300; //Out of Param Range
            }
        }

        //
        //SINKCTRL - Command 전송
        //

        return SendNReadCMD_int("SINKCTRL", "SetLightGroup", Indirect == true ? 1:0, Hallway == true ? 1:0, 0, 0, 0);
    }

    /**
     * 기능 : 조명의 자동/수동제어 타입 선택
     *
     * Param Desc.
     *
     * TorF - 수동/자동 제어 타입을 Boolean 형식으로 Ctrlling
     *
     * Return 타입은 Int 형이다. 명령에대한 Return Type 이므로 Error Code 를 Return 한다.
     *
     */

    public int SetControlMode( boolean TorF )
    {
        //
        //SINKCTRL - Command 전송
        //

        return SendNReadCMD_int("SINKCTRL", "SetControlMode", TorF == true ? 1:0, 0,0,0,0);
    }


    /**
     * 기능 : Wifi 모듈의 전원 On/Off 를 설정한다.
     *
     * Power - Wifi 모듈 전원 On/Off
     *
     */

    public int SetWifiModuleOnOff( boolean Power )
    {
        // There is no local check here; Power is sent as 1 or 0 in the first argument, and the
        // result of SendNReadCMD_int is returned as is.
        return SendNReadCMD_int("SINKCTRL", "SetWifiModuleOnOff", Power == true ? 1:0, 0,0,0,0);
    }

    /**
     * 기능 : Wifi 모듈의 On/Off 상태를 읽어온다.
     *
     * <-- Return -->
     *
     * 상태값을 Return 하며, 상태는 Boolean Type 이다. Command 가 실패한다거나, Error Code 를 받은경우 true 를 Return 한다.
     *
     */

    public boolean GetWifiModuleOnOff()
    {
        //
        //실패시 Return 값
        //

        boolean bRetVal = true;

        //
        //NOSINKCTRL - Command 전송
        //

        String data = SendNReadCMD_str("NOSINKCTRL", "GetWifiModuleOnOff", 0, 0,0,0,0);

        //
        //실패처리
        //

        if( data == null )
            return bRetVal;

        //
        //추출한 Data 를 Parse 한다.
        //

        String[] parse_data = null;

        parse_data = data.split(";");

        // Only a reply of exactly two fields, status and value, is parsed. Any other count returns
        // the default true.
        if( parse_data == null )
            return bRetVal;
        else if( parse_data.length != 2 )
            return bRetVal;

        //
        //ErroCode 를 치환한다.
        //

        if( parse_data[0].equals("SUCCESS") )
        {
            try
            {
                // Boolean.parseBoolean gives true only for "true", ignoring case. Any other text
                // reads as off, so only a missing, malformed-count or error reply yields the
                // default true.
                bRetVal = Boolean.parseBoolean(parse_data[1]);
            }
            catch (RuntimeException e)
            {
                LogUtil.errorLogInfo("", this.TAG, e);
                bRetVal = true;
            }
            catch (Exception e)
            {
                Log.e(TAG, "[Refresh] - [Exception Error] Parse (" + 2 + ")");
                LogUtil.errorLogInfo("", this.TAG, e);
                bRetVal = true;
            }
        }
        else
        {
            ProcIntResult(data);
            // An error reply also returns true, so a true result alone cannot tell a module that
            // is on from a failed query.
            bRetVal = true;
        }

        return bRetVal;
    }

    /**
     * 기능 : 조명장치의 등록모드를 설정한다.
     *
     * Param Desc.
     *
     * Mode - 지정할 Mode (LIGHT_REG_MODE)
     *
     * Return 타입은 Int 형이다. 명령에대한 Return Type 이므로 Error Code 를 Return 한다.
     *
     */

    public int SetLightRegisterMode( byte Mode )
    {
        //
        //Mode 의 범위 Check
        //

        if( LIGHT_REG_MODE.CheckRange(Mode) == false )
        {
            Log.w(this.TAG, "[SetLightRegisterMode] CheckRange Error (Mode:" + Mode + ")");
            return -300;
        }

        //
        //SINKCTRL - Command 전송
        //

        return SendNReadCMD_int("SINKCTRL", "SetLightRegisterMode", Mode, 0,0,0,0);
    }

    /**
     * 기능 : 조명장치의 등록모드 상태를 조회한다.
     *
     * <-- Return -->
     *
     * 등록 상태를 LightRegisterClass 에 담아서 Return 한다. 실패시 null 을 Return 한다.
     *
     */

    public Sdb_DataClasses.LivingEnergyMeterClass.LightRegisterClass GetLightRegisterStatus()
    {
        //
        //SINKCTRL - Command 전송
        //

        int step = 0;

        // The reply layout is status;Registering;RemainingTime;Regi_Count. step holds the index
        // being parsed, so the log names the field that failed.
        String data = SendNReadCMD_str("SINKCTRL", "GetLightRegisterStatus", 0, 0,0,0,0);

        //
        //실패처리
        //

        if( data == null )
            return null;

        //
        //추출한 Data 를 Parse 한다.
        //

        String[] parse_data = null;

        parse_data = data.split(";");

        if( parse_data == null )
            return null;

        //
        //ErroCode 를 치환한다.
        //

        if( parse_data[0].equals("SUCCESS") )
        {
            try
            {
                Sdb_DataClasses.LivingEnergyMeterClass.LightRegisterClass _data = new Sdb_DataClasses.LivingEnergyMeterClass.LightRegisterClass();

                //
                //Data Parse -> 성공 Return
                //

                step = 1;
                // Every failure returns null, whether no reply, a parse error or an error reply.
                // ErrorCode is set only for an error reply.
                _data.Registering = Boolean.parseBoolean(parse_data[step]);

                step = 2;
                _data.RemainingTime = Integer.parseInt(parse_data[step]);

                step = 3;
                _data.Regi_Count = Byte.parseByte(parse_data[step]);

                return _data;
            }
            catch (RuntimeException e)
            {
                LogUtil.errorLogInfo("", this.TAG, e);
                return null;
            }
            catch (Exception e)
            {
                Log.e(TAG, "[GetLightRegisterStatus] - [Exception Error] Parse (" + step + ")");
                LogUtil.errorLogInfo("", this.TAG, e);
                return null;
            }
        }
        else
        {
            ProcIntResult(data);
            return null;
        }
    }

    /******************************************************************************
     *
     * Concent 장치
     *
     *****************************************************************************/

    /**
     * 기능 : 콘센트 장치의 등록모드를 설정한다.
     *
     * Param Desc.
     *
     * Mode - 지정할 Mode (CONCENT_REG_MODE)
     *
     * Return 타입은 Int 형이다. 명령에대한 Return Type 이므로 Error Code 를 Return 한다.
     *
     */

    public int SetConcentRegisterMode( byte Mode )
    {
        //
        //Mode 의 범위 Check
        //

        if( CONCENT_REG_MODE.CheckRange(Mode) == false )
        {
            Log.w(this.TAG, "[SetConcentRegisterMode] CheckRange Error (Mode:" + Mode + ")");
            return -300;
        }

        //
        //SINKCTRL - Command 전송
        //

        return SendNReadCMD_int("SINKCTRL", "SetConcentRegisterMode", Mode, 0,0,0,0);
    }

    /**
     * 기능 : 콘센트 장치의 등록모드 상태를 조회한다.
     *
     * <-- Return -->
     *
     * 등록 상태를 ConcentRegisterClass 에 담아서 Return 한다. 실패시 null 을 Return 한다.
     *
     */

    public Sdb_DataClasses.LivingEnergyMeterClass.ConcentRegisterClass GetConcentRegisterStatus()
    {
        //
        //SINKCTRL - Command 전송
        //

        int step = 0;

        // Same layout as GetLightRegisterStatus: status;Registering;RemainingTime;Regi_Count at
        // indexes 0 to 3, and null on any failure.
        String data = SendNReadCMD_str("SINKCTRL", "GetConcentRegisterStatus", 0, 0,0,0,0);

        //
        //실패처리
        //

        if( data == null )
            return null;

        //
        //추출한 Data 를 Parse 한다.
        //

        String[] parse_data = null;

        parse_data = data.split(";");

        if( parse_data == null )
            return null;

        //
        //ErroCode 를 치환한다.
        //

        if( parse_data[0].equals("SUCCESS") )
        {
            try
            {
                Sdb_DataClasses.LivingEnergyMeterClass.ConcentRegisterClass _data = new Sdb_DataClasses.LivingEnergyMeterClass.ConcentRegisterClass();

                //
                //Data Parse -> 성공 Return
                //

                step = 1;
                _data.Registering = Boolean.parseBoolean(parse_data[step]);

                step = 2;
                _data.RemainingTime = Integer.parseInt(parse_data[step]);

                step = 3;
                _data.Regi_Count = Byte.parseByte(parse_data[step]);

                return _data;
            }
            catch (RuntimeException e)
            {
                LogUtil.errorLogInfo("", this.TAG, e);
                return null;
            }
            catch (Exception e)
            {
                Log.e(TAG, "[GetConcentRegisterStatus] - [Exception Error] Parse (" + step + ")");
                LogUtil.errorLogInfo("", this.TAG, e);
                return null;
            }
        }
        else
        {
            ProcIntResult(data);
            return null;
        }
    }

    /*
     *****************************************************************************
     *
     * Range Check
     *
     *****************************************************************************
     */

    /**
     * 기능 : Light Index 가 유효한 범위(-1 또는 0 ~ LightCount-1)인지 확인한다.
     *
     */

    private boolean LightIndexRangeCheck( byte lightIndex )
    {
        //Refresh 가 한번도 성공하지 않았을 경우 Refresh -> 한번 Refresh 를 해주지 않으면 Data 가 없을 수도 있으므로.

        if( bDataRefreshed == false )
        {
            // Refresh runs until one succeeds. After that the LightCount from the last
            // successful Refresh is used as it stands.
            int ret = Refresh();

            if( ret < 0 )
            {
                Log.w(this.TAG, "[LightIndexRangeCheck] Refresh Error (ret:" + ret + ")");
                return false; //Data syn Err
            }
        }

        byte max_range = data.Info.LightCount;

        // -1 addresses every light and is accepted even when LightCount is 0.
        if( lightIndex == -1 ) //전체 조명일경우 패스
        {
            //Do Nothing
        }
        else
        {
            // For LightCount 3 the accepted indexes are -1, 0, 1 and 2. Any other negative value,
            // and anything from 3 upward, fails with -300 at the caller.
            if (lightIndex < 0 || lightIndex >= max_range)
            {
                Log.w(this.TAG, "[LightIndexRangeCheck] - Param : LightIndex - Out Of Range !!!" + "(LightIndex:" + lightIndex + ", LightCount:" + max_range + ")");
                return false;
            }
        }

        return true;
    }

    /**
     * 기능 : 지정된 Power 의 Value 가 올바른지 확인한다. (ON ~ OFF 또는 DONTCARE)
     *
     */

    private boolean LightPowerRangeCheck( byte Power )
    {
        //Power Range Max/Min Define

        if( (Power >= LIGHT_ONOFF.ON && Power <= LIGHT_ONOFF.OFF) || (Power == LIGHT_ONOFF.DONTCARE) )
        {
            // Accepts 1 (ON), 2 (OFF) and -1 (DONTCARE); 0 is rejected. SetLight and SetLightOnOff
            // differ here, since they send a boolean Power as 1 or 0.
            return true;
        }
        else
        {
            return false;
        }
    }

    /**
     * 기능 : 지정된 Dimming or Color 의 Value 가 올바른지 확인한다.
     *
     */

    private boolean DimmingNColorRangeCheck( byte value )
    {
        //Dimming 의 Range Max/Min Define -> 1 ~ 10, -1
        if( (value >= 1 && value <= 10) || value == -1)
            return true;
        else
            return false;
    }
}
