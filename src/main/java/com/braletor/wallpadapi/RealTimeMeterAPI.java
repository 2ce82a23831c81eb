/*
 * Wraps a wall-pad real-time meter device around the inherited command calls. Refresh sends a
 * "Refresh" command, splits the semicolon-separated reply and writes five meter readings into
 * data. SetErrorRelease sends one command and returns its integer status. The constructor fills
 * the inherited ErrorCode, DevctrCMD and TitleStr fields and creates data, which Refresh then
 * updates in place.
 */
package com.braletor.wallpadapi;

import android.util.Log;

import com.braletor.commons.APIErrorCode;
import com.braletor.commons.DataClasses;
import com.braletor.wallpaddevservice.DevCtrCMD;
import com.util.LogUtil;

public class RealTimeMeterAPI extends WallPadDevAPI {

    /*
        [Implement API]
            Refresh()               : RealTime Meter Device Information Refresh  // field
            SetErrorRelease()       : RealTime Meter Error Code Set to None
     */

    //--------------------------------------------//
    // RealTimeMetter Internal Data Field
    //--------------------------------------------//
    public DataClasses.RealTimeMeter data;

    //--------------------------------------------//
    // Constructor
    //--------------------------------------------//
    public RealTimeMeterAPI( DevCtrCMD devctrCMD ){
        // TAG and DEBUG_LOG_ON are field initializers, so they are already set when the
        // constructor body runs and this log call works.
        DebugLogOutput("RealTimeMeterAPI create " + devctrCMD);
        ErrorCode = new APIErrorCode();
        this.DevctrCMD = devctrCMD;
        this.TitleStr = "REALTIMEMETER";
        // Refresh overwrites this object's fields rather than replacing it, so callers holding a
        // reference see each update.
        data = new DataClasses.RealTimeMeter();
    }

    //--------------------------------------------//
    // Implemented Function
    //--------------------------------------------//

    /** [ Refresh ]
     * RealTimeMeter Devices's Information Refresh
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

        // Refresh takes no arguments, so all five numeric slots are zero.
        retstr = SendNReadCMD_str( SinkCtrl, "Refresh", 0,0,0,0,0);

        if( retstr == null ){
            return -101;
        }

        retSplit = retstr.split(";");

        if( retSplit == null ) {
            return -101;
        }

        // The reply has 16 fields: the status, then five meters with three values each (support
        // flag, accumulated, now), for example "SUCCESS;true;12.5;0.3;...".
        if( retSplit.length != 16 ) {
            return -102;
        }

        if( retSplit[0].equals( "SUCCESS" ) ) {
            int i = 1 ;
            try {
                //parsing
                data.Elec.Support   = Boolean.parseBoolean( retSplit[i++] );
                // A bad number makes Double.parseDouble throw, and the method returns -100 with
                // the earlier fields already overwritten, so data can be partly refreshed.
                data.Elec.Acc       = Double.parseDouble( retSplit[i++] );
                data.Elec.Now       = Double.parseDouble( retSplit[i++] );
                data.Water.Support  = Boolean.parseBoolean(retSplit[i++]);
                data.Water.Acc      = Double.parseDouble( retSplit[i++] );
                data.Water.Now      = Double.parseDouble( retSplit[i++] );
                data.HotWater.Support= Boolean.parseBoolean(retSplit[i++]);
                data.HotWater.Acc   = Double.parseDouble(retSplit[i++] );
                data.HotWater.Now   = Double.parseDouble(retSplit[i++] );
                data.Gas.Support    = Boolean.parseBoolean( retSplit[i++] );
                data.Gas.Acc        = Double.parseDouble( retSplit[i++] );
                data.Gas.Now        = Double.parseDouble( retSplit[i++] );
                data.Calorie.Support= Boolean.parseBoolean( retSplit[i++] );
                data.Calorie.Acc    = Double.parseDouble( retSplit[i++] );
                // The last field is read at index 15 with no increment.
                data.Calorie.Now    = Double.parseDouble(retSplit[i] );
            } catch (RuntimeException e) {
                LogUtil.errorLogInfo( "","RealTimeMeterAPI", e );
                return -100;
            } catch( Exception e ){
                Log.e("RealTimeMeterAPI", "[Refresh] - [Exception Error] Parse ("+i+")");
                LogUtil.errorLogInfo( "","RealTimeMeterAPI", e );
                return -100;
            }

        }else{
            // On a non-SUCCESS reply, the second field is parsed as the device error code. This
            // parse is outside the try, so non-numeric text throws to the caller.
            ErrorCode.Set_Error_Code( Integer.parseInt( retSplit[1] ) );
            return -1;
        }
        return 0;
    }

    /**
     * Real Time Meter Error Set to NONE
     */
    public int SetErrorRelease(){
        // This call always uses SINKCTRL.
        return SendNReadCMD_int( "SINKCTRL","SetErrorRelease", 0,0,0,0, 0);
    }

    //--------------------------------------------//
    // Log & Trace
    //--------------------------------------------//
    private final String TAG = "RealTimeMeterAPI";
    /**
     * Because this is true, DebugLogOutput always logs.
     */
    private final boolean DEBUG_LOG_ON = true;
    private void DebugLogOutput(String msg ) {
        if( DEBUG_LOG_ON ) {
            Log.d(TAG, msg);
        }
    }

}
