/*
 * Watches the call state and relaunches the app when a call that went off-hook returns to idle,
 * then stops listening. The isPhoneCalling flag tells that end-of-call idle apart from the idle
 * reported when listening starts.
 */
package com.nortevo.android.dosranumber;

import android.content.Context;
import android.content.Intent;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.Log;

public class PhoneCallListener extends PhoneStateListener {

    private boolean isPhoneCalling = false;
    String LOG_TAG = "ZongDN";
    

    /**
     * Used to reach the package manager, to start the launch activity and to get the telephony
     * service.
     */
    Context mContext;
    public PhoneCallListener(Context context) {
        mContext = context;
    }

    @Override
    public void onCallStateChanged(int state, String incomingNumber) {

        if (TelephonyManager.CALL_STATE_RINGING == state) {
            // phone ringing
            Log.i(LOG_TAG, "RINGING, number: " + incomingNumber);
        }

        if (TelephonyManager.CALL_STATE_OFFHOOK == state) {
            // active
            Log.i(LOG_TAG, "OFFHOOK");

            isPhoneCalling = true;
        }

        if (TelephonyManager.CALL_STATE_IDLE == state) {
            // run when class initial and phone call ended, 
            // need detect flag from CALL_STATE_OFFHOOK
            Log.i(LOG_TAG, "IDLE");

            // The idle reported right after registration finds the flag still false, so no
            // relaunch happens then.
            if (isPhoneCalling) {

                Log.i(LOG_TAG, "restart app");

                // restart app
                
                Intent launchIntent = mContext.getPackageManager().
                        getLaunchIntentForPackage(mContext.getPackageName());
                // NEW_TASK is needed because the context here may not be an activity. CLEAR_TOP
                // brings an existing launch activity forward and closes the activities above it.
                launchIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                mContext.startActivity(launchIntent);

                // detect flag from CALL_STATE_OFFHOOK
                isPhoneCalling = false;
                ((TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE)).listen(this, LISTEN_NONE);
            }
        }
    }
}
