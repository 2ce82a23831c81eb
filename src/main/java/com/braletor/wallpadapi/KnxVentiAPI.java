/*
 * Wraps a set of ventilation units behind a text command channel. The constructor stores the
 * command object and asks for the unit count, which sizes `data.Device` with one default entry per
 * unit. The two `Refresh` forms and `GetReservationSchedule` send read commands and split the
 * semicolon-separated replies, whose first field is "SUCCESS" or an error status, into those
 * entries. The setters forward one command each through `SendNReadCMD_int` and return its result
 * unchanged. `Refresh` and `SetReservationSchedule` retry the count query while `DeviceCnt` is
 * still 0, because they index into `data.Device`.
 */
package com.braletor.wallpadapi;

import android.util.Log;

import com.braletor.commons.APIErrorCode;
import com.braletor.commons.DataClasses;
import com.braletor.wallpaddevservice.DevCtrCMD;
import com.util.LogUtil;

public class KnxVentiAPI extends WallPadDevAPI {
    private final String TAG		= "KnxVentiAPI";

    /**
     * The flag is a constant true, so `DebugLogOutput` writes every message to the debug log.
     */
    private final boolean DEBUG_LOG_ON = true;
    private void DebugLogOutput(String str)
    {
        if (DEBUG_LOG_ON == true)
        {
            Log.d(TAG,str);
        }
    }

    /**
     * Mirrors the wind constants of `DataClasses.Venti.WIND`, so callers can use them without
     * importing that class; `SetReservationSchedule` takes its upper bound from here.
     */
    public static class WIND
    {
        public static byte LOW      	= DataClasses.Venti.WIND.LOW;
        public static byte MID      	= DataClasses.Venti.WIND.MID;
        public static byte HI       	= DataClasses.Venti.WIND.HI;
        public static byte AUTO     	= DataClasses.Venti.WIND.AUTO;
        public static byte BYPASS   	= DataClasses.Venti.WIND.BYPASS;
    }
    /* ============= Data =================== */
    public static class Data
    {
        /**
         * Stays 0, with `Device` null, until `GetDeviceCount` parses a positive count; the other
         * methods test `DeviceCnt <= 0` to detect that state.
         */
        public byte DeviceCnt           = 0;
        public DataClasses.Venti[] Device   = null;

        public Data()
        {
            DeviceCnt           = 0;
            Device              = null;
        }
    }
    public KnxVentiAPI.Data data;

    /* ======== Public Func ======== */
    public KnxVentiAPI(DevCtrCMD dev)
    {
        super();
        // The command object must be stored before `GetDeviceCount`, which sends through it, and
        // `ErrorCode` must exist because the failure branch writes to it.
        DebugLogOutput("KnxVentiAPI create "+dev);
        ErrorCode = new APIErrorCode();
        super.DevctrCMD = dev;
        super.TitleStr  = "KNXVENTILATION";
        data            = new KnxVentiAPI.Data();
        // The result is ignored; if this first query fails, `Refresh` and `SetReservationSchedule`
        // repeat it on their next call.
        GetDeviceCount();
    }

    /**
     * Expects a reply of exactly two fields, "SUCCESS;<count>". It returns 0 on success, -101 for
     * no reply, -102 for a different field count, -100 when the count is not a byte, and -1 for a
     * count of zero or less or for a non-success status, whose code goes to `ErrorCode`. For
     * example, "SUCCESS;3" yields `DeviceCnt` 3 and three fresh entries, while "SUCCESS;200"
     * overflows `Byte.parseByte` and returns -100.
     */
    private int GetDeviceCount() {
        String ret_str = SendNReadCMD_str("NOSINKCTRL", "GetDeviceCount", 0, 0, 0, 0, 0);
        if (ret_str == null) return -101;
        String[] res = ret_str.split(";");
        if (res == null) return -101;
        if (res.length != 2) return -102;
        if (res[0].equals("SUCCESS"))
        {
            // The count is the only parsed field, so the logged position is always 2.
            int field_no = 2;
            try {
                byte dev_cnt = Byte.parseByte(res[1]);
                if (dev_cnt > 0) {
                    data.DeviceCnt = dev_cnt;
                    // Every entry exists from here on: Refresh(boolean) writes Device[0] in place,
                    // and Refresh(byte, boolean) replaces an entry with each parsed reply.
                    data.Device = new DataClasses.Venti[dev_cnt];
                    for (int i = 0; i < dev_cnt; i++) data.Device[i] = new DataClasses.Venti();
                    return 0;
                } else {
                    return -1;
                }
            } catch (RuntimeException re) {
                LogUtil.errorLogInfo("", TAG, re);
                return -100;
            } catch (Exception e) {
                Log.e(TAG, "[GetDeviceCount] - [Exception Error] Parse ("+field_no+")");
                LogUtil.errorLogInfo("", TAG, e);
                return -100;
            }
        }
        else
        {
            this.ErrorCode.Set_Error_Code(Integer.parseInt(res[1]));
            return -1;
        }
    }
    /**
     * `index` selects one unit, and (byte)0xFF selects all of them; `alldev` picks "SINKCTRL" over
     * "NOSINKCTRL" as the first command argument. It returns -110 when the count still cannot be
     * read and -300 for an index outside 0..DeviceCnt-1. Because the parameter is a signed byte,
     * 0x80..0xFE arrive as negative values and are rejected by the `index < 0` test.
     */
    public int Refresh (byte index, boolean alldev) {
        if (data.DeviceCnt <= 0) {
            if (GetDeviceCount() < 0) {
                Log.w(TAG, "[Refresh] data.DeviceCnt is '0' - Not Yet !!!");
                return -110;
            }
        }
        if ((index != (byte)0xFF)
                && ((index < 0) || (index >= data.DeviceCnt))) {
            Log.w(TAG, "[Refresh] Param - Index  Out Of Range !!! (Index:" + String.format("0x%02X", index) + ")");
            return -300;
        }
        int ret = 0;
        int i;
        String cmd_str;
        if (alldev) cmd_str = "SINKCTRL";
        else        cmd_str = "NOSINKCTRL";

        if (index == (byte)0xFF)
        {
            // Units are refreshed in order and the loop stops at the first negative result. With
            // `DeviceCnt` 3, a failure on unit 1 leaves i at 1, so the method returns -1 and unit
            // 2 is not queried; if every unit succeeds, i ends at 3 and the result is 0.
            for (i = 0; i < data.DeviceCnt; i++)
            {
                ret = ProcResult(i, SendNReadCMD_str(cmd_str, "Refresh", i, 0, 0, 0, 0));
                if (ret < 0) break;
            }
            if (i < data.DeviceCnt) return -1;
            else                    return 0;
        }
        else
        {
            ret = ProcResult(index, SendNReadCMD_str(cmd_str, "Refresh", index, 0, 0, 0, 0));
        }
        return ret;
    }
    /**
     * Turns one refresh reply into a new `Venti` that replaces `data.Device[index]`. A "FAIL"
     * reply returns the code parsed from its second field, a "SUCCESS" reply returns 0 after
     * reading fields 1..16, and any other status returns -1. A null reply, a short reply or an
     * unparsable field ends in the catch blocks and returns -1 without touching the stored entry,
     * because the entry is only swapped in after every field parsed.
     */
    private int ProcResult(int index, String ret_str)
    {
        DebugLogOutput("ProcResult : " + ret_str);
        try{
            String[] res = ret_str.split(";");
            if (res == null) return -101;
            if (res[0].equals("FAIL"))
            {
                return Integer.parseInt(res[1]);
            }
            else if (res[0].equals("SUCCESS"))
            {
                DataClasses.Venti cur_venti = new DataClasses.Venti();
                cur_venti.OnOff         = Boolean.parseBoolean(res[1]);
                cur_venti.Reservation   = Boolean.parseBoolean(res[2]);
                cur_venti.Wind          = Byte.parseByte(res[3]);
                cur_venti.Timer         = Integer.parseInt(res[4]);
                cur_venti.Fault         = new DataClasses.Venti.FAULT(Byte.parseByte(res[5]));
                cur_venti.Support       = new DataClasses.Venti.SUPPORT(Byte.parseByte(res[6]));
                cur_venti.Support2      = new DataClasses.Venti.SUPPORT2(Byte.parseByte(res[7]));
                cur_venti.HeaterStatus  = Byte.parseByte(res[8]);
                cur_venti.HeaterTimeRemaining  = Byte.parseByte(res[9]);
                cur_venti.ByPass        = Boolean.parseBoolean(res[10]);
                cur_venti.AutoDriving   = Boolean.parseBoolean(res[11]);
                cur_venti.BathRoom      = Boolean.parseBoolean(res[12]);
                cur_venti.InnerCycle    = Boolean.parseBoolean(res[13]);
                cur_venti.OutAirClean   = Boolean.parseBoolean(res[14]);
                cur_venti.AirCleanAuto  = Boolean.parseBoolean(res[15]);
                cur_venti.Sleep         = Byte.parseByte(res[16]);


                data.Device[index] = cur_venti;
                return 0;
            }
        } catch (RuntimeException re) {
            LogUtil.errorLogInfo("", TAG, re);
            return -1;
        } catch (Exception e)
        {
            Log.e(TAG, "[Exception Error] ProcResult");
            LogUtil.errorLogInfo("", TAG, e);
            return -1;
        }
        return -1;
    }
    /**
     * Refreshes only `data.Device[0]` and needs the 17-field reply that `ProcResult` also reads.
     * Unlike `ProcResult`, it writes each field into the existing entry as it parses. A parse
     * failure at field n therefore leaves fields 2..n-1 already updated, and the method returns
     * -100.
     */
    public int Refresh (boolean alldev) {
        String cur_str;
        if (alldev) cur_str = "SINKCTRL";
        else        cur_str = "NOSINKCTRL";

        String ret_str = SendNReadCMD_str(cur_str, "Refresh", 0, 0, 0, 0, 0);
        if (ret_str == null) return -101;
        String[] res = ret_str.split(";");
        if (res == null) return -101;
        if (res.length != 17) return -102;

        if (res[0].equals("SUCCESS"))
        {
            // field_no holds the number of the field being parsed, so the log can show where
            // parsing stopped.
            int field_no = 1;

            try {
                field_no = 2;
                data.Device[0].OnOff        = Boolean.parseBoolean(res[1]);
                field_no = 3;
                data.Device[0].Reservation  = Boolean.parseBoolean(res[2]);
                field_no = 4;
                data.Device[0].Wind         = Byte.parseByte(res[3]);
                field_no = 5;
                data.Device[0].Timer        = Integer.parseInt(res[4]);
                field_no = 6;
                data.Device[0].Fault        = new DataClasses.Venti.FAULT(Byte.parseByte(res[5]));
                field_no = 7;
                data.Device[0].Support      = new DataClasses.Venti.SUPPORT(Byte.parseByte(res[6]));
                field_no = 8;
                data.Device[0].Support2     = new DataClasses.Venti.SUPPORT2(Byte.parseByte(res[7]));
                field_no = 9;
                data.Device[0].HeaterStatus = Byte.parseByte(res[8]);
                field_no = 10;
                data.Device[0].HeaterTimeRemaining    = Byte.parseByte(res[9]);
                field_no = 11;
                data.Device[0].ByPass       = Boolean.parseBoolean(res[10]);
                field_no = 12;
                data.Device[0].AutoDriving  = Boolean.parseBoolean(res[11]);
                field_no = 13;
                data.Device[0].BathRoom     = Boolean.parseBoolean(res[12]);
                field_no = 14;
                data.Device[0].InnerCycle   = Boolean.parseBoolean(res[13]);
                field_no = 15;
                data.Device[0].OutAirClean  = Boolean.parseBoolean(res[14]);
                field_no = 16;
                data.Device[0].AirCleanAuto = Boolean.parseBoolean(res[15]);
                field_no = 17;
                data.Device[0].Sleep        = Byte.parseByte(res[16]);
            } catch (RuntimeException re) {
                LogUtil.errorLogInfo("", TAG, re);
                return -100;
            } catch (Exception e){
                Log.e(TAG, "[Refresh] - [Exception Error] Parse ("+field_no+")");
                LogUtil.errorLogInfo("", TAG, e);
                return -100;
            }
            return 0;
        }
        else
        {
            // The length check above already ensured a second field, which carries the error code
            // stored for the caller.
            this.ErrorCode.Set_Error_Code(Integer.parseInt(res[1]));
            return -1;
        }
    }
    /**
     * Each setter maps true to 1 and false to 0. Indexed overloads pass the unit index as the
     * fourth argument of `SendNReadCMD_int`; the other overloads pass 0 there.
     */
    public int SetOnOff (byte index, boolean onoff) {

        int param = 0;
        if (onoff) param = 1;
        return SendNReadCMD_int("SINKCTRL", "SetOnOff", param, index, 0,0, 0);

    }
    public int SetOnOff (boolean onoff) {
        int param = 0;
        if (onoff) param = 1;
        return SendNReadCMD_int("SINKCTRL", "SetOnOff", param, 0, 0,0, 0);
    }
    /**
     * Rejected wind values return -300 and send nothing; accepted ones go out as the first command
     * argument.
     */
    public int SetWind (byte wind) {
        if (!DataClasses.Venti.WIND.CheckRange(wind)) {
            Log.w(TAG, "[SetWind] Param : ChangeWind  Out Of Range !!!"+ String.format("0x%02X", wind));
            return -300;
        } else {
            return SendNReadCMD_int("SINKCTRL", "SetWind", wind, 0, 0,0, 0);
        }
    }
    public int SetWind (byte index, byte wind) {
        if (!DataClasses.Venti.WIND.CheckRange(wind)) {
            Log.w(TAG, "[SetWind] Param : ChangeWind  Out Of Range !!!"+String.format("0x%02X", wind));
            return -300;
        } else {
            return SendNReadCMD_int("SINKCTRL", "SetWind", wind, index, 0,0, 0);
        }
    }
    /**
     * The cast keeps only the low 8 bits as a signed byte, so minute values 0..127 pass unchanged,
     * while 200 is sent as -56 and 256 as 0.
     */
    public int SetTimer (int min) {
        return SendNReadCMD_int("SINKCTRL", "SetTimer", (byte) min, 0, 0,0, 0);
    }
    public int SetTimer (byte index, int min) {
        return SendNReadCMD_int("SINKCTRL", "SetTimer", (byte)min, index, 0,0, 0);
    }
    public int SetReservationOnOff (boolean onoff) {
        int param = 0;
        if (onoff) param = 1;
        return SendNReadCMD_int("SINKCTRL", "SetReservationOnOff", param, 0, 0,0, 0);
    }
    public int SetReservationOnOff (byte index, boolean onoff) {
        int param = 0;
        if (onoff) param = 1;
        return SendNReadCMD_int("SINKCTRL", "SetReservationOnOff", param, index, 0,0, 0);
    }
    /**
     * Takes exactly 24 wind values. It returns -1 for null, -2 for a wrong length, and -3 when a
     * value is above the highest allowed wind, and -110 when the device count is still unknown and
     * cannot be fetched. The bound comes from Device[0].Support2 of the last refresh.
     */
    public int SetReservationSchedule (byte[] param)
    {
        if (param == null) return -1;
        if (param.length != 24) return -2;
        if (data.DeviceCnt <= 0) {
            if (GetDeviceCount() < 0) {
                Log.w(TAG, "[SetReservationSchedule] data.DeviceCnt is '0' - Not Yet !!!");
                return -110;
            }
        }
        // The limit is `WIND.HI`, raised to `WIND.BYPASS` when `Device[0]` reports
        // `Support2.WindowVenti`. Each entry is compared as a signed byte against that limit.
        byte hi_wind = WIND.HI;
        if (data.Device[0].Support2.WindowVenti)    hi_wind = WIND.BYPASS;
        for (int i = 0; i < param.length; i++)
        {
            if (param[i] > hi_wind) return -3;
        }
        // This overload of `SendNReadCMD_int` takes the 24-byte array itself in place of the five
        // numeric arguments.
        return SendNReadCMD_int("SINKCTRL", "SetReservationSchedule", param);
    }

    /**
     * Returns the 24 schedule values from a 25-field reply, the status followed by one value per
     * entry. It returns null for no reply, a different field count, a value that does not parse as
     * a byte, or a non-success status, whose code is then stored in `ErrorCode`.
     */
    public byte[] GetReservationSchedule()
    {
        String ret_str = SendNReadCMD_str("NOSINKCTRL", "GetReservationSchedule", 0, 0, 0, 0, 0);
        if (ret_str == null) return null;
        Log.d("WALLPADAPI", "GetReservationSchedule cmd ret : " + ret_str);
        String[] res = ret_str.split(";");
        if (res == null) return null;
        if (res.length != 25) return null;
        if (res[0].equals("SUCCESS"))
        {
            int field_no = 1;
            try {
                byte[] ret_val = new byte[24];
                field_no = 2;
                for (int i = 0; i < 24; i++)
                {
                    // field_no - 1 skips the status field, so i = 0 reads res[1] and i = 23 reads
                    // res[24].
                    ret_val[i] = Byte.parseByte(res[field_no - 1]);
                    field_no++;
                }
                return ret_val;
            } catch (RuntimeException re) {
                LogUtil.errorLogInfo("", TAG, re);

            } catch (Exception e){
                Log.e(TAG, "[Refresh] - [Exception Error] Parse ("+field_no+")");
                LogUtil.errorLogInfo("", TAG, e);
            }
        }
        else
        {
            this.ErrorCode.Set_Error_Code(Integer.parseInt(res[1]));
        }
        return null;
    }
    /**
     * Same parsing as the overload above; only the request differs, carrying `index` as the first
     * numeric argument instead of 0.
     */
    public byte[] GetReservationSchedule(byte index)
    {
        String ret_str = SendNReadCMD_str("NOSINKCTRL", "GetReservationSchedule", index, 0, 0, 0, 0);
        if (ret_str == null) return null;
        Log.d("WALLPADAPI", "GetReservationSchedule cmd ret : " + ret_str);
        String[] res = ret_str.split(";");
        if (res == null) return null;
        if (res.length != 25) return null;
        if (res[0].equals("SUCCESS"))
        {
            int field_no = 1;
            try {
                byte[] ret_val = new byte[24];
                field_no = 2;
                for (int i = 0; i < 24; i++)
                {
                    ret_val[i] = Byte.parseByte(res[field_no - 1]);
                    field_no++;
                }
                return ret_val;
            } catch (RuntimeException re) {
                LogUtil.errorLogInfo("", TAG, re);

            } catch (Exception e){
                Log.e(TAG, "[Refresh] - [Exception Error] Parse ("+field_no+")");
                LogUtil.errorLogInfo("", TAG, e);
            }
        }
        else
        {
            this.ErrorCode.Set_Error_Code(Integer.parseInt(res[1]));
        }
        return null;
    }
    public int SetHeater (boolean onoff) {
        int param = 0;
        if (onoff) param = 1;
        return SendNReadCMD_int("SINKCTRL", "SetHeater", param, 0, 0,0, 0);
    }
    public int SetHeater (byte index, boolean onoff) {
        int param = 0;
        if (onoff) param = 1;
        return SendNReadCMD_int("SINKCTRL", "SetHeater", param, index, 0,0, 0);
    }
    public int SetByPass (boolean onoff) {
        int param = 0;
        if (onoff) param = 1;
        return SendNReadCMD_int("SINKCTRL", "SetByPass", param, 0, 0,0, 0);
    }
    public int SetByPass (byte index, boolean onoff) {
        int param = 0;
        if (onoff) param = 1;
        return SendNReadCMD_int("SINKCTRL", "SetByPass", param, index, 0,0, 0);
    }
    /**
     * Sends no parameter besides the command name; the indexed overload below puts the index in
     * the first argument, not the fourth as the other indexed setters do.
     */
    public int SetFilterReset () {
        return SendNReadCMD_int("SINKCTRL", "SetFilterReset", 0, 0, 0,0, 0);
    }
    public int SetFilterReset (byte index) {
        return SendNReadCMD_int("SINKCTRL", "SetFilterReset", index, 0, 0,0, 0);
    }
    public int SetAutoDriving (boolean onoff) {
        int param = 0;
        if (onoff) param = 1;
        return SendNReadCMD_int("SINKCTRL", "SetAutoDriving", param, 0, 0,0, 0);
    }
    public int SetAutoDriving (byte index, boolean onoff) {
        int param = 0;
        if (onoff) param = 1;
        return SendNReadCMD_int("SINKCTRL", "SetAutoDriving", param, index, 0,0, 0);
    }
    public int SetInnerCycle (boolean onoff) {
        int param = 0;
        if (onoff) param = 1;
        return SendNReadCMD_int("SINKCTRL", "SetInnerCycle", param, 0, 0,0, 0);
    }
    public int SetInnerCycle (byte index, boolean onoff) {
        int param = 0;
        if (onoff) param = 1;
        return SendNReadCMD_int("SINKCTRL", "SetInnerCycle", param, index, 0,0, 0);
    }
    public int SetOutAirClean (boolean onoff) {
        int param = 0;
        if (onoff) param = 1;
        return SendNReadCMD_int("SINKCTRL", "SetOutAirClean", param, 0, 0,0, 0);
    }
    public int SetOutAirClean (byte index, boolean onoff) {
        int param = 0;
        if (onoff) param = 1;
        return SendNReadCMD_int("SINKCTRL", "SetOutAirClean", param, index, 0,0, 0);
    }
    public int SetAirCleanAuto (boolean onoff) {
        int param = 0;
        if (onoff) param = 1;
        return SendNReadCMD_int("SINKCTRL", "SetAirCleanAuto", param, 0, 0,0, 0);
    }
    public int SetAirCleanAuto (byte index, boolean onoff) {
        int param = 0;
        if (onoff) param = 1;
        return SendNReadCMD_int("SINKCTRL", "SetAirCleanAuto", param, index, 0,0, 0);
    }
    /**
     * Like the other boolean setters, the result code comes straight from `SendNReadCMD_int`, and
     * `data.Device` stays unchanged until the next `Refresh`.
     */
    public int SetSleepMode (boolean onoff) {
        int param = 0;
        if (onoff) param = 1;
        return SendNReadCMD_int("SINKCTRL", "SetSleepMode", param, 0, 0,0, 0);
    }
    public int SetSleepMode (byte index, boolean onoff) {
        int param = 0;
        if (onoff) param = 1;
        return SendNReadCMD_int("SINKCTRL", "SetSleepMode", param, index, 0,0, 0);
    }
}
