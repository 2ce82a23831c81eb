package com.braletor.wallpadapi;

/**
 * Wall pad 전체 설정. IntLightAPI 는 HDCI 조명구조 여부로 6등 / 5등 Layout 을 고른다.
 */
public class WallPadAPI
{
    private static boolean HDCIntLightType = false;

    public static boolean Get_HDCIntLightType()
    {
        return HDCIntLightType;
    }

    public static void Set_HDCIntLightType(boolean hdci)
    {
        HDCIntLightType = hdci;
    }
}
