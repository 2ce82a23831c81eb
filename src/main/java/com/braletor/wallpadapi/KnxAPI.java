/*
 * Reads and controls a KNX distribution board through the wall-pad device service. Refresh calls
 * send NOSINKCTRL queries through the inherited SendNReadCMD_str, split each semicolon-separated
 * reply and store the parsed objects in the public data snapshot. Setter calls check their
 * arguments and send SINKCTRL commands through SendNReadCMD_int, returning its int status. Device
 * counts come from GetEnergyMeterCount and are cached in EmCountData; EmCountData_Load must
 * succeed before a per-meter parse or an installation-specific index check, because it creates the
 * data arrays the parsers write into and supplies the counts the checks compare against. Results
 * are 0 on success, -300 for a bad argument, -101 for a missing reply or failed count load,
 * -100000 for a parse exception, or an error code passed through from a failed reply.
 */
package com.braletor.wallpadapi;

import android.util.Log;

import com.braletor.commons.APIErrorCode;
import com.braletor.commons.KNX_DataClasses;
import com.braletor.wallpaddevservice.DevCtrCMD;
import com.util.LogUtil;

import java.util.Arrays;

public class KnxAPI extends WallPadDevAPI {
    private final String TAG = "KnxAPI";
    /**
     * Because this is false, DebugLogOutput never writes anything, although callers still build
     * their message strings.
     */
    private final boolean DEBUG_LOG_ON = false;

    /**
     * These limits are static but not final, so assigning them at run time changes every check
     * that reads them. MAX_EM_COUNT bounds the meter index inclusively (0..15). MAX_LIGHT_COUNT
     * and MAX_CONCENT_COUNT bound light and concent indices exclusively (0..3). EM_INDEX_LIVING
     * picks the living-room branch in IndexRangeCheck.
     */
    public  static byte MAX_CONCENT_COUNT = 4;  // 최대 콘센트
    public  static byte MAX_EM_COUNT = 15;      // 최대 에너지미터
    public  static byte EM_INDEX_LIVING = 1;    // 거실의 에너지미터 인덱스
    public  static byte MAX_LIGHT_COUNT = 4;    // 한 에너지미터에서의 최대 조명갯수

    /**
     * Device selectors passed as the first Refresh argument and as the index field of refresh
     * commands. ALL (-1) is handled only by Refresh.
     */
    public  static class DEVICE_INDEX {
        public static byte ALL = -1;
        public static byte ENERGY_METER = 0;

        public static byte MASTER_CONT = 16;        // 0x10
        public static byte LIGHT_SWITCH = 48;       // 0x30

        /**
         * Accepts 0 and 1 (up to EM_INDEX_LIVING), 16 and 48. For example, 1 and 16 pass, while 2
         * and -1 fail.
         */
        public static boolean CheckRange(byte i)
        {
            if(( 0 <= i && i <= KnxAPI.EM_INDEX_LIVING ) || i == MASTER_CONT || i == LIGHT_SWITCH ) return true;
            return false;
        }
        /**
         * Only energy-meter indices 0..1 and MASTER_CONT get a name; any other value, LIGHT_SWITCH
         * (48) included, gives "UnDefined".
         */
        public static String ToString(byte i)
        {
            if (0 <= i && i <= KnxAPI.EM_INDEX_LIVING) {
                return "ENERGY_METER #" + i;
            }
            else if (i == MASTER_CONT) {
                return "MASTER_CONT";
            }
            else {
                return "UnDefined";
            }
        }

    }

    /**
     * Chooses which parse branch runs and which slot of data receives the result: the living-room
     * meter object, a bad-room meter array entry, or a light-switch array entry.
     */
    public static class EM_TYPE {
        public static byte LIVING_ENERGY_METER = 0;
        public static byte BAD_ENERGY_METER = 1;
        public static byte LIGHT_SWITCH = 2;

        /**
         * Accepts 0, 1 and 2, the three values defined above.
         */
        public static boolean CheckRange(byte i)
        {
            if( 0 <= i && i <= LIGHT_SWITCH ) return true;
            return false;
        }
        public static String ToString(byte i)
        {
            if( 0 <= i && i <= LIGHT_SWITCH ) return "ENERGY_METER TYPE #" + i;
            else return "UnDefined";
        }
    }

    /**
     * Public snapshot of the last successful reads. Each parser builds a fresh object and stores
     * it only after the whole reply has parsed, so a failed refresh leaves the previous object in
     * place.
     */
    public     Data data;

    /**
     * The two count fields are copied from EmCountData when counts load. The two arrays are
     * created by EmCountData_Load and indexed by bad-room meter number and switch number.
     */
    public static class Data {
        public byte BadRoom_Em_Count = 0;
        public byte Light_Switch_Count = 0;

        public KNX_DataClasses.MasterControllerClass MasterController = null;
        public KNX_DataClasses.EnergyMeterClass LivingRoom_EnergyMeter = null;
        public KNX_DataClasses.EnergyMeterClass[] BadRoom_EnergyMeter = null;
        public KNX_DataClasses.LightSwithcClass[] Light_Switch = null;
    }

    /**
     * Cached installation counts. This is null until GetEnergyMeterCount succeeds, and it is set
     * back to null when a reply reports failure or fails to parse.
     */
    private EmCountDataClass EmCountData;

    /**
     * Sets the inherited ErrorCode, DevctrCMD and TitleStr, then tries to load device counts at
     * once. A load failure is only logged, so the object is still built and later calls retry the
     * load.
     */
    public KnxAPI (DevCtrCMD devctrcmd) {
        super();

        DebugLogOutput("KnxAPI create " + devctrcmd);

        ErrorCode = new APIErrorCode();
        DevctrCMD = devctrcmd;
        TitleStr = "KNX_DISTRIBUTION_BD";

        data = new Data();

        int ret = EmCountData_Load();
        if(ret < 0) {
            Log.w(TAG, "[create] EmCountData_Load Error (ret:" + ret + ")");
        }
    }

    /**
     * Re-reads the selected device or devices into data. A specific energy meter is given through
     * hEmIndex, while -1 means all meters. Returns 0 when every requested reply parsed. Otherwise
     * it stops at the first failure and returns that code, or -111 when an energy-meter or switch
     * read fails.
     */
    public
    int Refresh(byte hDeviceIndex, byte hEmIndex)
    {
        DebugLogOutput("[Refresh]" + "(DeviceIndex:" + hDeviceIndex + ", EmIndex:" + hEmIndex + ")");

        // These three paths loop over cached counts or write into the data arrays, so the counts
        // must be loaded first. MASTER_CONT needs neither and skips this step.
        if(hDeviceIndex == KnxAPI.DEVICE_INDEX.ALL || hDeviceIndex == KnxAPI.DEVICE_INDEX.ENERGY_METER
                || hDeviceIndex == KnxAPI.DEVICE_INDEX.LIGHT_SWITCH) {
            int ret = EmCountData_Load();
            if (ret < 0) {
                Log.w(TAG, "[Refresh] EmCountData_Load Error (ret:" + ret + ")");
                return -101;
            }
        }

        // ALL reads every device, so a specific meter index is rejected. Only -1 passes.
        if(hDeviceIndex == KnxAPI.DEVICE_INDEX.ALL) {
            if (hEmIndex == -1) {
            } else {
                Log.w(TAG, "[Refresh] Param : EmIndex - Out Of Range !!! For DeviceIndex:DEVICE_INDEX.ALL, EmIndex must be define.DEVICE_ALL_OR_NOTHING.  (EmIndex:" + hEmIndex + ")");
                return -300;
            }

        } else {
            // Only 0 through EM_INDEX_LIVING, MASTER_CONT and LIGHT_SWITCH pass CheckRange.
            if (KnxAPI.DEVICE_INDEX.CheckRange(hDeviceIndex) == false) {
                Log.w(TAG, "[Refresh] Param : DeviceIndex - Out Of Range !!!" + "  (DeviceIndex:" + hDeviceIndex + ")");
                return -300;
            }
        }

        // A specific meter index is checked against the cached installation counts. Passing -1 for
        // light and concent tells IndexRangeCheck to skip those checks.
        if(hDeviceIndex == KnxAPI.DEVICE_INDEX.ENERGY_METER) {
            if(hEmIndex == -1) {
            } else {
                int ret = IndexRangeCheck(hEmIndex, (byte) -1, (byte) -1);
                if (ret < 0) {
                    Log.w(TAG, "[Refresh] IndexRangeCheck Error (ret:" + ret + ")");
                    return ret;
                }
            }
        }

        int ret = -999;
        String str = null;


        // The order is master controller, living meter, each bad-room meter, then each switch. A
        // failure returns at once, but objects stored by earlier steps stay in data.
        if(hDeviceIndex == KnxAPI.DEVICE_INDEX.ALL)
        {
            str = SendNReadCMD_str("NOSINKCTRL", "Refresh", KnxAPI.DEVICE_INDEX.MASTER_CONT, 0, 0, 0, 0);
            ret = Parsing_MasterCont(str);
            if(ret < 0) {
                Log.w(TAG, "[Refresh] DEVICE_INDEX.ALL - Parsing_MasterCont Error !!! (iret:" + ret + ")");
                return ret;
            }


            // The parser ignores emIndex for the living type and always stores into
            // LivingRoom_EnergyMeter. Any nonzero parse result is reported as -111.
            str = SendNReadCMD_str("NOSINKCTRL", "Refresh", KnxAPI.DEVICE_INDEX.ENERGY_METER, KnxAPI.EM_TYPE.LIVING_ENERGY_METER, 0, 0, 0);
            ret = Parsing_EnergyMeter(str, KnxAPI.EM_TYPE.LIVING_ENERGY_METER, KnxAPI.EM_INDEX_LIVING);
            if(ret != 0) {
                Log.w(TAG, "[Refresh] DEVICE_INDEX.ALL - Parsing_EnergyMeter Error !!! (EM_INDEX_LIVING) (iret:" + ret + ")");
                return -111;
            }

            // i is declared outside the loop so that its final value shows how far the loop got.
            // For example, with 3 meters and a failure at i=1, the loop breaks with i=1, and 1<3
            // returns -111. If all 3 succeed, i ends at 3 and the check is false.
            byte i = 0;
            for (; i < EmCountData.BadRoom_Em_Count; i++) {
                str = SendNReadCMD_str("NOSINKCTRL", "Refresh", KnxAPI.DEVICE_INDEX.ENERGY_METER, KnxAPI.EM_TYPE.BAD_ENERGY_METER, i, 0, 0);
                ret = Parsing_EnergyMeter(str, KnxAPI.EM_TYPE.BAD_ENERGY_METER, i);
                if(ret != 0) {
                    break;
                }
            }
            if(i < EmCountData.BadRoom_Em_Count) {
                ret = -111;
                Log.w(TAG, "[Refresh] DEVICE_INDEX.ALL - Parsing_EnergyMeter Error !!! (i:" + i + ")");
                return ret;
            }

            // With a switch count of 0 this loop runs no times, and the ALL refresh still returns
            // 0.
            for (i = 0; i < EmCountData.LightSwitch_Count; i++) {
                str = SendNReadCMD_str("NOSINKCTRL", "Refresh", KnxAPI.DEVICE_INDEX.LIGHT_SWITCH, KnxAPI.EM_TYPE.LIGHT_SWITCH, i, 0, 0);
                ret = Parsing_LightSwitch(str, KnxAPI.EM_TYPE.LIGHT_SWITCH, i);
                if(ret != 0) {
                    break;
                }
            }
            if(i < EmCountData.LightSwitch_Count) {
                ret = -111;
                Log.w(TAG, "[Refresh] DEVICE_INDEX.ALL - Parsing_LightSwitch Error !!! (i:" + i + ")");
                return ret;
            }

            return 0;

        } else if (hDeviceIndex == KnxAPI.DEVICE_INDEX.MASTER_CONT) {

            // The master controller reply is returned as parsed. This can be 0, a negative local
            // code, or the error field of a failed reply.
            str = SendNReadCMD_str("NOSINKCTRL", "Refresh", hDeviceIndex, 0, 0, 0, 0);
            return Parsing_MasterCont(str);

        } else if (hDeviceIndex == KnxAPI.DEVICE_INDEX.ENERGY_METER) {

            // -1 refreshes the living meter and then every bad-room meter, in the same way as the
            // ALL path.
            if(hEmIndex == -1) {

                str = SendNReadCMD_str("NOSINKCTRL", "Refresh", KnxAPI.DEVICE_INDEX.ENERGY_METER, KnxAPI.EM_TYPE.LIVING_ENERGY_METER, 0, 0, 0);
                ret = Parsing_EnergyMeter(str, KnxAPI.EM_TYPE.LIVING_ENERGY_METER, KnxAPI.EM_INDEX_LIVING);
                if(ret != 0) {
                    Log.w(TAG, "[Refresh] DEVICE_INDEX.ALL - Parsing_EnergyMeter Error !!! (EM_INDEX_LIVING) (iret:" + ret + ")");
                    return -111;
                }

                byte i = 0;
                for (; i < EmCountData.BadRoom_Em_Count; i++) {
                    str = SendNReadCMD_str("NOSINKCTRL", "Refresh", KnxAPI.DEVICE_INDEX.ENERGY_METER, KnxAPI.EM_TYPE.BAD_ENERGY_METER, i, 0, 0);
                    ret = Parsing_EnergyMeter(str, KnxAPI.EM_TYPE.BAD_ENERGY_METER, i);
                    if(ret != 0) {
                        break;
                    }
                }
                if(i < EmCountData.BadRoom_Em_Count) {
                    ret = -111;
                    Log.w(TAG, "[Refresh] DEVICE_INDEX.ENERGY_METER - Parsing_EnergyMeter Error !!! (i:" + i + ")");
                    return ret;
                }

                return 0;

            } else {
                // A specific index is always requested and parsed as a bad-room meter, and its
                // result is stored at BadRoom_EnergyMeter[hEmIndex].
                str = SendNReadCMD_str("NOSINKCTRL", "Refresh", KnxAPI.DEVICE_INDEX.ENERGY_METER, KnxAPI.EM_TYPE.BAD_ENERGY_METER, hEmIndex, 0, 0);
                return Parsing_EnergyMeter(str, KnxAPI.EM_TYPE.BAD_ENERGY_METER, hEmIndex);
            }

        } else if (hDeviceIndex == KnxAPI.DEVICE_INDEX.LIGHT_SWITCH) {
            // Reads each switch in turn and stores it at Light_Switch[i]. This uses the same
            // break-and-compare pattern as the meter loop.
            byte i = 0;
            for (; i < EmCountData.LightSwitch_Count; i++) {
                str = SendNReadCMD_str("NOSINKCTRL", "Refresh", KnxAPI.DEVICE_INDEX.LIGHT_SWITCH, KnxAPI.EM_TYPE.LIGHT_SWITCH, i, 0, 0);
                ret = Parsing_LightSwitch(str, KnxAPI.EM_TYPE.LIGHT_SWITCH, i);
                if(ret != 0) {
                    break;
                }
            }
            if(i < EmCountData.LightSwitch_Count) {
                ret = -111;
                Log.w(TAG, "[Refresh] DEVICE_INDEX.ALL - Parsing_LightSwitch Error !!! (i:" + i + ")");
                return ret;
            }
            return 0;

         } else {
            // A device index of 1 passes CheckRange but matches none of the branches above, so it
            // ends here with -300.
            Log.w(TAG, "[Refresh] Param (Index) Out Of Range #2 !!! (" + hDeviceIndex + ")");
           return -300;
        }
    }

    /**
     * Reply fields are: [0] status, [1] install flag, [2..9] version, [10..12] living meter,
     * bad-room meter and switch counts, [13] power fault, [14..17] four fault flags, and [18..20]
     * outing, batch-off and all-concent status. That is at least 21 fields. A shorter reply throws
     * inside the try, and the method returns -100000.
     */
    private
    int Parsing_MasterCont(String ret)
    {
        DebugLogOutput("[Parsing_MasterCont] START - (ret:" + ret + ")");

        try {
            // A null reply means the command produced nothing, and it is reported as -101.
            if (ret == null ) {
                Log.w(TAG, "[Parsing_MasterCont]" + " ret return value is null !!!");
                return -101;
            }

            String retData[] = ret.split(";");
            DebugLogOutput("[Parsing_MasterCont] Parsing Length = " + retData.length);

            if ( retData == null ) {
                Log.w(TAG, "[Parsing_MasterCont]" + " retData value is null !!!");
                return -101;
            }

            // On a non-success reply, field 1 holds an integer error code that is returned as is.
            // If that field is not numeric, parseInt throws and the result becomes -100000.
            if (retData[0].equals("SUCCESS") == false) {
                if( retData.length >= 2) {
                    Log.w(TAG, "[Parsing_MasterCont] retData[0] No Success #1 (" + Integer.parseInt(retData[1]) + ")");
                    return Integer.parseInt(retData[1]);
                } else {
                    Log.w(TAG, "[Parsing_MasterCont] retData[0] No Success #2 (" + retData[0] + ")");
                    return -101;

                }
            }

            int i = 0;
            KNX_DataClasses.MasterControllerClass MasterController = new KNX_DataClasses.MasterControllerClass();

            {
                // Pre-increment makes the first read use field 1 and hands index 2 to
                // Version.setData. Boolean.parseBoolean returns true only for "true" in any letter
                // case, so any other text reads as false.
                MasterController.Info.Install = Boolean.parseBoolean(retData[++i]);
                if (MasterController.Info.Version.setData(retData, ++i) == false) {
                    return -2;
                }
                // version occupies fields 2..9
                i = 9;

                // These counts are only kept in the controller snapshot. The loops in Refresh and
                // the index checks use the counts cached by GetEnergyMeterCount.
                MasterController.Info.Liv_EnergyMeterCount = Byte.parseByte(retData[++i]);
                MasterController.Info.Bad_EnergyMeterCount = Byte.parseByte(retData[++i]);
                MasterController.Info.Light_SwitchCount = Byte.parseByte(retData[++i]);
                MasterController.Data.PowerFault_Status = Boolean.parseBoolean(retData[++i]);

                MasterController.Data.Fault_KnxGwComm = Boolean.parseBoolean(retData[++i]);
                MasterController.Data.Fault_KnxGwSet = Boolean.parseBoolean(retData[++i]);
                MasterController.Data.Fault_EmComm = Boolean.parseBoolean(retData[++i]);
                MasterController.Data.Fault_LightSwitchComm = Boolean.parseBoolean(retData[++i]);


                MasterController.Data.OutingStatus = Byte.parseByte(retData[++i]);
                MasterController.Data.BatchOffStatus= Byte.parseByte(retData[++i]);
                MasterController.Data.AllConcentStatus= Byte.parseByte(retData[++i]);
            }
            // The snapshot is replaced only after every field parsed, so a throw above leaves the
            // previous controller object.
            data.MasterController = MasterController;
            return 0;

        } catch (RuntimeException e) {
            LogUtil.errorLogInfo("", TAG,  e);
            return -100000;
        } catch (Exception e) {
            Log.e(TAG, "[Parsing_MasterCont]" + " Exception Error");
            LogUtil.errorLogInfo("", TAG,  e);
            return -100000;
        }
    }

    /**
     * Parses one meter reply and stores it by emType, into the living object or at
     * BadRoom_EnergyMeter[emIndex]. The fixed header is fields 1..19, followed by 8 fields per
     * light and 17 per concent. For example, 2 lights and 1 concent make 20 + 16 + 17 = 53 fields,
     * with indices 0..52. BadRoom_EnergyMeter must already exist with more than emIndex slots, or
     * the final store throws and the method returns -100000.
     */
    private
    int Parsing_EnergyMeter(String ret, byte emType, byte emIndex)
    {
        DebugLogOutput("[Parsing_EnergyMeter] START - (ret:" + ret + ")");

        int index = 0;
        int i = 0;
        try {
            if (ret == null ) {
                Log.w(TAG, "[Parsing_EnergyMeter]" + " ret return value is null !!!");
                return -101;
            }

            String retData[] = ret.split(";");
            DebugLogOutput("[Parsing_EnergyMeter] Parsing Length = " + retData.length);

            if ( retData == null ) {
                Log.w(TAG, "[Parsing_EnergyMeter]" + " retData value is null !!!");
                return -101;
            }

            if (retData[0].equals("SUCCESS") == false) {
                if( retData.length >= 2) {
                    Log.w(TAG, "[Parsing_EnergyMeter] retData[0] No Success #1 (" + Integer.parseInt(retData[1]) + ")");
                    return Integer.parseInt(retData[1]);
                } else {
                    Log.w(TAG, "[Parsing_EnergyMeter] retData[0] No Success #2 (" + retData[0] + ")");
                    return -101;
                }
            }

            // A new object is filled so that a partly parsed reply never reaches data.
            KNX_DataClasses.EnergyMeterClass EnergyMeter = new KNX_DataClasses.EnergyMeterClass();

            i = 0;
            {
                EnergyMeter.Info.Install = Boolean.parseBoolean(retData[++i]);
                if (EnergyMeter.Info.Version.setData(retData, ++i) == false) {
                    return -2;
                }
                // version occupies fields 2..9
                index = 9;
                // Fields 10..15 are the light count, four light types and the concent count. The
                // two counts control how many repeated blocks are read below.
                EnergyMeter.Info.LightCount = Byte.parseByte(retData[++index]);

                EnergyMeter.Info.LightType_1 = Byte.parseByte(retData[++index]);
                EnergyMeter.Info.LightType_2 = Byte.parseByte(retData[++index]);
                EnergyMeter.Info.LightType_3 = Byte.parseByte(retData[++index]);
                EnergyMeter.Info.LightType_4 = Byte.parseByte(retData[++index]);
                EnergyMeter.Info.ConcentCount = Byte.parseByte(retData[++index]);

                // The parsed counts are passed to the Data setters before the loops below index
                // Concent, LivingLight or BadLight with them. The light setter is chosen by
                // emType, which matches the array the next loop fills.
                EnergyMeter.Data.setConcent(EnergyMeter.Info.ConcentCount);
                if(emType == KnxAPI.EM_TYPE.LIVING_ENERGY_METER)
                    EnergyMeter.Data.setLivingLight(EnergyMeter.Info.LightCount);
                else if(emType == KnxAPI.EM_TYPE.BAD_ENERGY_METER)
                    EnergyMeter.Data.setBadLight(EnergyMeter.Info.LightCount);

                EnergyMeter.Data.CommFault = Boolean.parseBoolean(retData[++index]);
                EnergyMeter.Data.AlmostSenFault = Boolean.parseBoolean(retData[++index]);
                EnergyMeter.Data.WifiModuleFault = Boolean.parseBoolean(retData[++index]);
                EnergyMeter.Data.TempSenFault = Boolean.parseBoolean(retData[++index]);

                // Each light takes 8 consecutive fields: install, three support flags, comm fault,
                // on/off, dimming and color. With the header ending at 19, light 0 uses 20..27 and
                // light 1 uses 28..35.
                if(emType == KnxAPI.EM_TYPE.LIVING_ENERGY_METER) {
                    for (i = 0; i < EnergyMeter.Info.LightCount; i++) {
                        EnergyMeter.Data.LivingLight[i].Info.Install = Boolean.parseBoolean(retData[++index]);
                        EnergyMeter.Data.LivingLight[i].Info.Support.OnOff = Boolean.parseBoolean(retData[++index]);
                        EnergyMeter.Data.LivingLight[i].Info.Support.Dimming = Boolean.parseBoolean(retData[++index]);
                        EnergyMeter.Data.LivingLight[i].Info.Support.Color = Boolean.parseBoolean(retData[++index]);

                        EnergyMeter.Data.LivingLight[i].Data.CommFault = Boolean.parseBoolean(retData[++index]);
                        EnergyMeter.Data.LivingLight[i].Data.OnOff = Boolean.parseBoolean(retData[++index]);
                        EnergyMeter.Data.LivingLight[i].Data.Dimming = Byte.parseByte(retData[++index]);
                        EnergyMeter.Data.LivingLight[i].Data.Color = Byte.parseByte(retData[++index]);
                    }
                } else if(emType == KnxAPI.EM_TYPE.BAD_ENERGY_METER) {
                    for (i = 0; i < EnergyMeter.Info.LightCount; i++) {
                        EnergyMeter.Data.BadLight[i].Info.Install = Boolean.parseBoolean(retData[++index]);
                        EnergyMeter.Data.BadLight[i].Info.Support.OnOff = Boolean.parseBoolean(retData[++index]);
                        EnergyMeter.Data.BadLight[i].Info.Support.Dimming = Boolean.parseBoolean(retData[++index]);
                        EnergyMeter.Data.BadLight[i].Info.Support.Color = Boolean.parseBoolean(retData[++index]);

                        EnergyMeter.Data.BadLight[i].Data.CommFault = Boolean.parseBoolean(retData[++index]);
                        EnergyMeter.Data.BadLight[i].Data.OnOff = Boolean.parseBoolean(retData[++index]);
                        EnergyMeter.Data.BadLight[i].Data.Dimming = Byte.parseByte(retData[++index]);
                        EnergyMeter.Data.BadLight[i].Data.Color = Byte.parseByte(retData[++index]);
                    }
                }

                // Each concent takes 17 fields. Tracing from index 35: install at 36, version at
                // 37..44 (index set to 44 by the +7), then comm fault at 45 through the always-on
                // accumulated power at 52.
                for (i = 0; i < EnergyMeter.Info.ConcentCount; i++) {
                    EnergyMeter.Data.Concent[i].Info.Install = Boolean.parseBoolean(retData[++index]);
                    // This moves index onto the first version field without reading it. setData
                    // reads from that position, and the +7 below leaves index on the last version
                    // field.
                    index++;
                    if(EnergyMeter.Data.Concent[i].Info.Version.setData(retData, index) == false) {
                        return -2;
                    }
                    // version occupies 8 fields
                    index = index + 7;

                    EnergyMeter.Data.Concent[i].Data.CommFault = Boolean.parseBoolean(retData[++index]);
                    EnergyMeter.Data.Concent[i].Data.CutOffConcent.Status = Byte.parseByte(retData[++index]);
                    EnergyMeter.Data.Concent[i].Data.CutOffConcent.Mode = Byte.parseByte(retData[++index]);
                    EnergyMeter.Data.Concent[i].Data.CutOffConcent.NowPw = Double.parseDouble(retData[++index]);
                    EnergyMeter.Data.Concent[i].Data.CutOffConcent.AccPw = Integer.parseInt(retData[++index]);
                    EnergyMeter.Data.Concent[i].Data.CutOffConcent.CutOffVal = Double.parseDouble(retData[++index]);

                    EnergyMeter.Data.Concent[i].Data.AlwaysConcent.NowPw = Double.parseDouble(retData[++index]);
                    EnergyMeter.Data.Concent[i].Data.AlwaysConcent.AccPw = Integer.parseInt(retData[++index]);
                }

            }

            // Only the two meter types store a result. For any other emType the method returns 0
            // and data is unchanged.
            if(emType == KnxAPI.EM_TYPE.LIVING_ENERGY_METER)
                data.LivingRoom_EnergyMeter   = EnergyMeter;
            else if(emType == KnxAPI.EM_TYPE.BAD_ENERGY_METER)
                data.BadRoom_EnergyMeter[emIndex]   = EnergyMeter;

            return 0;

        } catch (RuntimeException e) {
            LogUtil.errorLogInfo("", TAG,  e);
            return -100000;
        } catch (Exception e) {
            Log.e(TAG, "[Parsing_EnergyMeter] Exception Error (index:" + index + ")");
            LogUtil.errorLogInfo("", TAG,  e);
            return -100000;
        }
    }

    /**
     * Reply fields are: [1] install, [2..9] version, [10] light count, [11..14] light types, [15]
     * comm fault, then 4 fields per light (install, on/off support, comm fault, on/off). For
     * example, 2 lights use fields 16..23, for 24 fields in all. The result goes to
     * Light_Switch[lightIndex], which EmCountData_Load must have created with more than lightIndex
     * slots.
     */
    private
    int Parsing_LightSwitch(String ret, byte emType, byte lightIndex)
    {
        DebugLogOutput("[Parsing_LightSwitch] START - (ret:" + ret + ")");

        int index = 0;
        try {
            if (ret == null ) {
                Log.w(TAG, "[Parsing_LightSwitch]" + " ret return value is null !!!");
                return -101;
            }

            String retData[] = ret.split(";");
            DebugLogOutput("[Parsing_LightSwitch] Parsing Length = " + retData.length);

            if ( retData == null ) {
                Log.w(TAG, "[Parsing_LightSwitch]" + " retData value is null !!!");
                return -101;
            }

            if (retData[0].equals("SUCCESS") == false) {
                if (retData.length >= 2) {
                    Log.w(TAG, "[Parsing_LightSwitch] retData[0] No Success #1 (" + Integer.parseInt(retData[1]) + ")");
                    return Integer.parseInt(retData[1]);
                } else {
                    Log.w(TAG, "[Parsing_LightSwitch] retData[0] No Success #2 (" + retData[0] + ")");
                    return -101;
                }
            }

            KNX_DataClasses.LightSwithcClass LightSwitch = new KNX_DataClasses.LightSwithcClass();

            int i = 0;
            {
                LightSwitch.Info.Install = Boolean.parseBoolean(retData[++i]);
                if (LightSwitch.Info.Version.setData(retData, ++i) == false) {
                    return -2;
                }

                // version occupies fields 2..9
                index = 9;
                LightSwitch.Info.LightCount = Byte.parseByte(retData[++index]);
                // The light count is passed to setLightSwitch before the loop below indexes
                // Data.LightSwitch with that count.
                if(emType == KnxAPI.EM_TYPE.LIGHT_SWITCH)
                    LightSwitch.Data.setLightSwitch(LightSwitch.Info.LightCount);

                LightSwitch.Info.LightType_1 = Byte.parseByte(retData[++index]);
                LightSwitch.Info.LightType_2 = Byte.parseByte(retData[++index]);
                LightSwitch.Info.LightType_3 = Byte.parseByte(retData[++index]);
                LightSwitch.Info.LightType_4 = Byte.parseByte(retData[++index]);

                LightSwitch.Data.CommFault = Boolean.parseBoolean(retData[++index]);

                // Only the LIGHT_SWITCH type reads per-light blocks or stores a result. Other
                // types parse the header and return 0 without touching data.
                if (emType == KnxAPI.EM_TYPE.LIGHT_SWITCH) {
                    for (i = 0; i < LightSwitch.Info.LightCount; i++) {
                        LightSwitch.Data.LightSwitch[i].Info.Install = Boolean.parseBoolean(retData[++index]);
                        LightSwitch.Data.LightSwitch[i].Info.Support.OnOff = Boolean.parseBoolean(retData[++index]);

                        LightSwitch.Data.LightSwitch[i].Data.CommFault = Boolean.parseBoolean(retData[++index]);
                        LightSwitch.Data.LightSwitch[i].Data.OnOff = Boolean.parseBoolean(retData[++index]);
                    }
                }

            }

            if(emType == KnxAPI.EM_TYPE.LIGHT_SWITCH)
                data.Light_Switch[lightIndex] = LightSwitch;

            return 0;

        } catch (RuntimeException e) {
            LogUtil.errorLogInfo("", TAG,  e);
            return -100000;
        } catch (Exception e) {
            Log.e(TAG, "[Parsing_LightSwitch] Exception Error (index:" + index + ")");
            LogUtil.errorLogInfo("", TAG,  e);
            return -100000;
        }
    }

    /**
     * Sends one command for every light, with true encoded as 1 and false as 0. The reply status
     * is returned unchanged.
     */
    public
    int AllLightOnOff(boolean bOnOff)
    {
        byte hLightOnOff = 0;
        if(bOnOff == true) {
            hLightOnOff = 1;
        } else {
            hLightOnOff = 0;
        }
        return SendNReadCMD_int("SINKCTRL", "AllLightOnOff", hLightOnOff, 0, 0, 0, 0);
    }

    /**
     * Checks the meter and light index against fixed limits and cached counts, checks dimming and
     * color against 0..10, then sends (meter, light, on/off, dimming, color). For example, with
     * meter 0 having 2 lights, SetLight(0, 1, true, 5, 3) sends 0, 1, 1, 5, 3, and a light index
     * of 2 returns -300.
     */
    public
    int SetLight(byte  hEmIndex, byte  hLightIndex, boolean bOnOff, byte hDimming, byte hColor)
    {
        {
            int ret = IndexRangeCheck(hEmIndex, hLightIndex, (byte) -1);
            if (ret < 0) {
                Log.w(TAG, "[SetLight] IndexRangeCheck Error (ret:" + ret + ")");
                return ret;
            }
        }

        // Dimming is checked before color, so when both are out of range the log names dimming.
        if(checkDimNColorRange(hDimming) == false) {
            Log.w(TAG, "[SetLight] Param : Dimming Out Of Range !!! (Dimming:" + hDimming + ")");
            return -300;
        }

        if(checkDimNColorRange(hColor) == false) {
            Log.w(TAG, "[SetLight] Param : Color Out Of Range !!! (Color:" + hColor + ")");
            return -300;
        }

        byte hLightOnOff = 0;
        if(bOnOff == true) {
            hLightOnOff = 1;
        } else {
            hLightOnOff = 0;
        }

        return SendNReadCMD_int("SINKCTRL", "SetLight", hEmIndex, hLightIndex, hLightOnOff, hDimming, hColor);
    }

    /**
     * No index check is made here. hEmIndex and hLightIndex go out as given, followed by 1 for on
     * or 0 for off.
     */
    public
    int SetLightOnOff(byte  hEmIndex, byte  hLightIndex, boolean bOnOff)
    {
        byte hLightOnOff = 0;
        if(bOnOff == true) {
            hLightOnOff = 1;
        } else {
            hLightOnOff = 0;
        }

        return SendNReadCMD_int("SINKCTRL", "SetLightOnOff", hEmIndex, hLightIndex, hLightOnOff, 0, 0);
    }

    /**
     * Sends the switch number, light number and 1 or 0 without checking any index.
     */
    public
    int SetLightSwitchOnOff(byte hSwIndex, byte hLightIndex, boolean bOnOff)
    {
        byte hLightOnOff = 0;
        if(bOnOff == true) {
            hLightOnOff = 1;
        } else {
            hLightOnOff = 0;
        }

        return SendNReadCMD_int("SINKCTRL", "SetLightSwitchOnOff", hSwIndex, hLightIndex, hLightOnOff, 0, 0);
    }

    /**
     * The living-room form has no meter index, so the light index and on/off value take the first
     * two command slots.
     */
    public
    int SetLivingLightOnOff(byte hLightIndex, boolean bOnOff)
    {
        byte hLightOnOff = 0;
        if(bOnOff == true) {
            hLightOnOff = 1;
        } else {
            hLightOnOff = 0;
        }

        return SendNReadCMD_int("SINKCTRL", "SetLivingLightOnOff", hLightIndex, hLightOnOff, 0, 0, 0);
    }

    /**
     * Only the light index and dimming are checked, and no installation counts are loaded. The
     * light index and dimming take the first two command slots.
     */
    public
    int SetLightDimming(byte hLightIndex, byte hDimming)
    {
        // LightIndexRangeCheck also accepts -1, so -1 is sent as the light index.
        if (LightIndexRangeCheck(hLightIndex) == false) {
            Log.w(TAG, "[SetLightDimming] LightIndexRangeCheck Error");
            return -300;
        }

        if(checkDimNColorRange(hDimming) == false) {
            Log.w(TAG, "[SetLightDimming] Param : Dimming Out Of Range !!! (Dimming:" + hDimming + ")");
            return -300;
        }

        return SendNReadCMD_int("SINKCTRL", "SetLightDimming", hLightIndex, hDimming, 0, 0, 0);
    }

    /**
     * Builds one packet setting every living-room light: the count, then all power values, then
     * all dimming values, then all color values. Power values must be 0..2, and dimming and color
     * 0..10. Each array given must hold exactly hLightCnt entries.
     */
    public
    int SetEntireLivlight(byte hLightCnt, byte[] ahPower, byte[] ahDim, byte[] ahColor)
    {
        // The count must be 0..MAX_LIGHT_COUNT. With 0 and all arrays null, the packet is just [0].
        if (hLightCnt < 0 || MAX_LIGHT_COUNT < hLightCnt) {
            Log.w(TAG, "[SetEntireLivlight] Param : hLightCnt Out Of Range !!! (hLightCnt:" + hLightCnt + ")");
            return -300;
        }
        // Element ranges are checked before the length, so an array with both faults reports the
        // bad element. The caller's array is only read, never written.
        if(ahPower != null) {
            for (int i = 0; i < ahPower.length; i++) {
                if (checkLightPowerRangge(ahPower[i]) == false) {
                    Log.w(TAG, "[SetEntireLivlight] Param : ahPower[" + i + "] Out Of Range !!! (ahPower:" + ahPower[i] + ")");
                    return -300;
                }
            }

            if(hLightCnt != ahPower.length) {
                Log.w(TAG, "[SetEntireLivlight] Param : Data length is wrong!!! hLightCnt [" + hLightCnt + "], ahPower.length [" + ahPower.length + "]");
                return -300;
            }

        } else {
            // A null array is replaced by hLightCnt zeros, so its section of the packet keeps its
            // length.
            ahPower = new byte[hLightCnt];
            for(int i = 0 ; i < hLightCnt ; i++)
                ahPower[i] = 0;
        }

        if(ahDim != null) {
            for (int i = 0; i < ahDim.length; i++) {
                if (checkDimNColorRange(ahDim[i]) == false) {
                    Log.w(TAG, "[SetEntireLivlight] Param : ahPower[" + i + "] Out Of Range !!! (ahDim:" + ahDim[i] + ")");
                    return -300;
                }
            }

            if(hLightCnt != ahDim.length) {
                Log.w(TAG, "[SetEntireLivlight] Param : Data length is wrong!!! hLightCnt [" + hLightCnt + "], ahDim.length [" + ahDim.length + "]");
                return -300;
            }
        } else {
            ahDim = new byte[hLightCnt];
            for(int i = 0 ; i < hLightCnt ; i++)
                ahDim[i] = 0;
        }

        if(ahColor != null) {
            for (int i = 0; i < ahColor.length; i++) {
                if (checkDimNColorRange(ahColor[i]) == false) {
                    Log.w(TAG, "[SetEntireLivlight] Param : ahColor[" + i + "] Out Of Range !!! (ahColor:" + ahColor[i] + ")");
                    return -300;
                }
            }

            if(hLightCnt != ahColor.length) {
                Log.w(TAG, "[SetEntireLivlight] Param : Data length is wrong!!! hLightCnt [" + hLightCnt + "], ahColor.length [" + ahColor.length + "]");
                return -300;
            }
        } else {
            ahColor = new byte[hLightCnt];
            for(int i = 0 ; i < hLightCnt ; i++)
                ahColor[i] = 0;
        }

        // Example: count 2 with power {1,0}, dimming {5,10} and color null gives 1 + 2 + 2 + 2 = 7
        // bytes: [2,1,0,5,10,0,0].
        byte aCtrlData[] = new byte[1 + ahPower.length + ahDim.length + ahColor.length];
        aCtrlData[0] = hLightCnt;
        System.arraycopy(ahPower, 0, aCtrlData, 1, ahPower.length);
        System.arraycopy(ahDim, 0, aCtrlData, (ahPower.length + 1), ahDim.length);
        System.arraycopy(ahColor, 0, aCtrlData, (ahPower.length + 1 + ahDim.length), ahColor.length);

        Log.i(TAG, "[SetEntireLivlight] aCtrlData " + Arrays.toString(aCtrlData));
        // This uses the byte-array form of SendNReadCMD_int instead of the five-slot form used
        // elsewhere.
        return SendNReadCMD_int("SINKCTRL", "SetEntireLivlight", aCtrlData);
    }

    /**
     * Checks the light index and dimming the same way SetLightDimming does, with the same log tag,
     * and forwards hEmIndex without checking it.
     */
    public
    int SetEMLightDimming(byte hEmIndex, byte hLightIndex, byte hDimming)
    {
        if (LightIndexRangeCheck(hLightIndex) == false) {
            Log.w(TAG, "[SetLightDimming] LightIndexRangeCheck Error");
            return -300;
        }

        if(checkDimNColorRange(hDimming) == false) {
            Log.w(TAG, "[SetLightDimming] Param : Dimming Out Of Range !!! (Dimming:" + hDimming + ")");
            return -300;
        }

        return SendNReadCMD_int("SINKCTRL", "SetEMLightDimming", hEmIndex, hLightIndex, hDimming, 0, 0);
    }

    /**
     * The light index is checked against the cached counts, and color must be 0..10, before
     * (meter, light, color) is sent.
     */
    public
    int SetLightColor(byte  hEmIndex, byte  hLightIndex, byte hColor)
    {
        {
            int ret = IndexRangeCheck(hEmIndex, hLightIndex, (byte) -1);
            if (ret < 0) {
                Log.w(TAG, "[SetLightColor] IndexRangeCheck Error (ret:" + ret + ")");
                return ret;
            }
        }

        if(checkDimNColorRange(hColor) == false) {
            Log.w(TAG, "[SetLightColor] Param : Color Out Of Range !!! (Color:" + hColor + ")");
            return -300;
        }

        return SendNReadCMD_int("SINKCTRL", "SetLightColor", hEmIndex, hLightIndex, hColor, 0, 0);
    }

    /**
     * Sends meter, concent and 1 or 0 with no index check. The range checks in SetConcentMode are
     * not applied here.
     */
    public
    int SetConcentOnOff(byte hEmIndex, byte hConcentIndex, boolean bOnOff)
    {
        byte hConcentOnOff = 0;
        if(bOnOff == true) {
            hConcentOnOff = 1;
        } else {
            hConcentOnOff = 0;
        }

        return SendNReadCMD_int("SINKCTRL", "SetConcentOnOff", hEmIndex, hConcentIndex, hConcentOnOff, 0, 0);
    }

    /**
     * The living-room form drops the meter index, so the concent index and on/off value fill the
     * first two slots.
     */
    public
    int SetLivingConcentOnOff(byte hConcentIndex, boolean bOnOff)
    {
        byte hConcentOnOff = 0;
        if(bOnOff == true) {
            hConcentOnOff = 1;
        } else {
            hConcentOnOff = 0;
        }

        return SendNReadCMD_int("SINKCTRL", "SetLivingConcentOnOff", hConcentIndex, hConcentOnOff, 0, 0, 0);
    }

    /**
     * Validates the meter and concent indices against fixed limits and cached counts. It then
     * sends 1 when bAlways is true and 0 otherwise.
     */
    public
    int SetConcentMode(byte hEmIndex, byte hConcentIndex, boolean bAlways)
    {
        {
            int ret = IndexRangeCheck(hEmIndex, (byte) -1, hConcentIndex);
            if (ret < 0) {
                Log.w(TAG, "[SetConcentMode] IndexRangeCheck Error (ret:" + ret + ")");
                return ret;
            }
        }

        byte hConcentMode = 0;
        if(bAlways == true) {
            hConcentMode = 1;
        } else {
            hConcentMode = 0;
        }

        return SendNReadCMD_int("SINKCTRL", "SetConcentMode", hEmIndex, hConcentIndex, hConcentMode, 0, 0);
    }

    /**
     * Sends the concent index and mode (1 for always, 0 otherwise) with no range check.
     */
    public
    int SetLivingConcentMode(byte hConcentIndex, boolean bAlways)
    {
        byte hConcentMode = 0;
        if(bAlways == true) {
            hConcentMode = 1;
        } else {
            hConcentMode = 0;
        }

        return SendNReadCMD_int("SINKCTRL", "SetLivingConcentMode", hConcentIndex, hConcentMode, 0, 0, 0);
    }

    /**
     * Only the indices are validated. The two trailing value slots are sent as 0.
     */
    public
    int SetConcentCutOff(byte hEmIndex, byte hConcentIndex)
    {
        {
            int ret = IndexRangeCheck(hEmIndex, (byte) -1, hConcentIndex);
            if (ret < 0) {
                Log.w(TAG, "[SetConcentCutOff] IndexRangeCheck Error (ret:" + ret + ")");
                return ret;
            }
        }

        return SendNReadCMD_int("SINKCTRL", "SetConcentCutOff", hEmIndex, hConcentIndex, 0, 0, 0);
    }

    /**
     * Parallel arrays indexed by bad-room meter number hold each meter's light and concent counts.
     * LightSwitch_LightCount is indexed by switch number.
     */
    private class EmCountDataClass {
        public byte    LivingRoom_Em_LightCount = 0;
        public byte    LivingRoom_Em_ConcentCount = 0;
        public byte    BadRoom_Em_Count = 0;
        public byte[]  BadRoom_Em_LightCount = null;
        public byte[]  BadRoom_Em_ConcentCount = null;
        public byte    LightSwitch_Count = 0;
        public byte[]  LightSwitch_LightCount = null;
    }

    /**
     * Reply fields are: [1] living lights, [2] living concents, [3] bad-room meter count N, then N
     * pairs of (lights, concents), then switch count M, then M light counts. For example,
     * "SUCCESS;3;2;2;4;1;2;2;1;3" gives living 3 lights and 2 concents, meter 0 with 4 lights and
     * 1 concent, meter 1 with 2 and 2, and one switch with 3 lights. Returns 0 and replaces
     * EmCountData only when the whole reply parses.
     */
    private
    int GetEnergyMeterCount()
    {
        String ret = SendNReadCMD_str("NOSINKCTRL", "GetEnergyMeterCount", 0, 0, 0, 0, 0);

        String retData[] = null;
        int index = 0;

        if (ret == null) {
            return -101;
        }


        retData = ret.split(";");
        if (retData == null) {
            return -101;

        } else {
            // Fewer than two fields cannot hold a status plus either a code or any count, so this
            // returns -102.
            if (retData.length < 2)
                return -102;
        }

        // The reply's error code is recorded in the inherited ErrorCode. Clearing the cache makes
        // the next EmCountData_Load query again.
        if (retData[0].equals("SUCCESS") == false) {
            ErrorCode.Set_Error_Code(Integer.parseInt(retData[1]));
            EmCountData = null;
            return -1;
        }

        try {
            EmCountDataClass Info = new EmCountDataClass();

            index = 0;
            Info.LivingRoom_Em_LightCount = Byte.parseByte(retData[++index]);
            Info.LivingRoom_Em_ConcentCount = Byte.parseByte(retData[++index]);


            byte BadRoom_Em_Count = Byte.parseByte(retData[++index]);

            // At least one bad-room meter is required. This early return leaves EmCountData as it
            // was.
            if (BadRoom_Em_Count <= 0) {
                Log.w(TAG, "[GetEnergyMeterCount] BadRoom_Em_Count Error ...(Count:" + BadRoom_Em_Count + ")");
                return -1;
            }

            Info.BadRoom_Em_Count = BadRoom_Em_Count;
            Info.BadRoom_Em_LightCount = new byte[BadRoom_Em_Count];
            Info.BadRoom_Em_ConcentCount = new byte[BadRoom_Em_Count];

            // Each meter contributes two consecutive fields, lights then concents. The pair for
            // meter k is therefore at fields 4+2k and 5+2k.
            for(byte i = 0 ; i < BadRoom_Em_Count ; i++) {
                Info.BadRoom_Em_LightCount[i] = Byte.parseByte(retData[++index]);
                Info.BadRoom_Em_ConcentCount[i] = Byte.parseByte(retData[++index]);
            }

            byte LightSwitch_Count = Byte.parseByte(retData[++index]);
            // A negative switch count is rejected. Zero is kept: an installation may have no
            // light switch, and the switch loops then read nothing.
            if (LightSwitch_Count < 0) {
                Log.w(TAG, "[GetEnergyMeterCount] Light_Switch_Count Error ...(Count:"+ LightSwitch_Count +")");
                return -1;
            }

            Info.LightSwitch_Count = LightSwitch_Count;
            Info.LightSwitch_LightCount = new byte[LightSwitch_Count];

            for(byte i = 0 ; i < LightSwitch_Count ; i++) {
                Info.LightSwitch_LightCount[i] = Byte.parseByte(retData[++index]);
            }

            // The new counts become visible only here, after every field parsed.
            EmCountData = Info;
            return 0;

        } catch (RuntimeException e) {
            LogUtil.errorLogInfo("", TAG,  e);
        } catch (Exception e) {
            Log.e(TAG, "[GetEnergyMeterCount] - [Exception Error] Parse (" + index + ")");
            LogUtil.errorLogInfo("", TAG,  e);
        }
        // Reached only from the catches above. The cache is cleared so the next load queries
        // again.
        EmCountData = null;
        return -100;
    }

    /**
     * Loads counts only when none are cached or the cached bad-room count is 0, so a successful
     * load is reused by later calls. The data arrays are created only while null, so their lengths
     * come from the counts at their first successful load.
     */
    private
    int EmCountData_Load()
    {
       // A failed query returns -101 without touching data. A successful one copies the bad-room
       // and switch counts into the public snapshot.
       if(EmCountData == null || EmCountData.BadRoom_Em_Count == 0) {
            int ret = GetEnergyMeterCount();
            if (ret < 0) {
                Log.w(TAG, "[IndexRangeCheck] - GetEnergyMeterCount Error#1 !!!(ret:" + ret + ")");
                return -101;
            } else {
                data.BadRoom_Em_Count = EmCountData.BadRoom_Em_Count;
                data.Light_Switch_Count = EmCountData.LightSwitch_Count;
            }
        }

        // This line is reached only with EmCountData non-null, because a null cache either loads
        // successfully above or returns -101.
        if(data.BadRoom_EnergyMeter == null) {
            data.BadRoom_EnergyMeter = new KNX_DataClasses.EnergyMeterClass[EmCountData.BadRoom_Em_Count];
        }

        if(data.Light_Switch == null) {
            data.Light_Switch = new KNX_DataClasses.LightSwithcClass[EmCountData.LightSwitch_Count];
        }

        return 0;
    }

    /**
     * Returns 0 or -300, or -101 if counts cannot be loaded. An index of -1 for light or concent
     * skips that check. Fixed limits are checked first, so obviously bad arguments fail without a
     * device query. Index 1 is then checked against living-room counts, and every other meter
     * index against bad-room counts.
     */
    private
    int IndexRangeCheck(byte hEmIndex, byte hLightIndex, byte hConcentIndex)
    {
        // The upper bound is inclusive, so 15 passes and 16 fails here.
        if(hEmIndex < 0 || hEmIndex > MAX_EM_COUNT) {
            Log.w(TAG, "[IndexRangeCheck] - Param : EmIndex - Default Check Error !!!(EmIndex:" + hEmIndex + ")");
            return -300;
        }

        if(hLightIndex != -1) {
            if (hLightIndex < 0 || hLightIndex >= MAX_LIGHT_COUNT) {
                Log.w(TAG, "[IndexRangeCheck] - Param : LightIndex - Default Check Error !!!(LightIndex:" + hLightIndex + ")");
                return -300;
            }
        }

        if(hConcentIndex != -1) {
            if (hConcentIndex < 0 || hConcentIndex >= MAX_CONCENT_COUNT) {
                Log.w(TAG, "[IndexRangeCheck] - Param : ConcentIndex - Default Check Error !!!(ConcentIndex:" + hConcentIndex + ")");
                return -300;
            }
        }

        // The installation-specific checks below need the cached counts, so they are loaded only
        // after the cheap checks pass.
        int ret = EmCountData_Load();
        if (ret < 0) {
            Log.w(TAG, "[IndexRangeCheck] EmCountData_Load Error (ret:" + ret + ")");
            return -101;
        }

        // For example, with a living-room light count of 3, light index 2 passes and 3 returns
        // -300. With a concent count of 0, any concent index other than -1 fails.
        if(hEmIndex == EM_INDEX_LIVING) {
            if(hLightIndex != -1) {
                if(hLightIndex >= EmCountData.LivingRoom_Em_LightCount) {
                    Log.w(TAG, "[IndexRangeCheck] - Param : LivingRoom LightIndex - Out Of Range !!!(LightIndex:"+ hLightIndex +", LightCount:"+ EmCountData.LivingRoom_Em_LightCount + ")");
                    return -300;
                }
            }

            if(hConcentIndex != -1) {
                if(hConcentIndex >= EmCountData.LivingRoom_Em_ConcentCount) {
                    Log.w(TAG, "[IndexRangeCheck] - Param : LivingRoom ConcentIndex - Out Of Range !!!(ConcentIndex:"+ hConcentIndex +", ConcentCount:"+ EmCountData.LivingRoom_Em_ConcentCount + ")");
                    return -300;
                }
            }
        } else {

            // Checking the meter index first keeps the per-meter array reads below inside bounds.
            // For example, with 2 bad-room meters, meter 2 returns -300 before
            // BadRoom_Em_LightCount[2] is read.
            if (hEmIndex >= EmCountData.BadRoom_Em_Count) {
                Log.w(TAG, "[IndexRangeCheck] - Param : EmIndex - Out Of Range !!!(EmIndex:" + hEmIndex + ", BadRoom_Em_Count:" + EmCountData.BadRoom_Em_Count + ")");
                return -300;
            }

            if (hLightIndex != -1) {
                if (hLightIndex >= EmCountData.BadRoom_Em_LightCount[hEmIndex]) {
                    Log.w(TAG, "[IndexRangeCheck] - Param : BadRoom LightIndex - Out Of Range !!!(LightIndex:" + hLightIndex + ", LightCount:" + EmCountData.BadRoom_Em_LightCount[hEmIndex] + ")");
                    return -300;
                }
            }

            if (hConcentIndex != -1) {
                if (hConcentIndex >= EmCountData.BadRoom_Em_ConcentCount[hEmIndex]) {
                    Log.w(TAG, "[IndexRangeCheck] - Param : BadRoom ConcentIndex - Out Of Range !!!(ConcentIndex:"+ hConcentIndex +", ConcentCount:"+ EmCountData.BadRoom_Em_ConcentCount[hEmIndex] + ")");
                    return -300;
                }
            }
        }

        return 0;
    }

    /**
     * Checks only the fixed 0..3 bound, with -1 passing. No installation counts are consulted.
     */
    private
    boolean LightIndexRangeCheck(byte hLightIndex)
    {
        if(hLightIndex != -1) {
            if (hLightIndex < 0 || hLightIndex >= MAX_LIGHT_COUNT) {
                Log.w(TAG, "[IndexRangeCheck] - Param : LightIndex - Default Check Error !!!(LightIndex:" + hLightIndex + ")");
                return false;
            }
        }
        return true;
    }

    /**
     * Writes a debug line under TAG when DEBUG_LOG_ON is set. A null message is skipped.
     */
    private
    void DebugLogOutput(String str)
    {
        if(DEBUG_LOG_ON == true) {
            if (str != null) {
                if (TAG == null) {
                    Log.d("", str);
                } else {
                    Log.d(TAG, str);
                }
            }
        }
    }

    /**
     * Shared range rule for dimming and color values: 0 through 10 inclusive.
     */
    private
    boolean checkDimNColorRange(byte value)
    {
        if (value >= 0 && value <= 10) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Accepts 0, 1 or 2. The non-short-circuit & evaluates both comparisons, which gives the same
     * result as &&.
     */
    private
    boolean checkLightPowerRangge(byte value)
    {
        return ( (value >= 0) & (value <= 2));
    }

}
