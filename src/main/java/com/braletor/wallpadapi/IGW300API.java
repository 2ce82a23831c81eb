/*
 * Wraps one device behind the WallPadDevAPI command channel. Each public method checks its
 * arguments locally, then sends a named command with up to five integer arguments through
 * SendNReadCMD_str or SendNReadCMD_int, and turns the reply into a status code or a value. Replies
 * are ";"-separated text: field 0 is "SUCCESS" on success, and otherwise field 1 holds a numeric
 * error code that is stored in ErrorCode. Refresh writes into the shared data object, while
 * GetEmLockStatus builds a new EmLockData on each call. Arguments rejected locally return -300 or
 * -1 before anything is sent.
 */
package com.braletor.wallpadapi;

import android.util.Log;

import com.braletor.commons.APIErrorCode;
import com.braletor.wallpaddevservice.DevCtrCMD;
import com.util.LogUtil;

public class IGW300API extends WallPadDevAPI {
	private final String TAG = "IGW300API";
	/**
	 * Gates DebugLogOutput; while it is true, every debug message reaches Log.d under TAG.
	 */
	private final boolean DEBUG_LOG_ON = true;

    public static final String BR_NAME_BASE = "kr.co.evnoto.wallpaddevservice.BR_IGW300_";
    public static final String SENSOR_BR_NAME = BR_NAME_BASE + "SENSOR_ALARM";

	/**
	 * Codes accepted by ControlOutput; any other value is refused there with -300.
	 */
	public static final class OUTPUT {
		public static final byte DOOR_POWER		= 24;
		public static final byte BELL_CONT		= 25;
		public static final byte VIDEO_SEL		= 27;
	}

    /**
     * Codes accepted by ControlTelPath; they cover 0 through 6 with no gaps, so the switch there
     * works as a range check.
     */
    public static final class TEL_PATH {
		public static final byte OFF			= 0;
		public static final byte WPAD_TEL		= 1;
		public static final byte WPAD_DOOR		= 2;
		public static final byte SUB_DOOR		= 3;
		public static final byte MOIP_SUB		= 4;
		public static final byte SUB_TEL		= 5;
		public static final byte WPAD_DOOR__TEL_HOLD
				= 6;
	}

	private void DebugLogOutput(String msg) {
		if(DEBUG_LOG_ON) {
			Log.d(TAG, msg);
		}
	}

	/**
	 * Fills the inherited fields that the command methods rely on, and starts data with every flag
	 * false and TelPath 0.
	 */
	public IGW300API(DevCtrCMD DevctrCMD) {
		DebugLogOutput("IGW300API create " + DevctrCMD);

		this.ErrorCode = new APIErrorCode();
		this.DevctrCMD = DevctrCMD;

		this.TitleStr = "IGW300";
		this.data = new Data();
	}

	/**
	 * Holds the last values read by Refresh. Each field keeps its old value until a Refresh
	 * reaches it, so a Refresh that fails midway leaves the earlier fields already updated.
	 */
	public static class Data {
		public static class SenIn {
			public boolean Out_Motion			= false;
			public boolean Magnetic				= false;
			public boolean APU					= false;
			public boolean EVAC_Home			= false;
			public boolean EVAC_UP				= false;
			public boolean In_Motion			= false;
		}
		public static class SenOut {
			public boolean EVACDN_AR			= false;
		}
		public static class TelIn {
			public boolean TelCall				= false;
			public boolean DoorCall				= false;
		}
		public static class TelOut {
			public boolean DoorPower			= false;
			public boolean BellControl			= false;
			public boolean VideoSelect			= false;
		}

		public SenIn senIn			= new SenIn();
		public SenOut senOut		= new SenOut();
		public TelIn telIn			= new TelIn();
		public TelOut telOut		= new TelOut();
		public byte TelPath			= 0;
	}
	public Data data;

	/**
	 * Action : Sinkdance Data Refresh
	 */
	public int Refresh(boolean DelayMode) {
		// The reply must split into exactly 34 fields. Field 0 is the status, and fields 1 to 33
		// are read below, with the unused ones skipped, so the last read (TelPath) lands on index
		// 33.
		final int DATA_COUNT = 34; // CMD필드 포함

		String Ret_Str;

		Ret_Str = this.SendNReadCMD_str("NOSINKCTRL", "Refresh", 0, 0, 0, 0, 0);
		if(Ret_Str == null) return -101;

		String[] Ret_Array = Ret_Str.split(";");
		if(Ret_Array == null) return -101;
		// -101 means no reply; -102 means a reply with any other field count.
		if(Ret_Array.length != DATA_COUNT) return -102;

		if(Ret_Array[0].equals("SUCCESS")) {
			// CMD필드 제외처리됨
			int Parse_Idx = 1;

			try {
				// Boolean.parseBoolean gives true only for "true" in any letter case and never
				// throws, so unexpected flag text reads as false.
				data.senIn.Out_Motion = Boolean.parseBoolean(Ret_Array[Parse_Idx++]);
				data.senIn.Magnetic = Boolean.parseBoolean(Ret_Array[Parse_Idx++]);
				Parse_Idx++; // unused field

				data.senIn.APU = Boolean.parseBoolean(Ret_Array[Parse_Idx++]);
				data.senIn.EVAC_Home = Boolean.parseBoolean(Ret_Array[Parse_Idx++]);
				data.senIn.EVAC_UP = Boolean.parseBoolean(Ret_Array[Parse_Idx++]);
				data.senIn.In_Motion = Boolean.parseBoolean(Ret_Array[Parse_Idx++]);
				Parse_Idx += 2; // unused fields

				data.senOut.EVACDN_AR = Boolean.parseBoolean(Ret_Array[Parse_Idx++]);
				Parse_Idx += 6; // unused fields

				data.telIn.TelCall = Boolean.parseBoolean(Ret_Array[Parse_Idx++]);
				Parse_Idx++; // unused field
				data.telIn.DoorCall = Boolean.parseBoolean(Ret_Array[Parse_Idx++]);
				Parse_Idx += 5; // unused fields

				data.telOut.DoorPower = Boolean.parseBoolean(Ret_Array[Parse_Idx++]);
				data.telOut.BellControl = Boolean.parseBoolean(Ret_Array[Parse_Idx++]);
				Parse_Idx++; // unused field

				data.telOut.VideoSelect = Boolean.parseBoolean(Ret_Array[Parse_Idx++]);
				Parse_Idx += 4; // unused fields

				// Byte.parseByte is the only step here that can throw, on non-numeric or
				// out-of-range text such as "200"; the RuntimeException branch then returns -100.
				data.TelPath = Byte.parseByte(Ret_Array[Parse_Idx++]);

			} catch(RuntimeException e) {
				LogUtil.errorLogInfo("", TAG, e);
				return -100;
			} catch(Exception e) {
				Log.e(TAG, "[" + "Refresh" + "] - [Exception Error] Parse (" + Parse_Idx + ")");
				Log.e(TAG, "[" + "Refresh" + "] - " + e.toString());
				LogUtil.errorLogInfo("", TAG, e);
				return -100;
			}
			return 0;
		} else {
			// 에러일 경우
			this.ErrorCode.Set_Error_Code(Integer.parseInt(Ret_Array[1]));
			return -1;
		}
	}

 	/**
 	 * Action : Sinkdance Ver Ret
 	 */
	public String GetVer() {
		// On a device error the error text is returned in place of the version, so the returned
		// string alone does not show which one it is. No reply returns null.
		String Ret_Str = this.SendNReadCMD_str("SINKCTRL", "GetVer", 0, 0, 0, 0, 0);
		if(Ret_Str == null) return null;
		String[] Ret_Array = Ret_Str.split(";");

		// Unlike Refresh, no field count is checked here; field 1 is the version on success and
		// the error code otherwise.
		if(Ret_Array[0].equals("SUCCESS")) {
			return Ret_Array[1];
		} else {
			// 에러일 경우
			this.ErrorCode.Set_Error_Code(Integer.parseInt(Ret_Array[1]));
			return this.ErrorCode.ErrStr();
		}
	}

  /**
   * Action : Sinkdance Control Tel Path
   * Params : byte TELPATH:(see TEL_PATH CODE)
   */
	public int ControlTelPath(byte TELPATH_CODE) {
		// A value outside TEL_PATH, for example 7, returns -300 and nothing is sent. An accepted
		// code goes as the first command argument, and the send result is returned unchanged.
		switch(TELPATH_CODE) {
      case TEL_PATH.OFF:
			case TEL_PATH.WPAD_TEL:
			case TEL_PATH.WPAD_DOOR__TEL_HOLD:
      case TEL_PATH.WPAD_DOOR:
      case TEL_PATH.SUB_DOOR:
      case TEL_PATH.MOIP_SUB:
      case TEL_PATH.SUB_TEL:
        break;
      default:
    			return -300; // invalid parameter
			}

    return this.SendNReadCMD_int("SINKCTRL", "ControlTelPath", TELPATH_CODE, 0, 0, 0, 0);
	}

	/**
	 * Action : Sinkdance Control Door Power Out
	 * Params : byte OUTNAME:(see OUTPUT CODE),
   *					boolean ONOFF
	 */
	public int ControlOutput	(byte OUTNAME_CODE, boolean ONOFF) {
    // Only 24, 25 and 27 pass; ONOFF is sent as 1 or 0 in the second argument.
    switch(OUTNAME_CODE) {
      case OUTPUT.DOOR_POWER:
			case OUTPUT.BELL_CONT:
      case OUTPUT.VIDEO_SEL:
        break;
      default:
    			return -300; // invalid parameter
			}
      return this.SendNReadCMD_int("NOSINKCTRL", "ControlOutput", OUTNAME_CODE, (ONOFF ? 1 : 0), 0, 0, 0);
	}

	/**
	 * Action : Sinkdance Wddr Contact Set
	 * Params :  boolean WddrNormal:(true sends 2 / false sends 1)
	 */
	public int SetWddrCont (boolean WddrNormal) {
    // No local check is needed, since both inputs map to a value; the send result is returned as
    // is.
    return this.SendNReadCMD_int("SINKCTRL", "SetWddrCont", WddrNormal ? 2 : 1, 0, 0, 0, 0);
  }

  /**
	 * Action : Sinkdance SetWddrOpenDelayCont
	 * Params :  int delayTime:(0, 3, 5 or 10)
	 */
	public int SetWddrOpenDelayCont(int delayTime){
    // Only the four listed delays are sent. Any other value, for example 4, logs a warning and
    // returns -1 rather than the -300 used by the other checks.
    if( delayTime != 0 && delayTime != 3 && delayTime != 5 && delayTime != 10 ){
      Log.w(TAG, "[SetWddrOpenDelayCont] DelayTime is Error :" + delayTime);
      return -1;
    }
    return this.SendNReadCMD_int("SINKCTRL", "SetWddrOpenDelayCont", delayTime, 0, 0, 0, 0);
  }

  /**
   * An inner, non-static class with a private constructor, so only this API creates instances and
   * each one is tied to an IGW300API object.
   */
  public class EmLockData{
    public boolean OnOff = false;
    public int Time = 0;

    private EmLockData() {}
  }

  /**
	 * Action : Sinkdance GetEmLockStatus
	 * Params : void
	 */
	public EmLockData GetEmLockStatus()	{
    String Ret_Str = this.SendNReadCMD_str("SINKCTRL", "GetEmLockStatus", 0, 0, 0, 0, 0);
    if(Ret_Str == null) return null;

    // The reply needs exactly three fields (status, on/off flag and time); any other count returns
    // null.
    final int DATA_COUNT = 3; // CMD필드 포함
    String[] Ret_Array = Ret_Str.split(";");

    if(Ret_Array == null) return null;
    if(Ret_Array.length != DATA_COUNT) return null;

    if(Ret_Array[0].equals("SUCCESS")) {
      int Parse_Idx = 1;
      EmLockData _emLockData = new EmLockData();

      try{
        _emLockData.OnOff = Boolean.parseBoolean(Ret_Array[Parse_Idx++]);
        // Integer.parseInt throws NumberFormatException on non-numeric time text; the catch below
        // turns that into null.
        _emLockData.Time  = Integer.parseInt(Ret_Array[Parse_Idx++]);
      }catch(RuntimeException e) {
        LogUtil.errorLogInfo("", TAG, e);
        return null;
      }
      catch(Exception e) {
        Log.e(TAG, "[" + "GetEmLockStatus" + "] - [Exception Error] Parse (" + Parse_Idx + ")");
  			Log.e(TAG, "[" + "GetEmLockStatus" + "] - " + e.toString());
        LogUtil.errorLogInfo("", TAG, e);
        return null;
  		}
      return _emLockData;
    }else {// 에러일 경우
      // Null is returned alike for no reply, a wrong field count, a parse failure and a device
      // error; only the device-error path sets ErrorCode.
      this.ErrorCode.Set_Error_Code(Integer.parseInt(Ret_Array[1]));
      return null;
    }
  }

  /**
	 * Action : Sinkdance SetEmLockCont
	 * Params :  boolean OnOff, int time(max 100)
	 */
	public int SetEmLockCont(boolean OnOff, int time)	{
    // Only the upper bound is checked: 101 returns -1 without sending, while 100 and negative
    // values pass. OnOff is sent as 1 or 0 ahead of the time.
    if(time > 100) {
      Log.w(TAG, "[SetEmLockCont] Time is Error :" + time);
      return -1;
    }

    return this.SendNReadCMD_int("SINKCTRL", "SetEmLockCont", OnOff ? 1 : 0, time, 0, 0, 0);
  }

}
