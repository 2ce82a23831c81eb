/*
 * Holds the data objects for KNX distribution-board devices: the living-room energy meter with its
 * lights, the master controller, room energy meters with lights and outlets, and light switches.
 * Every Version here is a DataClasses.Version sized by VERSION_FIELD_COUNT. Each set helper
 * replaces its array with newly created elements, so the counts passed in decide how many slots
 * exist. LightClass is shared by energy meters and switches, and the energy meter's info inherits
 * every light-switch info field.
 */
package com.braletor.commons;

import java.util.Arrays;

/**
 * KNX 분전반 장치들의 Data Class. Version 은 8개 Field 를 차지한다.
 */
public class KNX_DataClasses
{
    /**
     * This is the shared size for every Version here, and changing it changes how many fields
     * setData requires; for example, start 2 with 8 fields needs at least 10 reply fields.
     */
    public static final int VERSION_FIELD_COUNT = 8;

    /**
     * 거실 조명 (Knx_LivingRoomLightAPI)
     */
    public static class LivingEnergyMeterClass
    {
        public static class InfoClass
        {
            public static class LightGroupClass
            {
                /**
                 * Four group flags, fixed regardless of LightCount.
                 */
                public boolean[] Group_Use = new boolean[4];
            }

            public boolean Install = false;
            /**
             * Each info object owns its own Version instance, so parsing one device's version
             * never touches another's.
             */
            public DataClasses.Version Version = new DataClasses.Version(VERSION_FIELD_COUNT);
            public byte FactorySet_Info = 0;
            public byte ErrorDisplay_Status = 0;
            public byte Linkage_Info = 0;
            public byte DIMnCOLOR_Level = 0;
            public byte LightCount = 0;
            public byte LightType_1n2 = 0;
            public byte LightType_3n4 = 0;
            public byte LightType_Expand = 0;
            public LightGroupClass LightGroup = new LightGroupClass();
        }

        public static class LivLightClass
        {
            public static class LightInfo
            {
                public boolean Install = false;
                public byte Type = 0;
            }

            public static class LightData
            {
                public boolean OnOff = false;
                public byte Dimming = 0;
                public byte Color = 0;
            }

            public LightInfo Info = new LightInfo();
            public LightData Data = new LightData();
        }

        public static class DataClass
        {
            public byte DeviceInfo = 0;
            public boolean Fault_Button = false;
            public boolean Fault_ErrorDisplay = false;
            public LivLightClass[] LIV_Lights = new LivLightClass[0];

            public void setLivLight(byte n)
            {
                // Replaces LIV_Lights with n new lights and drops the previous objects. Because n
                // is a byte there are at most 127 entries, and a negative n throws
                // NegativeArraySizeException.
                Arrays.setAll(LIV_Lights = new LivLightClass[n], i -> new LivLightClass());
            }
        }

        public InfoClass Info = new InfoClass();
        public DataClass Data = new DataClass();
    }

    /**
     * 분전반 Master Controller
     */
    public static class MasterControllerClass
    {
        public static class InfoClass
        {
            public boolean Install = false;
            public DataClasses.Version Version = new DataClasses.Version(VERSION_FIELD_COUNT);
            public byte Liv_EnergyMeterCount = 0;
            public byte Bad_EnergyMeterCount = 0;
            public byte Light_SwitchCount = 0;
        }

        public static class DataClass
        {
            public boolean PowerFault_Status = false;
            public boolean Fault_KnxGwComm = false;
            public boolean Fault_KnxGwSet = false;
            public boolean Fault_EmComm = false;
            public boolean Fault_LightSwitchComm = false;
            public byte OutingStatus = 0;
            public byte BatchOffStatus = 0;
            public byte AllConcentStatus = 0;
        }

        public InfoClass Info = new InfoClass();
        public DataClass Data = new DataClass();
    }

    /**
     * 에너지미터의 조명 하나, 조명 스위치의 조명 하나
     */
    public static class LightClass
    {
        public static class LightInfo
        {
            public static class SupportClass
            {
                public boolean OnOff = false;
                public boolean Dimming = false;
                public boolean Color = false;
            }

            public boolean Install = false;
            public SupportClass Support = new SupportClass();
        }

        public static class LightData
        {
            public boolean CommFault = false;
            public boolean OnOff = false;
            public byte Dimming = 0;
            public byte Color = 0;
        }

        public LightInfo Info = new LightInfo();
        public LightData Data = new LightData();

        /**
         * This package-private factory backs setLivingLight, setBadLight and setLightSwitch. Each
         * slot gets its own instance, so no two lights share state.
         */
        static LightClass[] create(byte n)
        {
            LightClass[] lights = new LightClass[n];
            Arrays.setAll(lights, i -> new LightClass());
            return lights;
        }
    }

    /**
     * 에너지미터의 콘센트 하나
     */
    public static class ConcentClass
    {
        public static class ConcentInfo
        {
            public boolean Install = false;
            /**
             * Each outlet keeps its own eight-field Version, separate from the energy meter's.
             */
            public DataClasses.Version Version = new DataClasses.Version(VERSION_FIELD_COUNT);
        }

        public static class CutOffConcentClass
        {
            public byte Status = 0;
            public byte Mode = 0;
            /**
             * Present power is a double while the accumulated value is an int, the same split as
             * in AlwaysConcentClass.
             */
            public double NowPw = 0;
            public int AccPw = 0;
            public double CutOffVal = 0;
        }

        public static class AlwaysConcentClass
        {
            public double NowPw = 0;
            public int AccPw = 0;
        }

        public static class ConcentData
        {
            public boolean CommFault = false;
            public CutOffConcentClass CutOffConcent = new CutOffConcentClass();
            public AlwaysConcentClass AlwaysConcent = new AlwaysConcentClass();
        }

        public ConcentInfo Info = new ConcentInfo();
        public ConcentData Data = new ConcentData();
    }

    /**
     * 거실 / 방 에너지미터
     */
    public static class EnergyMeterClass
    {
        /**
         * Extends the light-switch info, so an energy meter also carries Install, Version,
         * LightCount and LightType_1 to 4, and adds only ConcentCount.
         */
        public static class InfoClass extends LightSwithcClass.InfoClass
        {
            public byte ConcentCount = 0;
        }

        public static class DataClass
        {
            public boolean CommFault = false;
            public boolean AlmostSenFault = false;
            public boolean WifiModuleFault = false;
            public boolean TempSenFault = false;
            /**
             * All three arrays start empty and are sized only by the setters below.
             */
            public LightClass[] LivingLight = new LightClass[0];
            public LightClass[] BadLight = new LightClass[0];
            public ConcentClass[] Concent = new ConcentClass[0];

            public void setLivingLight(byte n)
            {
                // Replaces the array, so existing LightClass objects and their data are discarded.
                LivingLight = LightClass.create(n);
            }

            public void setBadLight(byte n)
            {
                BadLight = LightClass.create(n);
            }

            public void setConcent(byte n)
            {
                // Same pattern as the light setters, but it builds ConcentClass elements.
                Arrays.setAll(Concent = new ConcentClass[n], i -> new ConcentClass());
            }
        }

        public InfoClass Info = new InfoClass();
        public DataClass Data = new DataClass();
    }

    /**
     * 조명 스위치
     */
    public static class LightSwithcClass
    {
        public static class InfoClass
        {
            public boolean Install = false;
            public DataClasses.Version Version = new DataClasses.Version(VERSION_FIELD_COUNT);
            public byte LightCount = 0;
            public byte LightType_1 = 0;
            public byte LightType_2 = 0;
            public byte LightType_3 = 0;
            public byte LightType_4 = 0;
        }

        public static class DataClass
        {
            public boolean CommFault = false;
            public LightClass[] LightSwitch = new LightClass[0];

            public void setLightSwitch(byte n)
            {
                // The switch's lights use the same LightClass as the energy meter lights.
                LightSwitch = LightClass.create(n);
            }
        }

        public InfoClass Info = new InfoClass();
        public DataClass Data = new DataClass();
    }
}
