/*
 * Drives one wall-pad device through the command channel inherited from WallPadDevAPI; each public
 * method sends a named command through SendNReadCMD_str or SendNReadCMD_int and hands back its
 * status or text. Refresh is the only reader: it parses one semicolon-separated snapshot into the
 * shared data object, which callers then read field by field. Control methods check their argument
 * against the OUTPUT and TEL_PATH constants or fixed delay values first, returning a negative code
 * without sending when it is rejected. Commands are tagged either "SINKCTRL" or "NOSINKCTRL".
 */
package com.braletor.wallpadapi;

import android.util.Log;

import com.braletor.commons.APIErrorCode;
import com.braletor.wallpaddevservice.DevCtrCMD;
import com.util.LogUtil;

public class IGW200dAPI extends WallPadDevAPI{
	private final String TAG = "IGW200dAPI";
	private final boolean DEBUG_LOG_ON = true;
	
	private void DebugLogOutput(String str) {
		if (DEBUG_LOG_ON) Log.d(TAG, str);
	}
	/**
	 * Holds the last state read by Refresh: every flag starts false and TelPath starts 0 until a
	 * Refresh fills them in place.
	 */
	public static class Data {
    		public Data() {}

    		public static class SenIn {
    			public  SenIn() {}
    			public boolean Motion = false;
    			public boolean Magnetic = false;
    			public boolean BathEMER = false;
    			public boolean APU = false;
    			public boolean EVAC_Home = false;
    			public boolean EVAC_UP = false;
    		}
    		public SenIn senIn = new SenIn();
    	
    		public static class SenOut {
    			public SenOut() {}
    			public boolean BathACK = false;
    			public boolean EVACDN_AR = false;
    			public boolean EnergyReset = false;;
    		}
    		public SenOut senOut = new SenOut();
    	
    		public static class TelIn {
    			public TelIn() {}
    			public boolean TelCall = false;
    			public boolean TelCID = false;
    			public boolean DoorCall = false;
    		}
    		public TelIn telIn = new TelIn();
    	
    		public static class TelOut {
    			public TelOut() {}
    			public boolean DoorPower = false;
    			public boolean BellControl = false;
				public boolean DoorMute = false;
				public boolean VideoSelect = false;
		}
		public TelOut telOut = new TelOut();
	
		public byte TelPath = 0;
	}

	public static final String BR_NAME_BASE = "kr.co.evnoto.wallpaddevservice.BR_IGW200D_";
	public static final String SENSOR_BR_NAME = BR_NAME_BASE + "SENSOR_ALARM";
	public static final String CID_BR_NAME = BR_NAME_BASE + "CID_ALARM";
	
	public static final class OUTPUT {
		/**
		 * Output numbers accepted by ControlOutput; any other byte is refused with -300.
		 */
		public static final byte DOOR_POWER = 24;
		public static final byte BELL_CONT = 25;
		public static final byte DOOR_MUTE = 26;
		public static final byte VIDEO_SEL = 27;
	}
	
	public static final class TEL_PATH {
		/**
		 * Path values accepted by ControlTelPath and stored by Refresh in data.TelPath.
		 */
		public static final byte OFF = 0;
		public static final byte WPAD_TEL = 1;
		public static final byte WPAD_DOOR = 2;
		public static final byte SUB_DOOR = 3;
		public static final byte MOIP_SUB = 4;
	}

	public Data data;
	
	/**
	 * Sets the inherited ErrorCode, DevctrCMD and TitleStr; Refresh and GetVer write into
	 * ErrorCode, so it must exist before any command is sent.
	 */
	public IGW200dAPI(DevCtrCMD devCtrCMD) {
		super();
		DebugLogOutput("IGW200dAPI create " + devCtrCMD);
		ErrorCode = new APIErrorCode();
		DevctrCMD = devCtrCMD;
		TitleStr = "IGW200D";
		data = new Data();
	}

	@Override
	public int Refresh(boolean WddrOpenEvent) {
		String rcv[];
		
		String rev_str = SendNReadCMD_str("NOSINKCTRL", "Refresh", 0, 0, 0, 0, 0);
		
		int index = 0;
		if (rev_str != null) rcv = rev_str.split(";");
		else return -101;
		
		if (rcv != null) {
			// The expected count is 1 status field plus four groups of 8 (6+2 SenIn, 3+5 SenOut,
			// 3+5 TelIn, 4+4 TelOut) plus 1 TelPath, giving 34, and index ends at 34. Any other
			// count returns -102 before any field is touched.
			if (rcv.length == 34) {
				if (rcv[index++].equals("SUCCESS")) {
					// SenIn;
					//
					try {
						// Boolean.parseBoolean never throws and yields true only for "true" in any
						// letter case, so a garbled flag silently reads as false. Fields are
						// written one by one, so a failure partway leaves earlier fields updated
						// and later ones stale.
						data.senIn.Motion 			= Boolean.parseBoolean(rcv[index++]);
						data.senIn.Magnetic 		= Boolean.parseBoolean(rcv[index++]);
						data.senIn.BathEMER 		= Boolean.parseBoolean(rcv[index++]);
						data.senIn.APU 				= Boolean.parseBoolean(rcv[index++]);
						data.senIn.EVAC_Home 		= Boolean.parseBoolean(rcv[index++]);
						data.senIn.EVAC_UP 			= Boolean.parseBoolean(rcv[index++]);
						index += 2; // skip unused fields
						
						// SenOut;
						//
						data.senOut.BathACK 		= Boolean.parseBoolean(rcv[index++]);
						data.senOut.EVACDN_AR 		= Boolean.parseBoolean(rcv[index++]);
						data.senOut.EnergyReset 	= Boolean.parseBoolean(rcv[index++]);
						index += 5; // skip unused fields
		
						// TelIN;
						//
						data.telIn.TelCall 			= Boolean.parseBoolean(rcv[index++]);
						data.telIn.TelCID 			= Boolean.parseBoolean(rcv[index++]);
						data.telIn.DoorCall			= Boolean.parseBoolean(rcv[index++]);
						index += 5; // skip unused fields
						
						// TelOut;
						//
						data.telOut.DoorPower		= Boolean.parseBoolean(rcv[index++]);
						data.telOut.BellControl		= Boolean.parseBoolean(rcv[index++]);
						data.telOut.DoorMute		= Boolean.parseBoolean(rcv[index++]);
						data.telOut.VideoSelect		= Boolean.parseBoolean(rcv[index++]);
						index += 4; // skip unused fields

						// TelPath
						//
						data.TelPath = Byte.parseByte(rcv[index++]);
						
						return 0;
					} catch (RuntimeException e) {
						LogUtil.errorLogInfo("", TAG, e);
        				return -100;
					} catch (Exception e) {
        				Log.e(TAG, "[Refresh] - [Exception Error] Parse (" + index + ")");
        				Log.e(TAG, "[Refresh] - " + e.toString());
        				LogUtil.errorLogInfo("", TAG, e);
        				return -100;
		            }
				} else {
					// On a non-SUCCESS reply the second field carries the numeric error code, kept
					// in ErrorCode for the caller to query.
					ErrorCode.Set_Error_Code(Integer.parseInt(rcv[index++]));
					return -1;
				}
			} else {
            	return -102; // Length Error;
			}
		}
		return -101; // Not Receive DATA;
	}
	
	public String GetVer() {
		String rev_str = SendNReadCMD_str("SINKCTRL", "GetVer", 0, 0, 0, 0, 0);
		if (rev_str == null) return null; // Not Receive DATA;
		String rcv[] = rev_str.split(";");
		// Returns either the version text or the error text, so the caller cannot tell them apart
		// by type. No reply returns null.
		if (rcv[0].equals("SUCCESS")) return rcv[1];
		else {
			// The numeric code in the second field is stored so ErrStr can produce the text
			// returned.
			ErrorCode.Set_Error_Code(Integer.parseInt(rcv[1]));
			return ErrorCode.ErrStr();
		}
	}
	
	public int ControlTelPath(byte telpath) {
		switch(telpath) {
		case TEL_PATH.OFF:
		case TEL_PATH.WPAD_TEL:
		case TEL_PATH.WPAD_DOOR:
		case TEL_PATH.SUB_DOOR:
		case TEL_PATH.MOIP_SUB:
			// The validated path goes as the first command argument; the device reply is returned
			// as is.
			return SendNReadCMD_int("SINKCTRL", "ControlTelPath", telpath, 0, 0, 0, 0);
		default:
			return -300;
		}
	}
	
	public int BathEmerAckRelase() {
		return SendNReadCMD_int("SINKCTRL", "BathEmerAckRelase", 0, 0, 0, 0, 0);
	}
	
	public int EnergyReset() {
		return SendNReadCMD_int("SINKCTRL", "EnergyReset", 0, 0, 0, 0, 0);
	}
	
	public int ControlOutput(byte out, boolean isONOFF) {
		switch(out) {
		case OUTPUT.DOOR_POWER:
		case OUTPUT.BELL_CONT:
		case OUTPUT.DOOR_MUTE:
		case OUTPUT.VIDEO_SEL:
			// The output number and 1 for on or 0 for off are sent as the first two arguments.
			return SendNReadCMD_int("NOSINKCTRL", "ControlOutput", out, isONOFF == true ? 1:0, 0, 0, 0);
		default:
			return -300;
		}
	}
	
	public int SetWddrCont(boolean isONOFF) {
		// On is encoded as 2 and off as 1, not 1 and 0 as in ControlOutput.
		return SendNReadCMD_int("SINKCTRL", "SetWddrCont", isONOFF == true ? 2:1, 0, 0, 0, 0);
	}
	
	public int SetWddrOpenDelayCont(int delayTime) {
		// Only 0, 3, 5 and 10 pass; for example 4 logs a warning and returns -1 without sending
		// anything.
		if (delayTime == 0 || delayTime == 3 || delayTime == 5 || delayTime == 10){
		} else {
			Log.w(TAG, "[SetWddrOpenDelayCont] DelayTime is Error :" + delayTime);
			return -1;
		}
		return SendNReadCMD_int("SINKCTRL", "SetWddrOpenDelayCont", delayTime, 0, 0, 0, 0);
	}
}
