/*
 * Controls an indoor lighting device through the same WallPadDevAPI command channel, with the
 * light layout chosen by WallPadAPI.Get_HDCIntLightType(). When that flag is false there are six
 * individually switched lights; when it is true there are five, plus an all-lights state switched
 * through AllLightControl. Data is sized from the flag when it is built, and Refresh fills it from
 * a ten-field reply. The control methods check ranges locally, return -300 for bad arguments and
 * otherwise return the send result.
 */
package com.braletor.wallpadapi;

import android.util.Log;

import com.braletor.commons.APIErrorCode;
import com.braletor.wallpaddevservice.DevCtrCMD;
import com.util.LogUtil;

public class IntLightAPI extends WallPadDevAPI {
	private final String TAG = "IntLightAPI";
	private final boolean DEBUG_LOG_ON = true;

	private void DebugLogOutput(String msg) {
		if(DEBUG_LOG_ON) {
			Log.d(TAG, msg);
		}
	}

	public IntLightAPI(DevCtrCMD DevctrCMD) {
		DebugLogOutput("IntLightAPI create " + DevctrCMD);

		this.ErrorCode = new APIErrorCode();
		this.DevctrCMD = DevctrCMD;

		this.TitleStr = "INTLIGHT";
		this.data = new Data();
	}

	public static class Data {
		/**
		 * Field initializers run before this body, so the null arrays below are always replaced
		 * here. With the flag false LightStatus gets 6 entries, with it true 5, and ProgramStatus
		 * always gets 2.
		 */
		public Data() {
			if(!WallPadAPI.Get_HDCIntLightType()) {
				this.LightCount			= 6;
				this.LightStatus		= new boolean[] { false, false, false, false, false, false };
			} else {
				this.LightCount			= 5;
				this.LightStatus		= new boolean[] { false, false, false, false, false };
			}

			this.AllLightStatus			= false;
			this.ProgramStatus			= new boolean[] { false, false };
		}

		/**
		 * Set to 6 or 5 by the constructor, then overwritten by whatever count Refresh reads; the
		 * array lengths do not follow it.
		 */
		public byte LightCount 			= 0;
		public boolean LightStatus[]	= null;
		public boolean AllLightStatus	= false;

		public boolean ProgramStatus[]	= null;
	}
	public Data data;

	/**
	 * Action : Sinkdance ICE300 Data Refresh
	 */
	public int Refresh(boolean DelayMode) {
		String Ret_Str;

		// Ten fields: the status, LightCount, five light flags, one field whose meaning depends on
		// the flag, and two program flags, read at indices 1 through 9.
		final int DATA_COUNT = 10; // CMD필드 포함

		Ret_Str = this.SendNReadCMD_str("NOSINKCTRL", "Refresh", 0, 0, 0, 0, 0);
		if(Ret_Str == null) return -101;

		String[] Ret_Array = Ret_Str.split(";");
		if(Ret_Array == null) return -101;
		if(Ret_Array.length != DATA_COUNT) return -102;

		if(Ret_Array[0].equals("SUCCESS")) {
			// CMD필드 제외처리됨
			int Parse_Idx = 1;

			try {
				// This is the first field read, so if Byte.parseByte throws here, data is left
				// unchanged and the method returns -100.
				data.LightCount = Byte.parseByte(Ret_Array[Parse_Idx++]);

				data.LightStatus[0] = Boolean.parseBoolean(Ret_Array[Parse_Idx++]);
				data.LightStatus[1] = Boolean.parseBoolean(Ret_Array[Parse_Idx++]);
				data.LightStatus[2] = Boolean.parseBoolean(Ret_Array[Parse_Idx++]);
				data.LightStatus[3] = Boolean.parseBoolean(Ret_Array[Parse_Idx++]);

				data.LightStatus[4] = Boolean.parseBoolean(Ret_Array[Parse_Idx++]);

				// Index 7 goes to LightStatus[5] in the six-light layout and to AllLightStatus in
				// the other. The array was sized when Data was built, so if the flag reads false
				// now but read true then, index 5 is out of bounds and the method returns -100.
				if(!WallPadAPI.Get_HDCIntLightType()) {
					data.LightStatus[5] = Boolean.parseBoolean(Ret_Array[Parse_Idx++]);
				} else { // HDCI 조명구조: 전체조명 상태
					data.AllLightStatus = Boolean.parseBoolean(Ret_Array[Parse_Idx++]);
				}

				data.ProgramStatus[0] = Boolean.parseBoolean(Ret_Array[Parse_Idx++]);
				data.ProgramStatus[1] = Boolean.parseBoolean(Ret_Array[Parse_Idx++]);
			} catch(RuntimeException e) {
				LogUtil.errorLogInfo("", TAG, e);
				return -100;
			} catch(Exception e) {
				Log.e(TAG, "[" + "Refresh" + "] - [Exception Error] Parse (" + Parse_Idx + ")");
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
	 * Action : Sinkdance ICE300 Control Light
	 * Params : byte LightIdx, boolean OnOff
	 */
	public int LightControl(byte LightIdx, boolean OnOff)	{
		switch(LightIdx) {
			// -1 and 1 to 5 pass in both layouts. 6 passes only with the flag false, because with
			// it true, 6 is the index AllLightControl sends.
			case -1:
			case 1:
			case 2:
			case 3:
			case 4:
			case 5:
				break;
			case 6:
				if(!WallPadAPI.Get_HDCIntLightType()) break;

				Log.w(TAG, "[" + "LightControl" + "] WallPadAPI.Get_HDCIntLightType is true !!!");
				return -300; // invalid parameter
			default:
				Log.w(TAG, "[" + "LightControl" + "] Param : Out Of Range " + "(LightIdx:" + LightIdx + ")");
				return -300; // invalid parameter
		}

		return this.SendNReadCMD_int("SINKCTRL", "LightControl", LightIdx, OnOff ? 1 : 0, 0, 0, 0);
	}

	/**
	 * Action : Sinkdance ICE300 Control AllLight
	 * Params : boolean OnOff
	 */
	public int AllLightControl(boolean OnOff) {
		// 현재 설치된 HDCI 조명구조를 확인한다.
		if(WallPadAPI.Get_HDCIntLightType()) return this.SendNReadCMD_int("SINKCTRL", "LightControl", 6, OnOff ? 1 : 0, 0, 0, 0);

		// With the flag false, nothing is sent and -11 is returned, which differs from the -300
		// used for bad arguments.
		Log.w(TAG, "[" + "AllLightControl" + "] WallPadAPI.Get_HDCIntLightType is false !!!");
		return -11;
	}

	/**
	 * Action : Sinkdance ICE300 Control LightProgram
	 * Params : byte ProgramIdx(1~2), byte OnOff(0~2)
	 */
	public int LightProgramControl(byte ProgramIdx, byte OnOff) {
		// Both arguments are checked before sending, and either failure returns -300; OnOff takes
		// three values, not just on and off.
		if(ProgramIdx != 1 && ProgramIdx != 2) {
			Log.w(TAG, "[" + "LightProgramControl" + "] Param : Out Of Range " + "(ProgramIdx:" + ProgramIdx + ")");
			return -300; // invalid parameter
		}

		if(OnOff != 0 && OnOff != 1 && OnOff != 2) {
			Log.w(TAG, "[" + "LightProgramControl" + "] Param : Out Of Range " + "(OnOff:" + OnOff + ")");
			return -300; // invalid parameter
		}

		return this.SendNReadCMD_int("SINKCTRL", "LightProgramControl", ProgramIdx, OnOff, 0, 0, 0);
	}

	/**
	 * Action : Sinkdance ICE300 Control LightProgramSave
	 * Params : byte ProgramIdx(1~2)
	 */
	public int LightProgramSave(byte ProgramIdx) {
		// An accepted index is sent as the only argument, and the send result is returned as is.
		if(ProgramIdx != 1 && ProgramIdx != 2) {
			Log.w(TAG, "[" + "LightProgramSave" + "] Param : Out Of Range " + "(ProgramIdx:" + ProgramIdx + ")");
			return -300; // invalid parameter
		}

		return this.SendNReadCMD_int("SINKCTRL", "LightProgramSave", ProgramIdx, 0, 0, 0, 0);
	}

	/**
	 * Action : Sinkdance ICE300 Control LedBrightCtrl
	 * Params : byte BrightIdx(0~2)
	 */
	public int LedBrightCtrl(byte BrightIdx) {
		// Any value other than 0, 1 or 2 returns -300 without sending.
		if(BrightIdx != 0 && BrightIdx != 1 && BrightIdx != 2) {
			Log.w(TAG, "[" + "LedBrightCtrl" + "] Param : Out Of Range " + "(BrightIdx:" + BrightIdx + ")");
			return -300; // invalid parameter
		}

		return this.SendNReadCMD_int("SINKCTRL", "LedBrightCtrl", BrightIdx, 0, 0, 0, 0);
	}
}
