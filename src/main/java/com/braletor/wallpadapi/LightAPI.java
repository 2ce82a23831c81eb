/*
 * Wraps a simpler light device. The constructor creates an empty DataClasses.Light, Refresh fills
 * that same instance in place from an eleven-token reply, and SetLightOnOff sends an on/off
 * command. Results are the inherited SendNReadCMD_int codes or the negative codes chosen in
 * Refresh.
 */
package com.braletor.wallpadapi;

import android.util.Log;

import com.braletor.commons.APIErrorCode;
import com.braletor.commons.DataClasses;
import com.braletor.wallpaddevservice.DevCtrCMD;
import com.util.LogUtil;

public class LightAPI extends WallPadDevAPI
{
    private final String TAG = "LightAPI";
    private final boolean DEBUG_LOG_ON = true;
    public  DataClasses.Light data;

    private void DebugLogOutput(String msg)
    {
        if (DEBUG_LOG_ON == true)
            Log.d(TAG, msg);
    }

    public LightAPI(DevCtrCMD DevctrCMD)
    {
        DebugLogOutput("LightAPI create " + DevctrCMD);

        ErrorCode = new APIErrorCode();
        this.DevctrCMD = DevctrCMD;
        TitleStr = "LIGHT";

        // Created up front, so Refresh can write into it and SetLightOnOff's log can read
        // LightCount before any Refresh.
        data = new DataClasses.Light();
    }

    /**
     * Returns 0 on success and -1 for a device failure reply. Returns -100 when LightCount is not
     * an integer, -102 when the reply does not have exactly 11 tokens, and -101 when no reply
     * arrives. The token count is checked before the status, so a failure reply also needs 11
     * tokens to reach the error branch.
     */
    public int Refresh(boolean RefreshandGetState)
    {
        // RefreshandGetState == true : SINKCTRL 로 요청
        // RefreshandGetState == false : NOSINKCTRL 로 요청

        int index = 0;
        String rtn_str = null;
        rtn_str = SendNReadCMD_str(RefreshandGetState?"SINKCTRL":"NOSINKCTRL",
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
                  if( rtnStrArr.length == 11 )
                  {
            		  if(rtnStrArr[0].equals("SUCCESS"))
            		  {
                        try
                        {
                            // 기존 data instance 에 값 저장
                            DataClasses.Light rtnClass = data;
                            // Integer.parseInt throws NumberFormatException on bad text, which is
                            // caught as -100. Boolean.parseBoolean never throws and yields false
                            // for anything but "true" in any letter case.
                            rtnClass.LightCount = Integer.parseInt(rtnStrArr[1]);

                            // Tokens 2 to 9 fill OnOff slots 0 to 7, and token 10 is the fault
                            // flag.
                            rtnClass.OnOff[0] = Boolean.parseBoolean(rtnStrArr[2]);
                            rtnClass.OnOff[1] = Boolean.parseBoolean(rtnStrArr[3]);
                            rtnClass.OnOff[2] = Boolean.parseBoolean(rtnStrArr[4]);
                            rtnClass.OnOff[3] = Boolean.parseBoolean(rtnStrArr[5]);
                            rtnClass.OnOff[4] = Boolean.parseBoolean(rtnStrArr[6]);
                            rtnClass.OnOff[5] = Boolean.parseBoolean(rtnStrArr[7]);
                            rtnClass.OnOff[6] = Boolean.parseBoolean(rtnStrArr[8]);
                            rtnClass.OnOff[7] = Boolean.parseBoolean(rtnStrArr[9]);
                            rtnClass.Fault = Boolean.parseBoolean(rtnStrArr[10]);

                            return 0;
                        }
						catch (RuntimeException re)
                        {
							LogUtil.errorLogInfo("", TAG, re);
						    return -100;
                        }
						catch (Exception e)
						{
							Log.e(TAG, "[Refresh] - [Exception Error] Parse (" + index + ")");
							LogUtil.errorLogInfo("", TAG, e);
							return -100;
						}
            		  }// if(rtnStrArr[0].equals("SUCCESS"))
            		  else // Wallpad 에서 문제 발생 Package 가 넘어옴
            		  {
            			  // Token 1 of a failure reply holds the device error code.
            			  ErrorCode.Set_Error_Code(Integer.parseInt(rtnStrArr[1]));
            			  return -1;
            		  }

                  }// if( rtnStrArr.length == 11 )
                  else
                  {
                /* recv 한 package 의 length 가 맞지 않음 */
                      return -102;
                  }
              }// if( rtnStrArr != null )
              else // Parsing Fail
              {
                /* recv 한 package 를 parsing 할 수 없음 */
                return -101;
              }
        }// if(rtn_str != null)
        else
        {
            return -101;
        }
    }
    //----------------------------------------------------------------------------
    public int SetLightOnOff(byte LightNumber, boolean OnOff)
    {
        // Only numbers above 8 are rejected, returning -1 without sending; data.LightCount appears
        // only in the log. For example, 9 returns -1, while 8 and -1 are sent.
        if(LightNumber > 8 && LightNumber != -1)
        {
            Log.w(TAG,"[SetLightOnOff] Param Out Of Range " +
                    "(LightNumber:" + LightNumber + " , LightCount:" + data.LightCount + ")");
            return -1;
        }

    	return (SendNReadCMD_int( "SINKCTRL",
			                	 "SetLightOnOff",
			                	 LightNumber, 									/*1 : LightNumber*/
			                	 (OnOff == true?1:0),                           /*2 : OnOff*/
			                	 0,
			                	 0,
			                	 0 ));
	}
}
