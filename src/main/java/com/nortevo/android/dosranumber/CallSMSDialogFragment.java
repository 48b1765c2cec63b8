/*
 * Shows a dialog that lets the user pick one of the phone numbers passed in and a line, then
 * either dial that number or open a messaging app addressed to it. The numbers travel in the
 * fragment's argument bundle under the "phoneNumbers" key: the list constructor stores them there
 * and onCreateDialog reads them back. Both buttons turn the checked radio button's label into a
 * number the same way, and add a "46" prefix when the line_dn option is checked. Building the
 * dialog also registers a PhoneCallListener with the telephony service, so the end of a call
 * placed from here relaunches the app.
 */
package com.nortevo.android.dosranumber;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import java.util.ArrayList;
import java.util.Iterator;

import roboguice.fragment.RoboDialogFragment;

public class CallSMSDialogFragment extends RoboDialogFragment
{
	/**
	 * Filled from the arguments in onCreateDialog; nothing else in this class reads it.
	 */
	private ArrayList<String> phoneNumbers;
	
	
	/**
	 * The framework recreates fragments through the no-argument constructor, so this path depends
	 * on arguments that were already set on the instance.
	 */
	public CallSMSDialogFragment()
	{
		super();
	}

	public CallSMSDialogFragment(ArrayList<String> phoneNumbers)
	{
		super();
		Bundle args = new Bundle();
		// Keeping the list in the arguments, not only in a field, leaves it readable after the
		// fragment is recreated, because onCreateDialog always reads it from there.
		args.putStringArrayList("phoneNumbers", phoneNumbers);
		setArguments(args);
	}
	
	@Override
	public void onResume()
	{
		super.onResume();
        Log.d("ROCK", "onResume CallSMSDialogFragment");

	}
	
	 @Override
	    public Dialog onCreateDialog(Bundle savedInstanceState) {
	        // Use the Builder class for convenient dialog construction
	        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
	        // Get the layout inflater
	        LayoutInflater inflater = getActivity().getLayoutInflater();
	        
	        View v = inflater.inflate(R.layout.dialog_callsms, null);
	        
	        //Begin adding phone numbers
	        phoneNumbers = getArguments().getStringArrayList("phoneNumbers");
	        RadioGroup rgPhone = (RadioGroup) v.findViewById(R.id.number_selector);
	        Iterator<String> i = phoneNumbers.iterator();
	        boolean first = true;
	        while ( i.hasNext() ) {
	        	String s = i.next();
	        	RadioButton rb1 = new RadioButton(getActivity());
	        	rb1.setText(s);
	        	rgPhone.addView(rb1);
	        	// Only the first button added is pre-checked, so the click handlers find a checked
	        	// number unless the list was empty, in which case nothing is checked.
	        	if (first)
	        	{
	        		// This runs after addView because the RadioGroup gives an id to a child that
	        		// has none when the child is added, so getId returns a usable id only from
	        		// that point.
	        		rgPhone.check(rb1.getId());
	        		first = false;
	        	}
	        }
	        
	        PhoneCallListener phoneListener = new PhoneCallListener(getActivity().getBaseContext());
	        TelephonyManager telephonyManager = ((TelephonyManager) getActivity().getSystemService(Context.TELEPHONY_SERVICE));
	        // Listening now lets the listener see the off-hook state of a call placed with the
	        // Call button, and relaunch the app when the call goes back to idle.
	        telephonyManager.listen(phoneListener, PhoneStateListener.LISTEN_CALL_STATE);

	        
	        builder.setView(v);
	        builder.setMessage(R.string.callsms)
	               .setPositiveButton(R.string.call, new DialogInterface.OnClickListener() {
	                   public void onClick(DialogInterface dialog, int id) {
	                	   RadioGroup rg = (RadioGroup) ((AlertDialog)dialog).findViewById(R.id.number_selector);
	                	   int rbId = rg.getCheckedRadioButtonId();
	                	   // Spaces are removed here and the next line drops everything up to the
	                	   // first colon, so a label "Home: 0300 1234" becomes "Home:03001234" and
	                	   // then "03001234".
	                	   String phone = ((RadioButton)((AlertDialog)dialog).findViewById(rbId)).getText().toString().replace(" ", "");
	                	   phone = phone.indexOf(":")!=-1? phone.substring(phone.indexOf(":")+1) :phone;
	                	   Log.d("RVILLE", phone);
	                	   rg = (RadioGroup) ((AlertDialog)dialog).findViewById(R.id.line_selector);
	                	   rbId = rg.getCheckedRadioButtonId();
		                	 
	                	   // When the line_dn option is checked, "46" goes in front, so "03001234"
	                	   // becomes "4603001234". The help screen describes this prefix as
	                	   // sending from the second number.
	                	   if (rbId == R.id.line_dn)
	                	   {
	                		   Log.d("RVILLE", "DOUBLE");
		                	    phone = "46"+phone;
	                	   }
	                	   else
	                		   Log.d("RVILLE", "NORMAL");
	                	   
	                	   String uri = "tel:" + phone.trim();
	                	   // ACTION_CALL places the call at once instead of opening the dialer,
	                	   // which needs the call-phone permission.
	                	   Intent intent = new Intent(Intent.ACTION_CALL);
	                	   intent.setData(Uri.parse(uri));
	                	   startActivity(intent);
                		   dismiss();
	                	   

	                   }
	               })
	               .setNeutralButton(R.string.message, new DialogInterface.OnClickListener() {
		                   public void onClick(DialogInterface dialog, int id) {
		                	   RadioGroup rg = (RadioGroup) ((AlertDialog)dialog).findViewById(R.id.number_selector);
		                	   int rbId = rg.getCheckedRadioButtonId();
			                	 
		                	   String phone = ((RadioButton)((AlertDialog)dialog).findViewById(rbId)).getText().toString().replace(" ", "");
		                	   phone = phone.indexOf(":")!=-1? phone.substring(phone.indexOf(":")+1) :phone;
		                	   Log.d("RVILLE", phone);
		                	   
		                	   rg = (RadioGroup) ((AlertDialog)dialog).findViewById(R.id.line_selector);
		                	   rbId = rg.getCheckedRadioButtonId();
		                	 
		                	   if (rbId == R.id.line_dn)
		                	   {
		                		   Log.d("RVILLE", "DOUBLE");
		                		   phone = "46"+phone;
		                	   }
		                	   else
		                		   Log.d("RVILLE", "NORMAL");
		                	   
		                	   // The smsto scheme opens a messaging app addressed to the number,
		                	   // with no message body.
		                	   Uri uri = Uri.parse("smsto:" + phone);

		                	   Intent intent = new Intent(Intent.ACTION_SENDTO, uri);
		                	   startActivity(intent);
	                		   dismiss();
	                		   // Unlike the Call path, the messaging path also closes the hosting
	                		   // activity.
	                		   getActivity().finish();

		                	   

		                   }
		               })
	               .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
	                   // Cancel runs no code of its own; the AlertDialog closes itself when any of
	                   // its buttons is pressed.
	                   public void onClick(DialogInterface dialog, int id) {
	                   }
	               });
	        return builder.create();
	    }

}
