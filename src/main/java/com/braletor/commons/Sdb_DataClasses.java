/*
 * Holds SDB living-room lighting data: installation info with a seven-field Version, LED lights
 * that reuse the KNX light types, and light and outlet registration state. DataClass sizes its
 * LedLight array through setLedLight, which replaces any earlier elements.
 */
package com.braletor.commons;

import java.util.Arrays;

/**
 * SDB 거실 조명 Data Class. Version 은 7개 Field 를 차지한다.
 */
public class Sdb_DataClasses
{
    public static class LivingEnergyMeterClass
    {
        public static class InfoClass
        {
            public static class LightGroupClass
            {
                public boolean Exist_Indirect = false;
                public boolean Exist_Hallway = false;
                public boolean Group_Indirect = false;
                public boolean Group_Hallway = false;
            }

            public boolean Install = false;
            /**
             * Seven fields, one fewer than KNX_DataClasses.VERSION_FIELD_COUNT, so setData on this
             * Version needs start plus 7 reply fields.
             */
            public DataClasses.Version Version = new DataClasses.Version(7);
            public byte LightCount = 0;
            public LightGroupClass LightGroup = new LightGroupClass();
        }

        /**
         * KNX 에너지미터의 조명과 같은 구성에 용도 Code 가 더해진다.
         */
        public static class LedLightClass
        {
            /**
             * Inherits Install and Support from the KNX light info and adds the usage Code.
             */
            public static class LightInfo extends KNX_DataClasses.LightClass.LightInfo
            {
                public static class CodeClass
                {
                    public byte Usage = 0;
                }

                public CodeClass Code = new CodeClass();
            }

            public LightInfo Info = new LightInfo();
            public KNX_DataClasses.LightClass.LightData Data = new KNX_DataClasses.LightClass.LightData();
        }

        public static class DataClass
        {
            public byte OutingStatus = 0;
            public boolean LightLimitControl = false;
            public double LightElecNow = 0;
            public int LightElecAcc = 0;
            public byte LightMode = 0;
            public LedLightClass[] LedLight = new LedLightClass[0];

            public void setLedLight(byte n)
            {
                // A negative n throws NegativeArraySizeException; otherwise each slot gets a new
                // LedLightClass with default KNX LightData.
                Arrays.setAll(LedLight = new LedLightClass[n], i -> new LedLightClass());
            }
        }

        /**
         * 조명 등록모드 상태
         */
        public static class LightRegisterClass
        {
            /**
             * The outlet register class inherits Registering, RemainingTime and Regi_Count
             * unchanged.
             */
            public boolean Registering = false;
            public int RemainingTime = 0;
            public byte Regi_Count = 0;
        }

        /**
         * 콘센트 등록모드 상태 (조명과 같은 구성)
         */
        public static class ConcentRegisterClass extends LightRegisterClass
        {
        }

        public InfoClass Info = new InfoClass();
        public DataClass Data = new DataClass();
    }
}
