/*
 * Runs the app under Robolectric as a single test: it creates the floating-button service, clicks
 * the first child of its layout, and prints the latest toast text along with the action and
 * package of the started service intent. It then registers canned replies on one DevCtrCMD and
 * builds the light, real-time meter and ventilation APIs over that same object. It prints what
 * each Refresh and control call returns, together with the parsed data. Finally it lists every
 * request string the APIs sent, in order.
 */
package kr.co.evnoto.wallpadglobalbutton;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;

import com.braletor.wallpadapi.LightAPI;
import com.braletor.wallpadapi.RealTimeMeterAPI;
import com.braletor.wallpadapi.VentiAPI;
import com.braletor.wallpaddevservice.DevCtrCMD;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * 시작 예제 : Android 가 하듯 KakaoiFloatingButton 을 시작해 버튼을 누르고,
 * Device Service stand-in 위에서 장치 API 몇 개를 Refresh / 제어한다.
 * 실행 : mvn -q test -Dtest=WallPadExample
 */
@RunWith(RobolectricTestRunner.class)
public class WallPadExample
{
    @Test
    public void run()
    {
        // Floating button service
        KakaoiFloatingButton service = Robolectric.buildService(KakaoiFloatingButton.class).create().get();
        View button = ((LinearLayout) service.mLinearLayout).getChildAt(0);
        button.performClick();
        // getNextStartedService reads the next service intent recorded by Robolectric's
        // application shadow, which is expected here to come from the click above.
        Intent sent = shadowOf((Application) RuntimeEnvironment.getApplication()).getNextStartedService();
        System.out.println("toast  : " + ShadowToast.getTextOfLatestToast());
        System.out.println("intent : " + sent.getAction() + " -> " + sent.getPackage());

        // Device APIs over the device-service stand-in
        DevCtrCMD dev = new DevCtrCMD();
        // Each key pairs a device title with a command, and the value is the whole reply: SUCCESS
        // followed by the semicolon-separated fields that the matching API's Refresh parses into
        // its data object.
        dev.Replies.put("LIGHT;Refresh", "SUCCESS;3;true;false;true;false;false;false;false;false;false");
        dev.Replies.put("REALTIMEMETER;Refresh", "SUCCESS;true;1520.5;1.2;true;88.1;0.01;false;0;0;true;301.7;0.3;false;0;0");
        dev.Replies.put("VENTILATION;Refresh", "SUCCESS;true;false;2;30;0;3;1;0;0;false;true;false;false;false;false;false;0");

        LightAPI light = new LightAPI(dev);
        System.out.println("LightAPI.Refresh        : " + light.Refresh(false) + "  count " + light.data.LightCount
                + ", light1 " + light.data.OnOff[0] + ", light2 " + light.data.OnOff[1] + ", light3 " + light.data.OnOff[2]);
        System.out.println("LightAPI.SetLightOnOff  : " + light.SetLightOnOff((byte) 2, true));

        RealTimeMeterAPI meter = new RealTimeMeterAPI(dev);
        System.out.println("RealTimeMeter.Refresh   : " + meter.Refresh(true) + "  elec " + meter.data.Elec.Acc
                + " kWh (now " + meter.data.Elec.Now + "), water " + meter.data.Water.Acc + ", gas " + meter.data.Gas.Acc);

        VentiAPI venti = new VentiAPI(dev);
        System.out.println("VentiAPI.Refresh        : " + venti.Refresh(false) + "  on " + venti.data.OnOff
                + ", wind " + venti.data.Wind + ", timer " + venti.data.Timer + ", window venti " + venti.data.Support2.WindowVenti);
        System.out.println("VentiAPI.SetWind        : " + venti.SetWind(VentiAPI.WIND.HI));

        System.out.println("sent to the device service:");
        // Sent keeps each request line in the order it was sent, so the listing shows the Refresh
        // and control requests above one after another.
        for (String request : dev.Sent)
            System.out.println("  " + request);
    }
}
