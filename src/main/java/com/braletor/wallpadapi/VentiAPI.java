package com.braletor.wallpadapi;

import android.util.Log;

import com.braletor.commons.APIErrorCode;
import com.braletor.commons.DataClasses;
import com.braletor.wallpaddevservice.DevCtrCMD;
import com.util.LogUtil;

/**
 * Wraps the ventilation device. Refresh fills data, and the Set methods send single commands whose
 * int result is returned unchanged.
 */
public class VentiAPI extends WallPadDevAPI {

    /*
        [Implement API]
            Refresh()                   : Venti Device Information Refresh  // field
            SetOnOff( bool )            : Venti OnOff
            SetWind( byte )             : Set Wind level
            SetTimer( int )             : Set timer
            SetReservationOnOff( bool ) : Set Reservation onoff
            SetReservationSchedule      : Set Reservation-->Schedule
            GetReservationSchedule      : Get Reservation-->Schedule
            SetHeater( bool )           : Set Heater OnOff
            SetByPass( bool )           : Set ByPass On Off
            SetFilterReset()            : Set Filter Reset
            SetAutoDriving( bool )      : Set Auto Driving Mode
            SetInnerCycle( bool )       : Set Inner Cycle Mode
            SetOutAirClean( bool )      : Set Out Air Clean Mode
            SetAirCleanAuto( bool )     : Set Air Clean Auto Mode
            SetSleepMode( bool )        : Set Sleep mode
     */

    //--------------------------------------------//
    // Venti Internal Data Field
    //--------------------------------------------//
    public DataClasses.Venti data;

    /**
     * These alias DataClasses.Venti.WIND. They are public and not final, so reassigning HI or
     * BYPASS moves the upper bound that SetReservationSchedule checks against.
     */
    public static class WIND{
        public static byte LOW = DataClasses.Venti.WIND.LOW;
        public static byte MID = DataClasses.Venti.WIND.MID;
        public static byte HI  = DataClasses.Venti.WIND.HI;
        public static byte AUTO= DataClasses.Venti.WIND.AUTO;
        public static byte BYPASS=DataClasses.Venti.WIND.BYPASS;
    }

    //--------------------------------------------//
    // Constructor
    //--------------------------------------------//
    public VentiAPI(DevCtrCMD devctrCMD ){
        DebugLogOutput("VentiAPI create " + devctrCMD);
        ErrorCode = new APIErrorCode();
        this.DevctrCMD = devctrCMD;
        this.TitleStr = "VENTILATION";
        data = new DataClasses.Venti();
    }

    //--------------------------------------------//
    // Implemented Function
    //--------------------------------------------//

    /** [ Refresh ]
     * Venti Devices's Information Refresh
     * @param isSinkCtrl -> true sends the command as SINKCTRL, false as NOSINKCTRL
     * @return int type status code
     * @return if SUCCESS is return 0, else return minus value error code
     */
    public int Refresh( boolean isSinkCtrl ){
        String retstr;
        String [] retSplit;
        String SinkCtrl = "NOSINKCTRL";

        if( isSinkCtrl ){
            SinkCtrl = "SINKCTRL";
        }

        retstr = SendNReadCMD_str( SinkCtrl, "Refresh", 0,0,0,0,0);

        if( retstr == null ){
            return -101;
        }

        retSplit = retstr.split(";");

        if( retSplit == null ) {
            return -101;
        }

        // The reply has 18 fields: the status, then 17 values in exactly the order assigned below.
        if( retSplit.length != 18 ) {
            return -102;
        }

        if( retSplit[0].equals( "SUCCESS" ) ) {
            int i = 1;
            try {
                //parsing
                data.OnOff = Boolean.parseBoolean(retSplit[i++]);
                data.Reservation = Boolean.parseBoolean(retSplit[i++]);
                data.Wind = Byte.parseByte(retSplit[i++]);
                data.Timer = Integer.parseInt(retSplit[i++]);
                // Fault, Support and Support2 are each rebuilt from a single byte field.
                data.Fault = new DataClasses.Venti.FAULT(Byte.parseByte(retSplit[i++]));
                data.Support = new DataClasses.Venti.SUPPORT(Byte.parseByte(retSplit[i++]));
                data.Support2 = new DataClasses.Venti.SUPPORT2(Byte.parseByte(retSplit[i++]));
                data.HeaterStatus = Byte.parseByte(retSplit[i++]);
                // Byte.parseByte accepts only -128..127, so a larger value here makes Refresh
                // return -100.
                data.HeaterTimeRemaining = Byte.parseByte(retSplit[i++]);
                data.ByPass = Boolean.parseBoolean(retSplit[i++]);
                data.AutoDriving = Boolean.parseBoolean(retSplit[i++]);
                data.BathRoom = Boolean.parseBoolean(retSplit[i++]);
                data.InnerCycle = Boolean.parseBoolean(retSplit[i++]);
                data.OutAirClean = Boolean.parseBoolean(retSplit[i++]);
                data.AirCleanAuto = Boolean.parseBoolean(retSplit[i++]);
                data.HDCAutoAirClean = Boolean.parseBoolean(retSplit[i++]);
                // The last field is read without incrementing, so i ends at 17.
                data.Sleep = Byte.parseByte(retSplit[i]);
            } catch (RuntimeException e) {
                LogUtil.errorLogInfo( "","VentiAPI", e );
                return -100;
            } catch( Exception e ){
                Log.e("VentiAPI", "[Refresh] - [Exception Error] Parse ("+i+")");
                LogUtil.errorLogInfo( "","VentiAPI", e );
                return -100;
            }
        }else{
            ErrorCode.Set_Error_Code( Integer.parseInt( retSplit[1] ) );
            return -1;
        }
        return 0;
    }

    /** [ Venti OnOff ]
     * Venti power, onoff
     * @param onoff
     *     - true: on
     *     - false: off
     * @return int type status code
     * @return if SUCCESS is return 0, else return minus value error code
     */
    public int SetOnOff( boolean onoff){
        // The boolean travels as 1 or 0 in the first numeric argument. The other Set methods below
        // follow the same convention.
        return SendNReadCMD_int("SINKCTRL", "SetOnOff", onoff?1:0,0,0,0,0);
    }


    /** [ Venti Wind Change ]
     * @param wind - one of the WIND values
     * @return int type status code
     * @return if SUCCESS is return 0, else return minus value error code
     *         -300 if wind is out of range
     */
    public int SetWind( byte wind ){
        // An out-of-range level is rejected before anything is sent to the device.
        if( !DataClasses.Venti.WIND.CheckRange( wind ) ){
            Log.w( "VentiAPI", "[SetWind] Param : ChangeWind  Out Of Range !!!" + String.format("0x%02X", wind) );
            return -300;
        }
        return SendNReadCMD_int( "SINKCTRL", "SetWind", wind,0,0,0,0);
    }


    /** Venti Timer
     *
     * @param timer_val       - timer value, sent as a byte
     * @return int type status code
     * @return if SUCCESS is return 0, else return minus value error code
     */
    public int SetTimer( int timer_val ){
        // The value is narrowed to a byte, so only the low 8 bits are sent. For example, 300 goes
        // out as 44 and 200 as -56.
        return SendNReadCMD_int("SINKCTRL", "SetTimer", (byte)timer_val, 0,0,0,0);
    }

    /** Venti Reservation
     *
     * @param resv - to enable, you set 'true',  to disable you set 'false'
     * @return int type status code
     * @return if SUCCESS is return 0, else return minus value error code
     */
    public int SetReservationOnOff( boolean resv ){
        return SendNReadCMD_int("SINKCTRL", "SetReservationOnOff", resv?1:0, 0,0,0,0);
    }

    /** Venti Reservation-->Schedule
     *
     * @param schedule_byte                 - byte array, size 24
     * @return int type status code
     * @return if SUCCESS is return 0, else return minus value error code
     */
    public int SetReservationSchedule( byte [] schedule_byte ) {

        // The local codes are -1 for null, -2 for a length other than 24, and -3 for a slot above
        // the limit. None of these cases sends anything.
        if( schedule_byte == null ){
            return -1;
        }else if( schedule_byte.length != 24 ){
            return -2;
        }else{

            // The limit depends on data.Support2 from the most recent successful Refresh. With
            // WindowVenti set, BYPASS is also allowed.
            byte maxVal = WIND.HI;

            if( data.Support2.WindowVenti ){
                maxVal = WIND.BYPASS;
            }

            for( int i=0; i< schedule_byte.length; i++ ){
                // The bytes are signed and only the upper bound is checked, so negative entries
                // are not rejected here.
                if( schedule_byte[i] > maxVal ){
                    return -3;
                }
            }
        }

        // This overload sends the whole 24-byte array as the payload.
        return SendNReadCMD_int("SINKCTRL", "SetReservationSchedule", schedule_byte);
    }

    /** Get Reservation-->Schedule
     *
     * @return byte array
     */
    public byte [] GetReservationSchedule(){
        byte [] retval = null;
        String retstr;
        String [] retSplit;

        // This is always sent as NOSINKCTRL.
        retstr = SendNReadCMD_str( "NOSINKCTRL", "GetReservationSchedule", 0,0,0,0,0);

        if( retstr == null ){
            return null;
        }

        Log.d("WALLPADAPI", "GetReservationSchedule cmd ret : " + retstr);

        retSplit = retstr.split(";");

        if( retSplit == null ) {
            return null;
        }

        // The reply has 25 fields: the status followed by one value per schedule slot.
        if( retSplit.length != 25 ) {
            return null;
        }

        if( retSplit[0].equals( "SUCCESS" ) ) {
            //parsing
            int i = 1 ;
            try {
                retval = new byte[24];
                // i is reset to 0 here. The i+1 offset skips the status field, so slot 0 comes
                // from field 1.
                for( i=0; i< 24; i++ ){
                    retval[i] = Byte.parseByte(retSplit[i+1]);
                }
            } catch (RuntimeException e) {
                LogUtil.errorLogInfo( "","VentiAPI", e );
                return null;
            } catch( Exception e ){
                Log.e("VentiAPI", "[Refresh] - [Exception Error] Parse ("+i+")");
                LogUtil.errorLogInfo( "","VentiAPI", e );
                return null;
            }

        }else{
            // The device error code goes into ErrorCode. A parse failure there is not caught by
            // the handlers above.
            ErrorCode.Set_Error_Code( Integer.parseInt( retSplit[1] ) );
            return null;
        }
        return retval;
    }


    /** [ Heater ]
     * Heater
     * @param heater_onoff - to enable, you set 'true',  to disable you set 'false'
     * @return int type status code
     * @return if SUCCESS is return 0, else return minus value error code
     */
    public int SetHeater( boolean heater_onoff ){
        return SendNReadCMD_int("SINKCTRL", "SetHeater", heater_onoff?1:0, 0,0,0,0);
    }

    /** ByPass
     *
     * @param bypass_onoff - to enable, you set 'true',  to disable you set 'false'
     * @return int type status code
     * @return if SUCCESS is return 0, else return minus value error code
     */
    public int SetByPass( boolean bypass_onoff ){
        return SendNReadCMD_int("SINKCTRL", "SetByPass", bypass_onoff?1:0, 0,0,0,0);
    }

    /** Set Filter Reset
     *
     * @return int type status code
     * @return if SUCCESS is return 0, else return minus value error code
     */
    public int SetFilterReset(){
        return SendNReadCMD_int("SINKCTRL", "SetFilterReset", 0, 0,0,0,0);
    }

    /** Auto Driving onoff
     *
     * @param onoff - to enable, you set 'true',  to disable you set 'false'
     * @return int type status code
     * @return if SUCCESS is return 0, else return minus value error code
     */
    public int SetAutoDriving( boolean onoff ){
        return SendNReadCMD_int("SINKCTRL", "SetAutoDriving", onoff?1:0,0,0,0,0);
    }

    /** Inner Cycle onoff
     *
     * @param onoff - to enable, you set 'true',  to disable you set 'false'
     * @return int type status code
     * @return if SUCCESS is return 0, else return minus value error code
     */
    public int SetInnerCycle( boolean onoff ){
        return SendNReadCMD_int("SINKCTRL", "SetInnerCycle", onoff?1:0,0,0,0,0);
    }

    /** Outair Clean onoff
     *
     * @param onoff - to enable, you set 'true',  to disable you set 'false'
     * @return int type status code
     * @return if SUCCESS is return 0, else return minus value error code
     */
    public int SetOutAirClean( boolean onoff ){
        return SendNReadCMD_int("SINKCTRL", "SetOutAirClean", onoff?1:0,0,0,0,0);
    }

    /** Auto Clean onoff
     *
     * @param onoff - to enable, you set 'true',  to disable you set 'false'
     * @return int type status code
     * @return if SUCCESS is return 0, else return minus value error code
     */
    public int SetAirCleanAuto( boolean onoff ){
        return SendNReadCMD_int("SINKCTRL", "SetAirCleanAuto", onoff?1:0,0,0,0,0);
    }

    /** Sleep mode onoff
     *
     * @param onoff - to enable, you set 'true',  to disable you set 'false'
     * @return int type status code
     * @return if SUCCESS is return 0, else return minus value error code
     */
    public int SetSleepMode( boolean onoff ){
        return SendNReadCMD_int("SINKCTRL", "SetSleepMode", onoff?1:0,0,0,0,0);
    }

    //--------------------------------------------//
    // Log & Trace
    //--------------------------------------------//
    private final String TAG = "VentiAPI";
    /**
     * This is a constant flag, so the constructor's creation log is always written.
     */
    private final boolean DEBUG_LOG_ON = true;
    private void DebugLogOutput(String msg ) {
        if( DEBUG_LOG_ON ) {
            Log.d(TAG, msg);
        }
    }
}
