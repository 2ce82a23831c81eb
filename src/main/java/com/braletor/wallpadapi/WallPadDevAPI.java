package com.braletor.wallpadapi;

import android.util.Log;

import com.braletor.commons.APIErrorCode;
import com.braletor.wallpaddevservice.DevCtrCMD;
import com.util.LogUtil;

/**
 * 모든 장치 API 의 Base Class. 요청 한 줄을 Device Service (DevctrCMD) 로 보내고 응답을 읽는다.
 * 요청 : "SINKCTRL;<TitleStr>;<cmd>;<p1>;...;<p5>", 응답 : "SUCCESS;field;..." 또는 "FAIL;<code>".
 */
public class WallPadDevAPI
{
    private final String TAG = "WallPadDevAPI";

    public APIErrorCode ErrorCode = new APIErrorCode();
    public DevCtrCMD DevctrCMD;
    public String TitleStr;

    public WallPadDevAPI()
    {
    }

    /**
     * 장치 상태 갱신. data 가 없는 장치는 명령의 결과만 돌려준다.
     */
    public int Refresh(boolean RefreshandGetState)
    {
        return SendNReadCMD_int(RefreshandGetState ? "SINKCTRL" : "NOSINKCTRL", "Refresh", 0, 0, 0, 0, 0);
    }

    /**
     * 응답 문자열을 Return 한다. 응답이 없으면 null.
     */
    public String SendNReadCMD_str(String sinkCtrl, String cmd, int p1, int p2, int p3, int p4, int p5)
    {
        return SendNRead(sinkCtrl + ";" + TitleStr + ";" + cmd + ";" + p1 + ";" + p2 + ";" + p3 + ";" + p4 + ";" + p5);
    }

    /**
     * 0 : SUCCESS, -1 : 장치 Error (ErrorCode 에 저장), -101 : 응답 없음, -100 : Parse Error
     */
    public int SendNReadCMD_int(String sinkCtrl, String cmd, int p1, int p2, int p3, int p4, int p5)
    {
        return ProcIntResult(SendNReadCMD_str(sinkCtrl, cmd, p1, p2, p3, p4, p5));
    }

    /**
     * 5개의 Param 대신 data 의 값을 모두 보낸다. (Schedule, 조명 Packet)
     */
    public int SendNReadCMD_int(String sinkCtrl, String cmd, byte[] data)
    {
        StringBuilder req = new StringBuilder(sinkCtrl + ";" + TitleStr + ";" + cmd);
        for (byte b : data)
            req.append(';').append(b);
        return ProcIntResult(SendNRead(req.toString()));
    }

    private String SendNRead(String request)
    {
        if (DevctrCMD == null)
        {
            Log.w(TAG, "[SendNRead] DevctrCMD is null !!! (" + request + ")");
            return null;
        }
        return DevctrCMD.SendNReadCMD(request);
    }

    protected int ProcIntResult(String rtn_str)
    {
        if (rtn_str == null)
            return -101;

        String[] rtnStrArr = rtn_str.split(";");
        if (rtnStrArr[0].equals("SUCCESS"))
            return 0;

        try
        {
            ErrorCode.Set_Error_Code(Integer.parseInt(rtnStrArr[1]));
            return -1;
        }
        catch (RuntimeException e)
        {
            LogUtil.errorLogInfo("", TAG, e);
            return -100;
        }
    }
}
