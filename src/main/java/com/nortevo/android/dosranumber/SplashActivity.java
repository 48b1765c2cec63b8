/*
 * Shows a splash screen for two seconds, then routes the user by what is stored in the "prefs"
 * shared preferences. The stored number and identifier are copied into static fields of
 * DNCompanionSharedPreferences for use elsewhere. If both are non-empty the app goes to
 * OfflineActivity. Otherwise it goes to RegistrationActivity when online, or shows an error dialog
 * when offline.
 */
package com.nortevo.android.dosranumber;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;

import com.nortevo.android.dosranumber.models.DNCompanionSharedPreferences;
import com.nortevo.android.dosranumber.models.NetworkStateManager;

public class SplashActivity extends Activity {

	/**
	 * Name of the preferences file. RegistrationActivity also uses it as the intent extra key for
	 * its Bundle, alongside the three key constants.
	 */
	public static String PREFS_NAME = "prefs";
	public static String UUID_KEY = "uuid";
	public static String PHNUM_KEY = "phnum";
	public static String PIN_KEY = "pin";
	private String phNum;
	private String uuid;
	private NetworkStateManager networkStateManager = new NetworkStateManager();
	private Handler handler = new Handler();
	
    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        getActionBar().setTitle("");
        // Get preferences
        SharedPreferences settings =  getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
        // A missing value reads as empty. The delayed check counts the user as registered only
        // when both values have length above zero.
        phNum = settings.getString(PHNUM_KEY, "");
        uuid = settings.getString(UUID_KEY, "");
        
        DNCompanionSharedPreferences.phnum = this.phNum;
        DNCompanionSharedPreferences.uuid = this.uuid;
        DNCompanionSharedPreferences.intentCall = null;
        
        handler.postDelayed(new Runnable(){
        	@Override
        	public void run(){
        		//check if user has already been registered
        		if (phNum.length() > 0 && uuid.length() > 0)
        		{
        			//Go to the offline screen
        			SplashActivity.this.finish();
    				startActivity(new Intent(SplashActivity.this,OfflineActivity.class));
        		}
        		else
        		{
        			if(networkStateManager.isOnline(SplashActivity.this))
        			{
        				//go to the registration activity
            			SplashActivity.this.finish();
        				startActivity(new Intent(SplashActivity.this,RegistrationActivity.class));
        			}
        			else
        			{
        				DNCompanionSharedPreferences.showErrorDialog(null, null, SplashActivity.this,true);
        			}
        		}
        	}
        }, 2000);
        
      
    }

    @Override
    protected void onDestroy() {
        // Drops the pending delayed routing so it cannot start an activity after this one is
        // destroyed, for example when the user leaves during the two seconds.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
}
