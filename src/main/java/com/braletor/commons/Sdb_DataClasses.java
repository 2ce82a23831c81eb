package com.braletor.commons;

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
            public DataClasses.Version Version = new DataClasses.Version(7);
            public byte LightCount = 0;
            public LightGroupClass LightGroup = new LightGroupClass();
        }

        public static class LedLightClass
        {
            public static class LightInfo
            {
                public static class SupportClass
                {
                    public boolean OnOff = false;
                    public boolean Dimming = false;
                    public boolean Color = false;
                }

                public static class CodeClass
                {
                    public byte Usage = 0;
                }

                public boolean Install = false;
                public SupportClass Support = new SupportClass();
                public CodeClass Code = new CodeClass();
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
                LedLight = new LedLightClass[n];
                for (int i = 0; i < n; i++)
                    LedLight[i] = new LedLightClass();
            }
        }

        /**
         * 조명 등록모드 상태
         */
        public static class LightRegisterClass
        {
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
