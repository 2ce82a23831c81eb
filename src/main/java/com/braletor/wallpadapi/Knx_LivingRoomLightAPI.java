/*
 * Controls a KNX living-room lighting device through the inherited SendNReadCMD_str and
 * SendNReadCMD_int calls, and keeps the last parsed device state in data. The constructor runs
 * Refresh once. Refresh sends a NOSINKCTRL Refresh command, splits the semicolon-separated reply
 * and, only on full success, replaces data and sets bDataRefreshed. The per-light setters check
 * the index against data.Info.LightCount and the levels against 1..10 before sending a SINKCTRL
 * command, and return -300 without sending when a check fails. Until one Refresh succeeds, the
 * index check and SetLightGroup each run a Refresh first, so they can wait on a device round trip.
 */
package com.braletor.wallpadapi;

import android.util.Log;

import com.braletor.commons.APIErrorCode;
import com.braletor.commons.KNX_DataClasses;
import com.braletor.wallpaddevservice.DevCtrCMD;
import com.util.LogUtil;

public class Knx_LivingRoomLightAPI extends WallPadDevAPI
{
    private final String TAG = "Knx_LivingRoomLightAPI";
    private final boolean DEBUG_LOG_ON = true;
    /**
     * Each successful Refresh replaces this object as a whole and never changes it in place; after
     * a failed first Refresh in the constructor it holds an empty fallback instance.
     */
    public  KNX_DataClasses.LivingEnergyMeterClass data;
    // Refresh 가 한번이라도 성공했는지. 아니면 Setter 의 Check 가 먼저 Refresh 한다.
    private boolean bDataRefreshed = false;

    public static byte MAX_LIGHT_COUNT = 4;

    private void DebugLogOutput(String msg)
    {
        if (DEBUG_LOG_ON == true)
            Log.d(TAG, msg);
    }

    public Knx_LivingRoomLightAPI(DevCtrCMD DevctrCMD)
    {
        DebugLogOutput("Knx_LivingRoomLightAPI create " + DevctrCMD);

        // When the reply's first token is not SUCCESS, Refresh stores the device's failure code
        // here.
        ErrorCode = new APIErrorCode();
        this.DevctrCMD = DevctrCMD;
        TitleStr = "KNX_LIVINGROOM_LIGHT";


        // 최초 장비 동작시 (Instance Create) 조명의 정보 (현재 상태 및 Group정보) 를 위해서 Refresh Call
        int ret = Refresh();
        // Refresh sets data only when it returns 0. This fallback therefore leaves data non-null
        // after construction, even when the device did not answer; the range check keeps
        // refreshing until one Refresh succeeds.
        if(ret < 0)
        {
            Log.w(TAG, "[create] Refresh Error (ret:" + ret +")");
            data = new KNX_DataClasses.LivingEnergyMeterClass();
        }
    }

    /**
     * Returns 0 after storing a new data instance. Returns -1 when the device answers with a
     * failure (its code goes to ErrorCode), -2 when the version tokens are rejected, -100 when a
     * token cannot be parsed or the reply is too short, and -101 when no reply string comes back.
     * On every non-zero result, data and bDataRefreshed keep their previous values.
     */
    public int Refresh()
    {
        // CMD : Refresh  *********************************************************************************************************************
        // Parameter : NONE
        int index = 0;
        String rtn_str = null;
        rtn_str = SendNReadCMD_str("NOSINKCTRL",
                    "Refresh",
                    0,
                    0,
                    0,
                    0,
                    0);
        if( rtn_str != null )
        {
              String[] rtnStrArr = rtn_str.split(";");

              if( rtnStrArr != null )
              {
                    if(rtnStrArr[0].equals("SUCCESS"))
                    {
                        try
                        {
                            // Return 값을 저장할 instance 생성
                            KNX_DataClasses.LivingEnergyMeterClass rtnClass = new KNX_DataClasses.LivingEnergyMeterClass();

                            // Light Info
                            index = 1;
                            // Token 0 is the status and device info starts at token 1;
                            // Version.setData then reads from token 2, the value of index after
                            // the increment.
                            rtnClass.Info.Install = Boolean.parseBoolean(rtnStrArr[index++]);
                            // A false result abandons the parse with -2 before data is touched.
                            if(rtnClass.Info.Version.setData(rtnStrArr,index) == false) return -2;
                            // Parsing resumes at a fixed position, token 10, whatever setData
                            // consumed, so the fields below sit at tokens 10 to 21.
                            index = 10;
                            rtnClass.Info.FactorySet_Info       = Byte.parseByte(rtnStrArr[index++]);
                            rtnClass.Info.ErrorDisplay_Status   = Byte.parseByte(rtnStrArr[index++]);
                            rtnClass.Info.Linkage_Info          = Byte.parseByte(rtnStrArr[index++]);
                            rtnClass.Info.DIMnCOLOR_Level       = Byte.parseByte(rtnStrArr[index++]);
                            rtnClass.Info.LightCount            = Byte.parseByte(rtnStrArr[index++]);
                            rtnClass.Info.LightType_1n2         = Byte.parseByte(rtnStrArr[index++]);
                            rtnClass.Info.LightType_3n4         = Byte.parseByte(rtnStrArr[index++]);
                            rtnClass.Info.LightType_Expand      = Byte.parseByte(rtnStrArr[index++]);
                            rtnClass.Info.LightGroup.Group_Use[0]    = Boolean.parseBoolean(rtnStrArr[index++]);
                            rtnClass.Info.LightGroup.Group_Use[1]    = Boolean.parseBoolean(rtnStrArr[index++]);
                            rtnClass.Info.LightGroup.Group_Use[2]    = Boolean.parseBoolean(rtnStrArr[index++]);
                            rtnClass.Info.LightGroup.Group_Use[3]    = Boolean.parseBoolean(rtnStrArr[index++]);

                            // Light Data
                            rtnClass.Data.DeviceInfo                = Byte.parseByte(rtnStrArr[index++]);
                            rtnClass.Data.Fault_Button              = Boolean.parseBoolean(rtnStrArr[index++]);
                            rtnClass.Data.Fault_ErrorDisplay        = Boolean.parseBoolean(rtnStrArr[index++]);


                            // Each light takes five tokens from token 25. With LightCount 2,
                            // tokens 25 to 34 are read, so the reply needs at least 35 tokens; a
                            // shorter one throws ArrayIndexOutOfBoundsException, caught below as
                            // -100. A zero or negative count (Byte.parseByte accepts a minus sign)
                            // skips the light records.
                            if(rtnClass.Info.LightCount > 0)
                            {
                                // Allocates LIV_Lights for the count before the loop writes into
                                // each entry.
                                rtnClass.Data.setLivLight(rtnClass.Info.LightCount);
                                for( byte i = 0 ; i < rtnClass.Info.LightCount ; i++ )
                                {
                                    rtnClass.Data.LIV_Lights[i].Info.Install = Boolean.parseBoolean(rtnStrArr[index++]);
                                    rtnClass.Data.LIV_Lights[i].Info.Type = Byte.parseByte(rtnStrArr[index++]);

                                    rtnClass.Data.LIV_Lights[i].Data.OnOff = Boolean.parseBoolean(rtnStrArr[index++]);
                                    rtnClass.Data.LIV_Lights[i].Data.Dimming = Byte.parseByte(rtnStrArr[index++]);
                                    rtnClass.Data.LIV_Lights[i].Data.Color =  Byte.parseByte(rtnStrArr[index++]);
                                }
                            }

                            // Data is published only after every field has parsed, so a failure
                            // part-way leaves the previous data in place.
                            this.data = rtnClass;
                            bDataRefreshed = true;
                        }
                        catch (RuntimeException re)
						{
							// For a failing field read, the logged index is one past that field's
							// token, because index++ runs before the parse.
							Log.e(TAG, "[Refresh] - [Exception Error] Parse (" + index + ")");
							LogUtil.errorLogInfo("", TAG, re);
							return -100;
						}
                        catch (Exception e)
						{
							Log.e(TAG, "[Refresh] - [Exception Error] Parse (" + index + ")");
							LogUtil.errorLogInfo("", TAG, e);
							return -100;
						}
                    }
                    else // Fail
                    {
                          // A failure reply carries the device's error code as an integer at token
                          // 1.
                          ErrorCode.Set_Error_Code(Integer.parseInt(rtnStrArr[1]));
                          return -1;
                    }
              }
              else // Parsing Fail
              {
                return -101;
              }
        }
        else
        {
            return -101;
        }

        return 0;
    }

    /**
     * Checks the index, then dimming, then colour, each level in 1..10, and returns -300 on the
     * first failure without sending. Otherwise it returns the SendNReadCMD_int result. For
     * example, Dimming 0 or 11 gives -300, while 1 and 10 are accepted; OnOff is sent as 1 or 0.
     */
    public int SetLight(byte LightIndex, boolean OnOff, byte Dimming, byte Color)
    {
        if(LightIndexRangeCheck(LightIndex) == false)
        {
            Log.w(TAG, "[SetLight] LightIndexRangeCheck Error");
            return -300;
        }
        if(DimmingNColorRangeCheck(Dimming) == false )
        {
        	Log.w(TAG, "[SetLight] Param : Dimming Out Of Range !!! (Dimming:" + Dimming +")");
            return -300;
        }
        if(DimmingNColorRangeCheck(Color) == false )
        {
 			Log.w(TAG, "[SetLight] Param : Color Out Of Range !!! (Color:" + Color +")");
 			return -300;
        }

        return SendNReadCMD_int( "SINKCTRL",
                				 "SetLight",
                				 LightIndex,                                // 1 : LightIndex
                				 (OnOff == true?1:0),                       // 2 : OnOff
                				 Dimming,                                   // 3 : Dimming
                				 Color,                                     // 4 : Color
                				 0);
    }

    /**
     * Only the index is checked; OnOff travels as 1 or 0 in the second parameter.
     */
    public int SetLightOnOff(byte LightIndex, boolean OnOff)
    {
        if(LightIndexRangeCheck(LightIndex) == false)
        {
            Log.w(TAG, "[SetLightOnOff] LightIndexRangeCheck Error");
            return -300;
        }

    	return SendNReadCMD_int( "SINKCTRL",
			                	 "SetLightOnOff",
			                	 LightIndex, 									/*1 : LightIndex*/
			                	 (OnOff == true?1:0),                           /*2 : OnOff*/
			                	 0,
			                	 0,
			                	 0 );
	}

    /**
     * Checks the index and a dimming level of 1..10, returning -300 on failure, and sends the
     * level as the second parameter.
     */
    public int SetLightDimming(byte LightIndex, byte Dimming)
    {
        if(LightIndexRangeCheck(LightIndex) == false)
        {
            Log.w(TAG, "[SetLightDimming] LightIndexRangeCheck Error");
            return -300;
        }
        if(DimmingNColorRangeCheck(Dimming) == false)
        {
            Log.w(TAG, "[SetLightDimming] Param : Dimming Out Of Range !!! (Dimming:" + Dimming +")");
            return -300;
        }

        return SendNReadCMD_int( "SINKCTRL",
                				 "SetLightDimming",
                				 LightIndex,											        /*1 : LightIndex*/
                				 Dimming, 											            /*2 : Dimming*/
                				 0,
                				 0,
                				 0 );
    }

    /**
     * Uses the same checks as SetLightDimming, with the level sent as Color.
     */
    public int SetLightColor(byte LightIndex, byte Color)
    {
        if(LightIndexRangeCheck(LightIndex) == false)
        {
            Log.w(TAG, "[SetLightDimming] LightIndexRangeCheck Error");
            return -300;
        }
        if(DimmingNColorRangeCheck(Color) == false)
        {
            Log.w(TAG, "[SetLightColor] Param : Color Out Of Range !!! (Color:" + Color +")");
            return -300;
        }

        return SendNReadCMD_int( "SINKCTRL",
                			     "SetLightColor",
                			     LightIndex,                                            /*1 : LightIndex*/
                			     Color,                                                 /*2 : Color*/
                			     0,
                			     0,
                			     0 );
    }

    /**
     * Refreshes first if no Refresh has succeeded yet and returns -111 if that fails. It then
     * requires exactly four group bytes, also returning -111 otherwise, and passes them in array
     * order as the first four command parameters.
     */
    public int SetLightGroup(byte[] lightGroupArr)
    {
        if( bDataRefreshed == false )
        {
            int ret = Refresh();
            if(ret < 0)
            {
                Log.w(TAG, "[SetLightGroup] Refresh Error (ret:" + ret +")");
                return -111;
            }
        }
        if( lightGroupArr.length != 4 ) //Len Checking
        {
            Log.w(TAG, "[SetLightGroup] lightGroupArr LEN Error (length:" + lightGroupArr.length +")" );
            return -111;
        }

        return SendNReadCMD_int("SINKCTRL",
                				"SetLightGroup",
                				lightGroupArr[0],
                				lightGroupArr[1],
                				lightGroupArr[2],
                				lightGroupArr[3],
                				0);
    }

    /**
     * No checks; true is sent as 1 and false as 0.
     */
    public int SetControlMode(boolean ControlMode) // 조명 제어 모드 설정
    {
		return SendNReadCMD_int( "SINKCTRL",
								 "SetControlMode",
								 (ControlMode == true?1:0), /*1 : ControlMode*/
								 0,
								 0,
								 0,
								 0);
	}



    // Private Method ///////////////////////////////////////////////////////////////
    private boolean LightIndexRangeCheck(byte LightIndex)
    {/*LightIndex 값이 Light갯수 범위 After Check */
     /* @param LightIndex 조명고유Index */

		if( bDataRefreshed == false )
		{
			// Until one Refresh succeeds, each check refreshes first. If this refresh fails,
			// every setter that uses this check returns -300.
			int ret = Refresh();
			if(ret < 0)
			{
				Log.w(TAG, "[LightIndexRangeCheck] Refresh Error (ret:" + ret +")");
				return false;
			}
		}

        // To reach this line, a Refresh must have succeeded earlier or just now, so data is the
        // instance from the last successful Refresh.
        byte livlight_count = data.Info.LightCount;
        // -1 passes whatever the count; any other index must lie in 0..LightCount-1. With
        // LightCount 4, indices 0 to 3 pass and 4 returns false; with LightCount 0 only -1 passes.
        if( LightIndex !=-1 &&  (LightIndex < 0 || LightIndex >= livlight_count))
        {
            Log.w(TAG, "[LightIndexRangeCheck] - Param : LightIndex - Out Of Range !!!" +
                    "(LightIndex:" + LightIndex + ", LightCount:" + livlight_count + ")");
            return false;
        }
        return true;
    }


    /**
     * Bounds are inclusive, so 1 and 10 pass and 0 fails; the same check serves dimming and colour
     * levels.
     */
    private boolean DimmingNColorRangeCheck(byte value)
    {/*조명의 밝기 범위 Check DIM:1~10 / COL:1~10 */
     /* @param value 조명의 밝기(1~10) */
        if(value < 1 || value > 10)
            return false;
        return true;
    }

    /**
     * Mode codes 0 to 4, of which only 1 to 4 have names; NONE counts as out of range.
     */
    public static class LIGHT_MODE
    {
        public static byte NONE     = 0;
        public static byte READING  = 1;
        public static byte REST     = 2;
        public static byte MOVIE    = 3;
        public static byte USER     = 4;

        /**
         * NONE and any value not matched below give "UnDefined".
         */
        public static String ToString(byte val)
        {
            if(val == READING)
                return "READING";
            else if(val == REST)
                return "REST";
            else if(val == MOVIE)
                return "MOVIE";
            else if(val == USER)
                return "USER";
            else
                return "UnDefined";
        }

        /**
         * True only for READING, REST, MOVIE or USER (1 to 4 as initialised); NONE returns false.
         */
        public static boolean CheckRange(byte val)
        {
            if(val == READING)
                return true;
            else if(val == REST)
                return true;
            else if(val == MOVIE)
                return true;
            else if(val == USER)
                return true;
            else
                return false;
        }
    }
}
