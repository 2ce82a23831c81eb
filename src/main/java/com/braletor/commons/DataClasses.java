/*
 * Holds the plain data objects that device APIs fill when parsing Refresh replies: light,
 * real-time meter, cooktop, air-quality sensor and ventilation state, plus a Version reader also
 * used by the KNX and SDB data classes. Apart from Version.setData, which parses fields itself,
 * the classes hold public fields with defaults, range checkers for control codes, and helpers that
 * rebuild circuit arrays or unpack a byte into bit flags. Nested objects are created eagerly, so a
 * new instance starts with no null members.
 */
package com.braletor.commons;

import java.util.Arrays;

/**
 * 장치 API 들의 Data Class 모음. 각 API 의 Refresh 가 응답을 여기에 Parse 한다.
 */
public class DataClasses
{
    /**
     * 장치 Version. 응답의 start 부터 Count 개의 숫자 Field 를 읽는다.
     */
    public static class Version
    {
        public int[] Field;

        /**
         * count fixes how many numeric fields setData reads; a negative count throws
         * NegativeArraySizeException.
         */
        public Version(int count)
        {
            Field = new int[count];
        }

        /**
         * Field 가 모자라거나 숫자가 아니면 false (이때 Field 는 바뀌지 않는다).
         */
        public boolean setData(String[] fields, int start)
        {
            // The check is all-or-nothing: with Field.length 8, start 3 needs at least 11 fields,
            // so a 10-field reply returns false before anything is parsed.
            if (fields == null || start < 0 || fields.length < start + Field.length)
                return false;

            // Parsing into a scratch array keeps Field intact when a later field is not a number.
            // Field is replaced by a new array only after every field parses, so a caller still
            // holding the old array does not see the update.
            int[] parsed = new int[Field.length];
            try
            {
                for (int i = 0; i < Field.length; i++)
                    parsed[i] = Integer.parseInt(fields[start + i]);
            }
            catch (NumberFormatException e)
            {
                return false;
            }
            Field = parsed;
            return true;
        }
    }

    /**
     * 조명 (8개 까지)
     */
    public static class Light
    {
        /**
         * OnOff always has eight slots regardless of LightCount, which is kept separately.
         */
        public int LightCount = 0;
        public boolean[] OnOff = new boolean[8];
        public boolean Fault = false;
    }

    /**
     * 실시간 검침 : 전기, 수도, 온수, 가스, 열량
     */
    public static class RealTimeMeter
    {
        public static class Meter
        {
            public boolean Support = false;
            public double Acc = 0;
            public double Now = 0;
        }

        public Meter Elec = new Meter();
        public Meter Water = new Meter();
        public Meter HotWater = new Meter();
        public Meter Gas = new Meter();
        public Meter Calorie = new Meter();
    }

    /**
     * 쿡탑 한 대와 그 회로들
     */
    public static class CooktopCtrl
    {
        public static class Info
        {
            public boolean bInstall = false;
            public byte hVendor = 0;
            public byte hCircuitCnt = 0;
            public byte hFWVer_Year = 0;
            public byte hFWVer_Month = 0;
            public byte hFWVer_Day = 0;
            public byte hFWVer_No = 0;
            public byte hProtocolVer_Main = 0;
            public byte hProtocolVer_Sub = 0;
        }

        public static class Circuit
        {
            public byte hID = 0;
            public byte hType = 0;
            public byte hStatus = 0;
            public byte hErrorStatus = 0;

            public void setCircuitID(byte id)
            {
                hID = id;
            }
        }

        public Info info = new Info();
        /**
         * circuit starts empty and is resized only by setCircuitCnt, which replaces the array with
         * fresh Circuit objects whose fields are all zero.
         */
        public Circuit[] circuit = new Circuit[0];

        public CooktopCtrl()
        {
        }

        public CooktopCtrl(byte circuitCnt)
        {
            setCircuitCnt(circuitCnt);
        }

        /**
         * 회로 수 만큼 circuit 을 새로 만든다.
         */
        public void setCircuitCnt(byte circuitCnt)
        {
            info.hCircuitCnt = circuitCnt;
            // The assignment inside the call swaps in the new array before it is filled, so
            // earlier Circuit objects are dropped. A negative circuitCnt throws
            // NegativeArraySizeException after hCircuitCnt has already been set.
            Arrays.setAll(circuit = new Circuit[circuitCnt], i -> new Circuit());
        }
    }

    /**
     * 공기질 센서
     */
    public static class AirQualityData
    {
        public static class Info
        {
            public static class Support
            {
                public boolean bSensePM10 = false;
                public boolean bSensePM2p5 = false;
                public boolean bSensePM1p0 = false;
                public boolean bSenseCO2 = false;
                public boolean bCtrlableLEDBrightness = false;
                public boolean bCtrlableFanMode = false;
            }

            public boolean Install = false;
            public byte FWVer_Year = 0;
            public byte FWVer_Month = 0;
            public byte FWVer_Day = 0;
            public byte FWVer_No = 0;
            public byte ProtocolVer_Main = 0;
            public byte ProtocolVer_Sub = 0;
            public byte Vendor = 0;
            public Support Support = new Support();
        }

        public static class Device
        {
            public static class LEDBrightness
            {
                public static final byte OFF = 0;
                public static final byte LOW = 1;
                public static final byte MID = 2;
                public static final byte HIGH = 3;

                /**
                 * Accepts 0 to 3 inclusive, so -1 or 4 returns false.
                 */
                public static boolean checkRange(byte value)
                {
                    return OFF <= value && value <= HIGH;
                }
            }

            public static class FanMode
            {
                public static final byte OFF = 0;
                public static final byte LOW = 1;
                public static final byte MID = 2;
                public static final byte HIGH = 3;
                public static final byte AUTO = 4;

                /**
                 * Accepts 0 to 4, one step wider than LEDBrightness because of AUTO.
                 */
                public static boolean checkRange(byte value)
                {
                    return OFF <= value && value <= AUTO;
                }
            }

            public boolean bPMSensorStatus = false;
            public boolean bCo2SensorStatus = false;
            public boolean bAutoLEDCtrl = false;
            public boolean bAutoFanCtrl = false;
            public byte hLEDBrightness = 0;
            public byte hFanMode = 0;
            public byte hLevel_PM10 = 0;
            public double dFigure_PM10 = 0;
            public byte hLevel_PM2p5 = 0;
            public double dFigure_PM2p5 = 0;
            public byte hLevel_PM1p0 = 0;
            public double dFigure_PM1p0 = 0;
            public byte hLevel_CO2 = 0;
            public double dFigure_CO2 = 0;

            public String ToDebugString()
            {
                // Each reading prints as its figure followed by its level in parentheses; for
                // example, PM10 at 25.5 with level 1 gives PM10:25.5(1).
                return "PMSensor:" + bPMSensorStatus + ", CO2Sensor:" + bCo2SensorStatus
                        + ", AutoLED:" + bAutoLEDCtrl + ", AutoFan:" + bAutoFanCtrl
                        + ", LEDBrightness:" + hLEDBrightness + ", FanMode:" + hFanMode
                        + ", PM10:" + dFigure_PM10 + "(" + hLevel_PM10 + ")"
                        + ", PM2.5:" + dFigure_PM2p5 + "(" + hLevel_PM2p5 + ")"
                        + ", PM1.0:" + dFigure_PM1p0 + "(" + hLevel_PM1p0 + ")"
                        + ", CO2:" + dFigure_CO2 + "(" + hLevel_CO2 + ")";
            }
        }

        public Info info = new Info();
        public Device device = new Device();
    }

    /**
     * 환기 장치
     */
    public static class Venti
    {
        public static class WIND
        {
            public static final byte LOW = 1;
            public static final byte MID = 2;
            public static final byte HI = 3;
            public static final byte AUTO = 4;
            public static final byte BYPASS = 5;

            /**
             * Accepts 1 to 5, so 0 and anything above BYPASS fail.
             */
            public static boolean CheckRange(byte wind)
            {
                return LOW <= wind && wind <= BYPASS;
            }
        }

        /**
         * byte 의 각 bit (0 ~ 7) 를 flag 로 보관한다.
         */
        public static class FLAGS
        {
            public final boolean[] Bit = new boolean[8];

            public FLAGS(byte value)
            {
                // Bit i is the i-th bit counting from the least significant, so value 5 sets
                // Bit[0] and Bit[2]. Sign extension from >> does not matter because only bits 0 to
                // 7 are read, so (byte) -128 sets only Bit[7].
                for (int i = 0; i < 8; i++)
                    Bit[i] = ((value >> i) & 1) == 1;
            }
        }

        public static class FAULT extends FLAGS
        {
            public FAULT(byte value)
            {
                super(value);
            }
        }

        public static class SUPPORT extends FLAGS
        {
            public SUPPORT(byte value)
            {
                super(value);
            }
        }

        public static class SUPPORT2 extends FLAGS
        {
            // bit 0 : 창문형 환기 (예약 풍량에 BYPASS 허용)
            public final boolean WindowVenti;

            public SUPPORT2(byte value)
            {
                super(value);
                // WindowVenti is copied once here and is final, so changing it means building a
                // new SUPPORT2.
                WindowVenti = Bit[0];
            }
        }

        public boolean OnOff = false;
        public boolean Reservation = false;
        public byte Wind = 0;
        public int Timer = 0;
        /**
         * The flag holders start from byte 0, so every bit and WindowVenti start false.
         */
        public FAULT Fault = new FAULT((byte) 0);
        public SUPPORT Support = new SUPPORT((byte) 0);
        public SUPPORT2 Support2 = new SUPPORT2((byte) 0);
        public byte HeaterStatus = 0;
        public byte HeaterTimeRemaining = 0;
        public boolean ByPass = false;
        public boolean AutoDriving = false;
        public boolean BathRoom = false;
        public boolean InnerCycle = false;
        public boolean OutAirClean = false;
        public boolean AirCleanAuto = false;
        public boolean HDCAutoAirClean = false;
        public byte Sleep = 0;
    }
}
