package com.braletor.commons;

/**
 * Device Service 가 "FAIL;<code>" 로 알려준 마지막 Error Code 를 보관한다.
 */
public class APIErrorCode
{
    private int ErrorCode = 0;

    public void Set_Error_Code(int code)
    {
        ErrorCode = code;
    }

    public String ErrStr()
    {
        return "ERROR CODE : " + ErrorCode;
    }
}
