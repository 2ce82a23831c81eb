package com.braletor.wallpadapi;

import com.braletor.wallpaddevservice.DevCtrCMD;

import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * 장치 API 시험 공통 : Device Service stand-in 과 응답 만들기.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class DeviceTest
{
    protected final DevCtrCMD dev = new DevCtrCMD();

    /** "SUCCESS;f1;f2;..." (Object[] 는 펼쳐서 넣는다) */
    protected static String ok(Object... fields)
    {
        return "SUCCESS" + join(fields);
    }

    private static String join(Object[] fields)
    {
        StringBuilder joined = new StringBuilder();
        for (Object f : fields)
            joined.append(f instanceof Object[] ? join((Object[]) f) : ";" + f);
        return joined.toString();
    }

    /** 같은 값 n 개 */
    protected static Object[] rep(int n, Object v)
    {
        Object[] fields = new Object[n];
        java.util.Arrays.fill(fields, v);
        return fields;
    }

    /** 마지막으로 보낸 요청 */
    protected String last()
    {
        return dev.Sent.get(dev.Sent.size() - 1);
    }
}
