/*
 * Lets the user switch a scheduled service on or off and pick its start and end hours, then sends
 * the choice to the server and returns it to the caller. The caller supplies the current status
 * and HH:MM times as intent extras. The spinner switches status between "activated" and
 * "deactivated". The two image buttons open a time picker whose result lands in onTimeSet. The
 * done case in btnTap sends "hr_on" or "hr_off" through RestendFacade. OnRestReceive turns an OK
 * reply into a RESULT_FIRST_USER result carrying the status and the shown times, then finishes.
 */
package com.nortevo.android.dosranumber;

import android.app.AlertDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TimePicker;

import com.github.rtyley.android.sherlock.roboguice.activity.RoboSherlockFragmentActivity;
import com.nortevo.android.dosranumber.models.DNCompanionSharedPreferences;
import com.nortevo.android.dosranumber.models.ErrorModel;
import com.nortevo.android.dosranumber.models.GenericResponse;
import com.nortevo.android.dosranumber.models.RestendFacade;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Calendar;

public class ScheduleActivity extends RoboSherlockFragmentActivity implements TimePickerDialog.OnTimeSetListener, AdapterView.OnItemSelectedListener, IRestBase{

	private TextView txtViewFinal,txtFrom,txtTo;
	private Button btnDone;
	private ImageButton imgBtnFrom, imgBtnTo;
	/**
	 * Records which image button opened the time picker, so onTimeSet knows whether to set the
	 * start or the end.
	 */
	private int pickerId;
	private String status = "activated";
	private Spinner schSpinner;
	/**
	 * timeFrom and timeTo hold display text, while startTime and endTime hold the hour:minute
	 * values sent to the server. onCreate replaces all four defaults with the intent extras.
	 */
	private String timeFrom = "00:00", timeTo = "00:00", startTime = "00:00", endTime = "00:00";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_schedule);
		
		txtViewFinal = (TextView)findViewById(R.id.txtFinal);
		txtFrom = (TextView)findViewById(R.id.txtFrom);
		txtTo  = (TextView)findViewById(R.id.txtTo);
		btnDone = (Button)findViewById(R.id.btnDone);
		imgBtnFrom = (ImageButton)findViewById(R.id.imgFrom); 
		imgBtnTo = (ImageButton)findViewById(R.id.imgTo); 
				
		schSpinner = (Spinner)findViewById(R.id.schSpinner);
		ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(this,
		        R.array.schedule_service, android.R.layout.simple_spinner_item);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		schSpinner.setOnItemSelectedListener(this);
		schSpinner.setAdapter(adapter);
		
		Intent intent = getIntent();
		// All three extras must be present. status is compared with equals, and when it is
		// "activated" both times are split on ':'.
		status = intent.getStringExtra("schStatus");
		timeFrom = intent.getStringExtra("schFrom");
		timeTo = intent.getStringExtra("schTo");
		startTime = timeFrom;
		endTime = timeTo;
		if(!status.equals("activated")){
			schSpinner.setSelection(1);
			txtViewFinal.setText(getString(R.string.sch_deactive));
			txtFrom.setText("");
			txtTo.setText("");
			btnDone.setEnabled(false);
		}
		else{
			// Only the hour part is shown, in 12-hour form. Hour 0 gives "12:00 AM", 12 gives
			// "12:00 PM" and 15 gives "3:00 PM".
			int t1 = Integer.parseInt(timeFrom.split(":")[0]);
			int t2 = Integer.parseInt(timeTo.split(":")[0]);
			String t1s = (t1%12 == 0)?(t1<12?"12:00 AM":"12:00 PM"):(t1%12)+(t1<12?":00 AM":":00 PM");
			String t2s = (t2%12 == 0)?(t2<12?"12:00 AM":"12:00 PM"):(t2%12)+(t2<12?":00 AM":":00 PM");
			txtFrom.setText(t1s);
			txtTo.setText(t2s);
			txtViewFinal.setVisibility(View.INVISIBLE);
		}
	}

	public void btnTap(View view){
		final Calendar c = Calendar.getInstance();
        int hour = c.get(Calendar.HOUR_OF_DAY);
		switch(view.getId()){
		case R.id.imgFrom : 
			pickerId = R.id.imgFrom;
			// The picker starts at the current hour with minute 0, in 12-hour mode. The chosen
			// time arrives in onTimeSet.
			new TimePickerDialog(this, this, hour, 0, false).show(); 
		break;
		case R.id.imgTo : 
			pickerId = R.id.imgTo;
			new TimePickerDialog(this, this, hour, 0, false).show(); 
		break;
		case R.id.btnCancel : 
			this.finish();
		break;
		case R.id.btnDone : 
			if(status.equalsIgnoreCase("activated")){  
				// Start and end go as query parameters, along with the identifier held in
				// DNCompanionSharedPreferences. If getModel itself returns an ErrorModel, the
				// shared error dialog shows right here, on top of the reply handling in
				// OnRestReceive.
				RestendFacade rest = new RestendFacade(this,this, "hr_on", null, "id="+DNCompanionSharedPreferences.uuid+"&start_time="+startTime+"&end_time="+endTime,GenericResponse.class);
				if (rest.getModel() instanceof ErrorModel)
					DNCompanionSharedPreferences.showErrorDialog(null, null, this);
			}
			else{
				// Deactivation sends only the identifier, with no times.
				RestendFacade rest = new RestendFacade(this,this, "hr_off", null, "id="+DNCompanionSharedPreferences.uuid,GenericResponse.class);
				if (rest.getModel() instanceof ErrorModel)
					DNCompanionSharedPreferences.showErrorDialog(null, null, this);
			}
		break;
		}
	}

	@Override
	public void onTimeSet(TimePicker timePicker, int hour, int min) {
		switch(this.pickerId){
		case R.id.imgFrom:
			// Trace: hour 15, minute 30 gives startTime "15:30", timeFrom "03:00" and the label
			// "03:00 PM". Minutes are not padded, so 9:05 is sent as "9:5", and the label always
			// drops the minutes.
			startTime = hour+":"+min;
			timeFrom = (new DecimalFormat("00").format((hour)%12 != 0?(hour)%12 : 12))+":00";
			txtFrom.setText(timeFrom+(hour<12?" AM" : " PM"));
			break;
		case R.id.imgTo:
			endTime = hour+":"+min;
			timeTo = (new DecimalFormat("00").format((hour)%12 != 0?(hour)%12 : 12))+":00";
			txtTo.setText(timeTo+(hour<12?" AM" : " PM"));
			break;
		default:break;
		}
		// Show Text
		txtViewFinal.setVisibility(View.VISIBLE);
		// The summary reads both labels, so after picking only one end it still shows the other
		// end's existing label.
		txtViewFinal.setText("Your service will be "+status+" from "+txtFrom.getText()+" to "+txtTo.getText());
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int pos,
			long id) {
		// Position 0 activates: all controls are enabled and the summary stays hidden until a time
		// is picked. Any other position deactivates: the time controls are disabled and the
		// summary shows the deactivated text. Done is enabled in both branches, which overrides
		// the disable in onCreate whenever this runs.
		if(pos == 0){
			btnDone.setEnabled(true);
			txtFrom.setEnabled(true);
			txtTo.setEnabled(true);
			txtViewFinal.setEnabled(true);
			imgBtnFrom.setEnabled(true);
			imgBtnTo.setEnabled(true);
			status = "activated";
			txtViewFinal.setVisibility(View.INVISIBLE);
		}
		else{
			btnDone.setEnabled(true);
			txtFrom.setEnabled(false);
			txtTo.setEnabled(false);
			txtViewFinal.setEnabled(false);
			txtViewFinal.setText(getString(R.string.sch_deactive));
			imgBtnFrom.setEnabled(false);
			imgBtnTo.setEnabled(false);
			status = "deactivated";
		}
	}

	@Override
	public void onNothingSelected(AdapterView<?> arg0) {

	}
	@Override
	public void OnRestReceive(Object id, Object result) {
		// The result is cast to a list and only its first element is examined. A first element of
		// any other type is ignored.
		ArrayList list = (ArrayList)result;
		if(list.get(0) instanceof GenericResponse){
			GenericResponse response = (GenericResponse)list.get(0);
			if(response.getStatus().equalsIgnoreCase("ok")){
				Intent resultIntent = new Intent();
				// The caller gets the status and the 12-hour labels shown on screen, not the
				// startTime and endTime values sent to the server.
				resultIntent.putExtra("schResStatus", status);
				resultIntent.putExtra("schResFrom", txtFrom.getText().toString());
				resultIntent.putExtra("schResTo", txtTo.getText().toString());
				setResult(RESULT_FIRST_USER,resultIntent);
				
				this.finish();
			}
			else{
				AlertDialog alertDialog = new AlertDialog.Builder(this).create();
				alertDialog.setTitle(getString(R.string.sch_error_title));
				alertDialog.setMessage(getString(R.string.sch_error_msg));
				alertDialog.setIcon(R.drawable.ic_launcher);
				// After a non-OK status, the activity closes once the dialog is dismissed.
				alertDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
					@Override
					public void onDismiss(DialogInterface dialog) {
						finish();
					}
				});
				alertDialog.show();
			}
		}
		else if(list.get(0) instanceof ErrorModel){
			Log.d("returned", ((ErrorModel)list.get(0)).getException()); 
			// The exception text from the ErrorModel is logged before the shared error dialog
			// appears.
			DNCompanionSharedPreferences.showErrorDialog(null, null, this);
		}
	}
}
