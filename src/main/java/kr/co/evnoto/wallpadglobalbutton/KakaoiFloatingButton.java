/*
 * Shows a draggable floating button in a system overlay window for as long as this started service
 * is alive, and asks an external voice-agent package to start recognition when the button is
 * tapped. onCreate builds the window and wires the listeners, and onDestroy removes the window. A
 * long press swaps in a touch listener that moves the window by rewriting the shared layout
 * params. When the drag is released, a listener that passes events on is swapped back in, so taps
 * reach the click handler again.
 */
package kr.co.evnoto.wallpadglobalbutton;

import android.annotation.SuppressLint;
import android.app.Service;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.IBinder;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.SoundEffectConstants;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.util.LogUtil;

public class KakaoiFloatingButton extends Service {

    String TAG = KakaoiFloatingButton.class.getSimpleName();
    /**
     * Set in onCreate and reused by the drag code and by onDestroy, so onCreate must run before
     * either.
     */
    WindowManager mWindowManager;
    /**
     * Single container that is added to and later removed from the window manager; the button is
     * its only child.
     */
    LinearLayout mLinearLayout;

    public KakaoiFloatingButton() {

    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means clients cannot bind, so the service only runs when it is started.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        mWindowManager = (WindowManager) this.getSystemService(WINDOW_SERVICE);

        mLinearLayout = new LinearLayout(this);

        // TYPE_PHONE places the view above other apps, and FLAG_NOT_FOCUSABLE keeps key input
        // going to the window underneath while touches on the button still arrive.
        final WindowManager.LayoutParams mLayoutParams
                = new WindowManager.LayoutParams(143, 143 - 19, WindowManager.LayoutParams.TYPE_PHONE,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSPARENT);

        final Button BTN_KAKAOI = new Button(this);

        // With TOP|LEFT gravity, x and y are offsets from the top-left corner, so the drag code
        // can add raw finger deltas to them directly.
        mLayoutParams.gravity = Gravity.TOP | Gravity.LEFT;
        mLayoutParams.x = 1200;
        mLayoutParams.y = 500;

        BTN_KAKAOI.setBackgroundResource(R.drawable.btn_kakaoi_wakeup);
        mLinearLayout.addView(BTN_KAKAOI);
        // The params object passed here is the same one the drag listener mutates, so every move
        // changes this window.
        mWindowManager.addView(mLinearLayout, mLayoutParams);

        /**
         * Button 롱클릭 시 버튼 이동 가능
         */
        BTN_KAKAOI.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                // The drag listener is installed only after a long press, and it stays in place
                // until the finger is lifted.
                BTN_KAKAOI.setOnTouchListener(new View.OnTouchListener() {

                    // This is an alias of mLayoutParams, not a copy, so positions written here are
                    // kept for the next drag.
                    WindowManager.LayoutParams updatedParameters = mLayoutParams;
                    double X;
                    double Y;
                    double pressedX;
                    double pressedY;

                    @SuppressLint("ClickableViewAccessibility")
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {

                        // Stores the window origin and the raw finger position at press time; each
                        // later move is measured from this pair.
                        if (event.getAction() == MotionEvent.ACTION_DOWN) {
                            Log.i(TAG, "[setOnLongClickListener.onTouch] MotionEvent.ACTION_DOWN");
                            Log.w(TAG, "[onTouch] ACTION_MOVE -> X [" + event.getRawX() + "], Y [" + event.getRawY() + "]");

                            X = updatedParameters.x;
                            Y = updatedParameters.y;

                            pressedX = event.getRawX();
                            pressedY = event.getRawY();

                            return true;

                        } else if (event.getAction() == MotionEvent.ACTION_MOVE) {

                            // The window moves only when either axis has travelled more than 10 px
                            // from the press point, which filters out small jitter.
                            if (checkMoveButton(pressedX, event.getRawX())
                                    || checkMoveButton(pressedY, event.getRawY())) {

                                Log.w(TAG, "[setOnLongClickListener.onTouch] ACTION_MOVE -> X [" + event.getRawX() + "], Y [" + event.getRawY() + "]");

                                // Example: with X=1200, pressedX=1250 and rawX=1280, the
                                // difference is 30, so x becomes 1200-65+30=1165. y works the same
                                // way with the 60 offset.
                                updatedParameters.x = (int) (X - 65 + (event.getRawX() - pressedX));
                                updatedParameters.y = (int) (Y - 60 + (event.getRawY() - pressedY));

                                mWindowManager.updateViewLayout(mLinearLayout, updatedParameters);

                            } else {
                                Log.w(TAG, "[setOnLongClickListener.onTouch] not enough movement to change location!!");
                            }

                            return true;

                        } else if (event.getAction() == MotionEvent.ACTION_UP) {
                            Log.i(TAG, "[setOnLongClickListener.onTouch] MotionEvent.ACTION_UP");
                            // Marks the view clickable so that the next listener's isClickable
                            // check is false.
                            v.setClickable(true);

                            // Replaces the drag listener when the finger lifts. Because the view
                            // is clickable, it returns false, so later taps fall through to
                            // onClick and further moves no longer drag until another long press.
                            BTN_KAKAOI.setOnTouchListener(new View.OnTouchListener() {

                                @SuppressLint("ClickableViewAccessibility")
                                @Override
                                public boolean onTouch(View v, MotionEvent event) {
                                    return !BTN_KAKAOI.isClickable();
                                }
                            });

                            // Returning false leaves this up event unconsumed, so the view's own
                            // handling still sees it.
                            return false;
                        }
                        // Other actions, such as ACTION_CANCEL, are not consumed and change
                        // neither the listener nor the position.
                        return false;
                    }
                });

                // Returning true consumes the long press, so releasing it does not also fire
                // onClick.
                return true;
            }
        });

        // A normal tap shows a toast, plays the click sound and then asks the voice agent to start
        // listening.
        BTN_KAKAOI.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.i(TAG, "[setOnClickListener.onClick] ========== START ==========");
                Toast.makeText(getApplicationContext(), "VOICE RECOGNITION", Toast.LENGTH_LONG).show();
                v.playSoundEffect(SoundEffectConstants.CLICK);
                wakeupKakaoiVoiceAgent();
            }
        });
    }

    /**
     * @param: setOnTouchListener - [MotionEvent.ACTION_MOVE]
     * return: setOnTouchListener - [MotionEvent.ACTION_MOVE]의 원활한 사용을 위해 사용
     * - dPreLocation, dCurLocation 위치변화를 체크하여 충분한 변화가 있을 경우 [true] return
     * ex.] dPreLocation - dCurLocation = 1.0 이런 경우 제대로 움직이지 않음.. 제대로 사용 안됨
     * => dPreLocation - dCurLocation = 10.0 이런 값 되면 움직임
     */
    private boolean checkMoveButton(double dPreLocation, double dCurLocation) {

        // Stays false if the comparison throws, so a failure reads as "not moved."
        boolean bMoveFlag = false;

        try {
            double dDiffLocation = 10.0;
            Log.w(TAG, "[checkMoveButton] dPreLocation [" + dPreLocation + "], dCurLocation [" + dCurLocation + "]");
            // The test is strictly greater, so a difference of exactly 10.0 returns false. For
            // example, 500 to 511 returns true, and 500 to 510 returns false.
            bMoveFlag = Math.abs(dPreLocation - dCurLocation) > dDiffLocation;

        } catch (RuntimeException e) {
            LogUtil.errorLogInfo("", TAG, e);
        } catch (Exception e) {
            Log.e(TAG, "[Exception] checkMoveButton(double dPreLocation, double dCurLocation)");
            LogUtil.errorLogInfo("", TAG, e);
        }
        return bMoveFlag;
    }

    private void wakeupKakaoiVoiceAgent() {
        // Sends an explicit intent to the fixed agent package as a foreground-service start.
        // Exceptions are only logged, so a missing package does not crash the button service.
        try {
            Log.i(TAG, "[wakeupKakaoiVoiceAgent] ========== Wake-up Kakao i Voice Agent ==========");

            //  com.kakao.i.agent.REQUEST_RECOGNITION - Launch voice recognizer mode (Start Voice).
            ContextCompat.startForegroundService(this,
                    new Intent("com.kakao.i.agent.REQUEST_RECOGNITION").setPackage("com.kakao.i.test.stage")
            );
        } catch (RuntimeException e) {
            LogUtil.errorLogInfo("", TAG, e);
        } catch (Exception e) {
            Log.e(TAG, "[Exception] wakeupKakaoiVoiceAgent()");
            LogUtil.errorLogInfo("", TAG, e);
        }
    }

    /**
     * com.kakao.i.agent.START_SERVICE
     * - Start Voice service.
     */
    private void startKakaoiVoiceAgent() {
        // Follows the same explicit-intent pattern with a different action, and any failure is
        // logged, not rethrown.
        try {
            Log.i(TAG, "[startKakaoiVoiceAgent] ========== Start Kakao i Voice Agent ==========");

            // com.kakao.i.agent.START_SERVICE - Start Voice service.
            ContextCompat.startForegroundService(this,
                    new Intent("com.kakao.i.agent.START_SERVICE").setPackage("com.kakao.i.test.stage")
            );
        } catch (RuntimeException e) {
            LogUtil.errorLogInfo("", TAG, e);
        } catch (Exception e) {
            Log.e(TAG, "[Exception] startKakaoiVoiceAgent()");
            LogUtil.errorLogInfo("", TAG, e);
        }
    }

    /**
     * com.kakao.i.agent.ENABLE_KAKAO_I
     * - Enable Voice.
     */
    private void enableKakaoiVoiceAgent() {
        // Same pattern as above, using the enable action.
        try {
            Log.i(TAG, "[enableKakaoiVoiceAgent] ========== Enable Kakao i Voice Agent ==========");

            // com.kakao.i.agent.ENABLE_KAKAO_I - [Android에서 음성서비스 사용할 것인지 설정 Voice Service On/Off 설정값]
            ContextCompat.startForegroundService(this,
                    new Intent("com.kakao.i.agent.ENABLE_KAKAO_I").setPackage("com.kakao.i.test.stage")
            );
        } catch (RuntimeException e) {
            LogUtil.errorLogInfo("", TAG, e);
        } catch (Exception e) {
            Log.e(TAG, "[Exception] enableKakaoiVoiceAgent()");
            LogUtil.errorLogInfo("", TAG, e);
        }
    }

    /**
     * com.kakao.i.agent.DISABLE_KAKAO_I
     * - Disable Voice.
     */
    private void diableKakaoiVoiceAgent() {
        // Same pattern as above, using the disable action.
        try {
            Log.i(TAG, "[diableKakaoiVoiceAgent] ========== Disable Kakao i Voice Agent ==========");

            // com.kakao.i.agent.DISABLE_KAKAO_I - Disable Voice.
            ContextCompat.startForegroundService(this,
                    new Intent("com.kakao.i.agent.DISABLE_KAKAO_I").setPackage("com.kakao.i.test.stage")
            );
        } catch (RuntimeException e) {
            LogUtil.errorLogInfo("", TAG, e);
        } catch (Exception e) {
            Log.e(TAG, "[Exception] diableKakaoiVoiceAgent()");
            LogUtil.errorLogInfo("", TAG, e);
        }
    }

    @Override
    public void onDestroy() {
        // The overlay must be removed here, because a view added to the window manager outlives
        // the service otherwise.
        super.onDestroy();
        // onCreate 에서 붙인 Overlay 버튼을 떼어낸다.
        mWindowManager.removeView(mLinearLayout);
        // Calls stopSelf while the service is already being destroyed.
        stopSelf();
    }
}
