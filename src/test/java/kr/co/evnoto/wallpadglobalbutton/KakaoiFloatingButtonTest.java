/*
 * Runs the KakaoiFloatingButton service under Robolectric and checks its floating overlay.
 * Creation adds a 143 by 124 button at 1200,500, and destroy removes it. A tap shows a toast and
 * starts the voice agent's recognition service. Moves drag the overlay only after a long press.
 * start builds a fresh service before each test, and overlay reads the live position from the
 * layout's window params.
 */
package kr.co.evnoto.wallpadglobalbutton;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class KakaoiFloatingButtonTest
{
    private KakaoiFloatingButton service;
    private View button;

    @Before
    public void start()
    {
        service = Robolectric.buildService(KakaoiFloatingButton.class).create().get();
        // Touches and clicks go to this first child, while the position is read from the parent
        // layout's params.
        button = service.mLinearLayout.getChildAt(0);
    }

    private WindowManager.LayoutParams overlay()
    {
        return (WindowManager.LayoutParams) service.mLinearLayout.getLayoutParams();
    }

    private void touch(int action, float x, float y)
    {
        button.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
    }

    @Test
    public void startAddsTheOverlayButton()
    {
        assertTrue(service.mLinearLayout.isAttachedToWindow());
        assertEquals(143, overlay().width);
        assertEquals(124, overlay().height);
        assertEquals(1200, overlay().x);
        assertEquals(500, overlay().y);
        assertEquals(R.drawable.btn_kakaoi_wakeup, shadowOf(button.getBackground()).getCreatedFromResId());
    }

    @Test
    public void destroyRemovesTheOverlay()
    {
        service.onDestroy();
        // Idling the main looper lets any work posted by onDestroy run before the check.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(service.mLinearLayout.isAttachedToWindow());
    }

    @Test
    public void tapWakesTheVoiceAgent()
    {
        button.performClick();

        assertEquals("VOICE RECOGNITION", ShadowToast.getTextOfLatestToast());
        // The tap's intent is taken from the application's record of started services and checked
        // by action and target package.
        Intent sent = shadowOf((Application) RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals("com.kakao.i.agent.REQUEST_RECOGNITION", sent.getAction());
        assertEquals("com.kakao.i.test.stage", sent.getPackage());
    }

    @Test
    public void longPressThenDragMovesTheOverlay()
    {
        // Without a long press, a down event leaves the overlay where it was.
        touch(MotionEvent.ACTION_DOWN, 1300, 550);
        assertEquals(1200, overlay().x);

        button.performLongClick();
        touch(MotionEvent.ACTION_DOWN, 1300, 550);
        // After the long press, the first move (10, 5 from the down point) leaves the overlay at
        // 1200,500. The next move, to 1320,530, places it at 1155,420.
        touch(MotionEvent.ACTION_MOVE, 1310, 555);
        assertEquals(1200, overlay().x);
        assertEquals(500, overlay().y);

        touch(MotionEvent.ACTION_MOVE, 1320, 530);
        assertEquals(1155, overlay().x);
        assertEquals(420, overlay().y);

        // After ACTION_UP ends the drag, a plain down/up pair is a tap again. Idling the looper
        // runs the click, so the toast shows the button is no longer dragging.
        touch(MotionEvent.ACTION_UP, 1320, 530);
        touch(MotionEvent.ACTION_DOWN, 100, 100);
        touch(MotionEvent.ACTION_UP, 100, 100);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("VOICE RECOGNITION", ShadowToast.getTextOfLatestToast());
    }
}
