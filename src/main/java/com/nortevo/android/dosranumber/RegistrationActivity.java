/*
 * Registers the phone number with the server and, on success, moves on to PIN entry. onCreate
 * picks a device identifier and wires the continue button. The button normalises the typed number
 * and sends it, with the identifier, as a "register" request through RestendFacade. The reply
 * reaches OnRestReceive, which either starts PinActivity with the identifier, number and returned
 * PIN or shows an error dialog. The uuid and phnum fields carry those values from the click to the
 * reply handler.
 */
package com.nortevo.android.dosranumber;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.github.rtyley.android.sherlock.roboguice.activity.RoboSherlockFragmentActivity;
import com.nortevo.android.dosranumber.models.DNCompanionSharedPreferences;
import com.nortevo.android.dosranumber.models.RegisterResponse;
import com.nortevo.android.dosranumber.models.RestendFacade;
import com.nortevo.android.dosranumber.models.SubscriberInfo;

import java.util.ArrayList;

import roboguice.inject.InjectView;

public class RegistrationActivity extends RoboSherlockFragmentActivity implements IRestBase{
	@InjectView(R.id.btncontinue) Button btnContinue;
	@InjectView(R.id.txtphnum) EditText txtPhNum;
	/**
	 * Set in onCreate and in the click handler, and read again in OnRestReceive when the reply
	 * arrives.
	 */
	public String uuid;
	public String phnum;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        
        TelephonyManager tMgr =(TelephonyManager)this.getSystemService(Context.TELEPHONY_SERVICE);
        // The identifier falls back from the device id to the subscriber id, then to ANDROID_ID,
        // each tried only when the previous one is null or blank.
        uuid = tMgr.getDeviceId();
        if(uuid == null || uuid.trim().length() < 1)
        {
        	uuid =  tMgr.getSubscriberId();
        }
        if(uuid == null || uuid.trim().length() < 1)
        {
        	uuid = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
        }
		if(uuid.equalsIgnoreCase("000000000000000"))
		{

			    uuid = "123456789012345";

			
		}
        btnContinue.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Normalisation trace: "+92 (300) 123-4567" loses "+92", then spaces, parentheses
				// and dashes, leaving "3001234567". Input made only of these symbols ends up empty
				// and is rejected just below.
				phnum = txtPhNum.getText().toString();
				if(!phnum.trim().isEmpty())
				{
					//format phnum
					phnum = phnum.replace("+92", "");
					phnum = phnum.replace(" ", "");
					phnum = phnum.replace("(", "");
					phnum = phnum.replace(")", "");
					phnum = phnum.replace("-", "");
					phnum = phnum.replace("+", "");
					if(phnum.isEmpty())
					{
						Toast.makeText(RegistrationActivity.this, "Please enter mobile number", Toast.LENGTH_SHORT).show();
						return;
					}
					// A leading "00" loses one zero, so "00300" becomes "0300". Any number not
					// starting with 0 then gets one, so "3001234567" becomes "03001234567".
					// charAt(0) cannot fail here because the empty case already returned.
					if(phnum.startsWith("00"))
						phnum = phnum.substring(1);
					if(phnum.charAt(0) != '0')
						phnum = "0"+phnum;
					//register with server
					SubscriberInfo sInfo = new SubscriberInfo();
					sInfo.setSubscriber(phnum);
					sInfo.setUuid(uuid);
					// The request sends sInfo as its body with an empty query string and expects a
					// RegisterResponse. This activity is passed both as the context and as the
					// IRestBase callback.
					RestendFacade rest = new RestendFacade(RegistrationActivity.this,RegistrationActivity.this, "register", sInfo,"",RegisterResponse.class);
					rest.getModel();
				}
				else
					Toast.makeText(RegistrationActivity.this, "Please enter mobile number", Toast.LENGTH_SHORT).show();
			}
		});
	}
	@Override
	public void OnRestReceive(Object identifier, Object data) {
		// The payload may come wrapped in a list, possibly nested one level deeper. Each check
		// keeps only the first element.
		if(data instanceof ArrayList<?>)
		{
			data = ((ArrayList<?>) data).get(0);
		}
		System.out.println("DATA");
		if(data instanceof ArrayList<?>)
		{
			data = ((ArrayList<?>) data).get(0);
		}
		if(((String) identifier).equalsIgnoreCase("register"))
		{
			if(data instanceof RegisterResponse)
			{	
				if(((RegisterResponse)data).getStatus().equalsIgnoreCase("OK"))
				{
					// The identifier, number and PIN from the reply go in one Bundle stored under
					// the PREFS_NAME key, using the key constants that SplashActivity defines.
					Intent intent = new Intent(this, PinActivity.class);
				    Bundle bundle = new Bundle();
				    bundle.putString(SplashActivity.UUID_KEY, uuid);
				    bundle.putString(SplashActivity.PHNUM_KEY, phnum);
				    bundle.putString(SplashActivity.PIN_KEY, ((RegisterResponse)data).getPin_code());
				    intent.putExtra(SplashActivity.PREFS_NAME, bundle);
				    this.finish();
					startActivity(intent);
					
				}
				else
				{
					AlertDialog alertDialog = new AlertDialog.Builder(this).create();
					alertDialog.setTitle("Registration Error");
					String regerr = this.getResources().getString(R.string.regerr);
					alertDialog.setMessage(regerr);
					alertDialog.setButton(DialogInterface.BUTTON_POSITIVE,"OK", new DialogInterface.OnClickListener() {
				      @Override
				      public void onClick(DialogInterface dialog, int which) {
				       
				      }
				    });
					alertDialog.setIcon(R.drawable.ic_launcher);
					 alertDialog.show();
				}
			}
			else
			{
				
				// Any reply to "register" that is not a RegisterResponse gets the shared error
				// dialog.
				DNCompanionSharedPreferences.showErrorDialog(null, null, this);
			}
		}
	}
}
