/*
 * Wraps cooktop control for a wall pad: commands go out as named strings through the inherited
 * SendNReadCMD_str and SendNReadCMD_int, and semicolon-separated replies are parsed into the
 * shared Data holder. The constructor calls getDeviceCnt to size Data.Device from the device list,
 * and Refresh tries that again while the count is still zero before asking for status. Each
 * Refresh reply goes through ProcResult, which replaces the matching Data.Device entry. The
 * circuit-close commands check device and circuit indexes against that cached data, so they return
 * -1 until a device count has been loaded.
 */
package com.braletor.wallpadapi;

import android.util.Log;

import com.braletor.commons.DataClasses.CooktopCtrl;
import com.braletor.wallpaddevservice.DevCtrCMD;
import com.util.LogUtil;

public class CooktopAPI extends WallPadDevAPI {
    /**
     * Shared state filled by getDeviceCnt and updated per device by ProcResult; every index check
     * reads it.
     */
    public Data data;
    private final String TAG = "CooktopAPI";
    private final boolean DEBUG_LOG_ON = true;
    int MAX_DEVICE_CNT = 8;
    int MAX_CIRCUIT_CNT = 15;

    /**
     * DeviceCnt stays 0 and Device stays null until a getDeviceCnt call succeeds with a positive
     * count.
     */
    public static class Data {
        public byte DeviceCnt = 0;
        public CooktopCtrl[] Device = null;
        public Data(){
            DeviceCnt = 0;
            Device = null;
        }
    }

    private void DebugLogOutput(String logtxt){
        if( DEBUG_LOG_ON )
            Log.d(TAG, logtxt);
    }

    /**
     * The result of the first getDeviceCnt is ignored; if it fails, the count stays 0 and Refresh
     * tries again.
     */
    public CooktopAPI(DevCtrCMD cmd){
        DebugLogOutput("CooktopAPI create " + cmd);
        DevctrCMD = cmd;
        super.TitleStr = "COOKTOPCTRL";
        data = new Data();

        getDeviceCnt();
    }
    /**
     * Returns -110 when the count still can't be loaded, -300 for a bad index, otherwise
     * ProcResult's value; isThreadCmd picks SINKCTRL over NOSINKCTRL as the command name.
     */
    public int Refresh(byte Index, boolean isThreadCmd){
        if( data.DeviceCnt <= 0){
            if( getDeviceCnt() < 0 ) {
                Log.w(TAG, "[Refresh] data.DeviceCnt is '0' - Not Yet !!!");
                return -110;
            }
        }

        // Index is a byte, so -1 is the only negative value let through; with DeviceCnt 3, the
        // indexes 0, 1, 2 and -1 pass.
        if( Index != -1 && (Index < 0 || Index >= data.DeviceCnt) ){
            Log.w(TAG, "[Refresh] Param - Index Out Of Range !!! (Index:" + String.format("0x%02X", Index) + ")");
            return -300;
        }

        String cmdName= isThreadCmd ? "SINKCTRL" : "NOSINKCTRL";
        // Index -1 refreshes every device, stopping at the first failure
        if( Index==-1 ){
            int i;
            for(i = 0; i < data.DeviceCnt; i++){
                    if( ProcResult(SendNReadCMD_str(cmdName, "Refresh", i, 0, 0, 0, 0)) < 0)
                        break;
            }
            // -1 comes back when the loop stopped on a failed device.
            return i < data.DeviceCnt ? -1 : 0;
        }
        else
            return ProcResult(SendNReadCMD_str(cmdName, "Refresh", Index, 0, 0, 0, 0));
    }

    /**
     * Parses
     * SUCCESS;id;installed;vendor;circuitCount;fwYear;fwMonth;fwDay;fwNo;protoMain;protoSub;... or
     * FAIL;code. Returns 0 on success, the code from a FAIL reply, and -1 for any other prefix or
     * any parse or indexing exception, including a null reply or a device ID outside Data.Device.
     */
    private int ProcResult(String readbuff){
        DebugLogOutput("ProcResult : " + readbuff);
        try {
            String[] split = readbuff.split(";");
            if (split == null)
                return -101;
            else if (split[0].equals("FAIL"))
                return Integer.parseInt(split[1]);
            else if (split[0].equals("SUCCESS")) {
                byte DeviceID = Byte.parseByte(split[1]);
                boolean bInstall = Boolean.parseBoolean(split[2]);
                byte vendor = Byte.parseByte(split[3]);
                byte circuitCNT = Byte.parseByte(split[4]);
                // A new object replaces the stored entry even when the device is not installed, so
                // earlier info for that ID is dropped.
                CooktopCtrl Ctrl = new CooktopCtrl(circuitCNT);
                if( bInstall ) {
                    Ctrl.info.bInstall = bInstall;
                    Ctrl.info.hVendor = vendor;
                    Ctrl.info.hCircuitCnt = circuitCNT;
                    Ctrl.info.hFWVer_Year = Byte.parseByte(split[5]);
                    Ctrl.info.hFWVer_Month = Byte.parseByte(split[6]);
                    Ctrl.info.hFWVer_Day = Byte.parseByte(split[7]);
                    Ctrl.info.hFWVer_No = Byte.parseByte(split[8]);
                    Ctrl.info.hProtocolVer_Main = Byte.parseByte(split[9]);
                    Ctrl.info.hProtocolVer_Sub = Byte.parseByte(split[10]);
                    // Circuit records start after circuitCNT further fields that follow field 10,
                    // four fields each; with circuitCNT 2, reading starts at field 13 and covers
                    // fields 13 to 20.
                    int Str_Position = 11+circuitCNT;
                    if (Ctrl.info.hCircuitCnt > 0) {
                        for (int i = 0; i < Ctrl.info.hCircuitCnt; i++) {
                            Ctrl.circuit[i].hID = Byte.parseByte(split[Str_Position++]);
                            Ctrl.circuit[i].hType = Byte.parseByte(split[Str_Position++]);
                            Ctrl.circuit[i].hStatus = Byte.parseByte(split[Str_Position++]);
                            Ctrl.circuit[i].hErrorStatus = Byte.parseByte(split[Str_Position++]);
                        }
                    }
                }else
                    Ctrl.info.bInstall = false;

                // The slot comes from the ID in the reply, not from the index Refresh asked for.
                data.Device[DeviceID] = Ctrl;
            }
            else
                return -1;
        }catch(RuntimeException e) {
            LogUtil.errorLogInfo("",TAG, e);
            return -1;
        }catch(Exception e){
            Log.e(TAG, "[Exception Error] ProcResult");
            LogUtil.errorLogInfo("",TAG, e);
            return -1;
        }
        return 0;
    }

    /**
     * Asks the device service for the device list and rebuilds Data from it. Returns 0 on success,
     * -101 for a null reply, -100 on a parse error, and -1 for a zero or negative count or for a
     * non-SUCCESS reply, whose code is handed to ErrorCode.
     */
    private int getDeviceCnt(){
        String readbuff = SendNReadCMD_str("NOSINKCTRL", "getDeviceCnt", 0, 0, 0, 0, 0);
        int current = 0;
        if (readbuff == null)
            return -101;

        String[] split = readbuff.split(";");
        if (split == null)
            return -101;
        if (split[0].equals("SUCCESS")) {
            try {
                byte devicecnt = Byte.parseByte(split[1]);
                // Field 2 is parsed only to check that it is a byte; the ID and circuit-count
                // pairs begin at field 3, so a count of 2 reads fields 3 to 6.
                current = 3;
                Byte.parseByte(split[2]);
                byte devID[] = new byte[devicecnt];
                byte circuitCT[] = new byte[devicecnt];

                // each device is followed by its ID and circuit count
                if (devicecnt > 0) {
                    for (int i = 0; i < devicecnt; i++) {
                        devID[i] = Byte.parseByte(split[current++]);
                        circuitCT[i] = Byte.parseByte(split[current++]);
                    }
                }

                // Data is replaced only for a positive count, so a zero count keeps any devices
                // loaded earlier.
                if (devicecnt > 0) {
                    data.DeviceCnt = devicecnt;
                    data.Device = new CooktopCtrl[devicecnt];

                    if(devicecnt > 0 ){
                        if( data.Device != null ) {
                            for (int i = 0; i < devicecnt; i++) {
                                if( data.Device[i] == null )
                                    data.Device[i] = new CooktopCtrl();
                                // Every circuit of device i is passed devID[i] through
                                // setCircuitID.
                                data.Device[i].setCircuitCnt(circuitCT[i]);
                                for (int j = 0; j < circuitCT[i]; j++)
                                    data.Device[i].circuit[j].setCircuitID(devID[i]);
                            }
                        }else{
                            Log.w(TAG, "[getDeviceCnt] data.Device is null!!");
                        }
                    }
                    return 0;
                } else{
                    return -1;
                }
            }catch(RuntimeException e) {
                LogUtil.errorLogInfo("",TAG, e);
                return -100;
            }catch(Exception e){
                Log.e(TAG, "[getDeviceCnt] - [Exception Error] Parse (" + current + ")");
                LogUtil.errorLogInfo("",TAG, e);
                return -100;
            }
        } else {
            // Integer.parseInt here is outside the try, so a non-numeric code throws to the
            // caller, as does a reply with no second field.
            ErrorCode.Set_Error_Code(Integer.parseInt(split[1]));
        }
        return -1;
    }

    /**
     * Returns -1 before a count is loaded, -2 for a bad device index, -3 for a bad circuit index,
     * else the service's integer reply. Unlike Refresh, it does not call getDeviceCnt again.
     */
    public int setUnitCircuitClose(byte Index, byte circuitIndex) {
        Log.w(TAG, "[setUnitCircuitClose] DeviceID is "+ Index + ", cir ID" + circuitIndex);

        if( data.DeviceCnt <= 0){
            Log.w(TAG, "[setUnitCircuitClose] DeviceCnt is '0'  Not Yet !!!");
            return -1;
        }

        if(!checkDeviceIndexRange(Index)) {
            Log.w(TAG, "[setUnitCircuitClose] Param - Index  : Out Of Range (Index:" + Index + ")");
            return -2;
        }

        if(!checkCircuitIndexRange(Index, circuitIndex)) {
            Log.w(TAG, "[setUnitCircuitClose] Param - circuitIndex  : Out Of Range (circuitIndex:" + circuitIndex + ")");
            return -3;
        }
        return SendNReadCMD_int("SINKCTRL", "setUnitCircuitClose", Index, circuitIndex, 0, 0, 0);
    }
    /**
     * Runs the same count and device checks as setUnitCircuitClose but has no circuit index, and
     * sends 0 in that argument.
     */
    public int setEntireCircuitClose(byte Index) {
        if( data.DeviceCnt <= 0){
            Log.w(TAG, "[setEntireCircuitClose] DeviceCnt is '0'  Not Yet !!!");
            return -1;
        }

        if(!checkDeviceIndexRange(Index)) {
            Log.w(TAG, "[setEntireCircuitClose] Param - Index  : Out Of Range (Index:" + Index + ")");
            return -2;
        }
        return SendNReadCMD_int("SINKCTRL", "setEntireCircuitClose", Index, 0, 0, 0, 0);
    }

    /**
     * Accepts 0 to DeviceCnt-1; unlike the check in Refresh, -1 is rejected.
     */
    private boolean checkDeviceIndexRange(byte Index) {
        try {
            if (Index < 0 || Index >= data.DeviceCnt) {
                return false;
            }
        }catch (RuntimeException e) {
            LogUtil.errorLogInfo("",TAG, e);
            return false;
        }catch (Exception e) {
            Log.e(TAG, "[Exception Error] checkDeviceIndexRange");
            LogUtil.errorLogInfo("",TAG, e);
            return false;
        }
        return true;
    }

    /**
     * Its only caller runs checkDeviceIndexRange first, so Data.Device[Index] lies within the
     * array; a SubIndex of -1 passes in both branches.
     */
    private boolean checkCircuitIndexRange(byte Index, byte SubIndex) {
        try {
            CooktopCtrl device = data.Device[Index];
            if(device == null )
            {
                // With no device data, only negative values other than -1 are rejected; otherwise
                // the index must also be below the device's circuit count.
                if(SubIndex != -1 && SubIndex < 0)
                    return false;
            }
            else if(SubIndex != -1 && (SubIndex < 0 || SubIndex >= device.info.hCircuitCnt))
                return false;

        }catch (RuntimeException e) {
            LogUtil.errorLogInfo("",TAG, e);
            return false;
        } catch (Exception e) {
            Log.e(TAG, "[Exception Error] checkSubDeviceIndexRange");
            LogUtil.errorLogInfo("",TAG, e);
            return false;
        }
        return true;
    }
}
