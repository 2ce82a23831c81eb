/*
 * STAND-IN: the wall-pad device service (the separate host program that drives the devices) is not
 * rebuilt here. This plain stand-in records every request in Sent and answers from Replies, which
 * its caller fills: first under the request without its SINKCTRL/NOSINKCTRL field
 * ("LIGHT;Refresh;0;0;0;0;0"), then under "TITLE;cmd" ("LIGHT;Refresh"); with neither, "SUCCESS".
 * A key stored with a null value gives no reply.
 */
package com.braletor.wallpaddevservice;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DevCtrCMD
{
    public final List<String> Sent = new ArrayList<>();
    public final Map<String, String> Replies = new HashMap<>();

    public String SendNReadCMD(String request)
    {
        Sent.add(request);
        String key = request.substring(request.indexOf(';') + 1);
        if (Replies.containsKey(key))
            return Replies.get(key);

        String[] fields = key.split(";");
        String titleCmd = fields[0] + ";" + fields[1];
        if (Replies.containsKey(titleCmd))
            return Replies.get(titleCmd);
        return "SUCCESS";
    }
}
