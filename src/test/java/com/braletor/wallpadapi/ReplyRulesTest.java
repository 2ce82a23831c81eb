/*
 * Uses LightAPI and RealTimeMeterAPI to pin the return codes shared by reads and controls, each
 * driven by one scripted reply.
 */
package com.braletor.wallpadapi;

import static org.junit.Assert.*;

import org.junit.Test;

/**
 * 모든 API 가 기대는 응답 규칙 : 필드 수, 응답 없음, FAIL;<code>, Parse Error.
 */
public class ReplyRulesTest extends DeviceTest
{
    @Test
    public void wrongFieldCountGivesMinus102AndKeepsData()
    {
        // Three fields where Refresh needs a count, eight flags and a fault. Nothing is stored,
        // and LightCount keeps its initial 0.
        dev.Replies.put("LIGHT;Refresh", ok(3, true, true));
        LightAPI api = new LightAPI(dev);

        assertEquals(-102, api.Refresh(false));
        assertEquals(0, api.data.LightCount);
    }

    @Test
    public void noReplyGivesMinus101ForReadsAndControls()
    {
        // A key stored with null yields no reply at all, unlike an absent key, which answers
        // SUCCESS.
        dev.Replies.put("LIGHT;Refresh", null);
        dev.Replies.put("LIGHT;SetLightOnOff", null);
        LightAPI api = new LightAPI(dev);

        assertEquals(-101, api.Refresh(false));
        assertEquals(-101, api.SetLightOnOff((byte) 1, true));
    }

    @Test
    public void failReplyGivesMinus1WithTheCodeInErrorCode()
    {
        // Zero padding after the FAIL code does not make the reply parse as data. ErrorCode holds
        // only the latest code: 17, then 23.
        dev.Replies.put("REALTIMEMETER;Refresh", "FAIL;17" + ";0".repeat(14));
        dev.Replies.put("REALTIMEMETER;SetErrorRelease", "FAIL;23");
        RealTimeMeterAPI api = new RealTimeMeterAPI(dev);

        assertEquals(-1, api.Refresh(false));
        assertEquals("ERROR CODE : 17", api.ErrorCode.ErrStr());
        assertEquals(-1, api.SetErrorRelease());
        assertEquals("ERROR CODE : 23", api.ErrorCode.ErrStr());
    }

    @Test
    public void unparseableFieldGivesMinus100()
    {
        // "abc" where a number is expected gives -100. A FAIL reply whose code is not a number
        // gives -100 too.
        dev.Replies.put("REALTIMEMETER;Refresh", ok(true, "abc", rep(13, 0)));
        dev.Replies.put("REALTIMEMETER;SetErrorRelease", "FAIL;x");
        RealTimeMeterAPI api = new RealTimeMeterAPI(dev);

        assertEquals(-100, api.Refresh(false));
        assertEquals(-100, api.SetErrorRelease());
    }
}
