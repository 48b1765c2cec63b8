/*
 * Shows a fixed list of questions and answers about the second-number service in a WebView, with
 * the action bar's up arrow enabled. The page is built in onCreate as one HTML string and loaded
 * directly, with no network request. A WebViewClient shows a progress dialog when loading starts
 * and dismisses it when loading finishes or fails. Up navigation goes to the parent activity
 * through NavUtils.
 */
package com.nortevo.android.dosranumber;

import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.NavUtils;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.actionbarsherlock.view.MenuItem;
import com.github.rtyley.android.sherlock.roboguice.activity.RoboSherlockActivity;

import roboguice.inject.InjectView;

public class HelpActivity extends RoboSherlockActivity {
	/**
	 * RoboGuice fills this field when setContentView runs, so it can only be used after that call
	 * in onCreate.
	 */
	@InjectView(R.id.helpdetail)
	WebView mHelpView;
	
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_help);
        
        // Shows the up arrow; a tap on it reaches onOptionsItemSelected as android.R.id.home.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        
        // The page is a single unordered list with one li per question. A br separates each
        // question from its answer and follows each item, except the last item, which closes the
        // list with no trailing br.
        String customHtml = "<ul>\n" +
        	"  <li>How can I get a Doosra Number?<br/>\n" +
        	"By simply dialing 4600 or SMS SUB to 4600\n" +
        	" \n" +
        	"  </li><br/>" +
        	
        	"<li>How Can I buy more than one Doosra Number?<br/>\n" +
        	"Customer can buy only one number as Doosra Number.\n" +
        	" \n" +
        	"  </li><br/>" +
        	
        	"<li>When I receive a call using my Doosra Number, how do I know the inbound caller is calling on my Doosra number?<br/>\n"+
        	"When you receive a call, 46 pre-fix will be visible before the number (460311-XXXX456), so the subscriber will know that inbound call on Doosra Number\n" +
        	" \n" +
        	"  </li><br/>"+
        	
        	"<li>How do I send SMS from Doosra Number?<br/>\n"+
        	"You can enter a text message and send out to any mobile number just like you would from your regular chat / SMS function on your phone but the caller ID shown to the other party would be your Doosra Number and NOT the primary phone number. Just need to add a pre-fix 46 before the number (460311-XXXX456).\n"+
        	" \n" +
        	"  </li><br/>"+
        	
        	"<li>Can I block incoming calls?<br/>\n"+
        	"Yes! You can block all or desired specific MSISDN&#146;s .This blocking is different from Call blocking on Primary Number. You can turn off/turn OR schedule Doosra Number any time through 4600 IVR or by sending &#147;help&#148; to 4612 on SMS.\n"+
        	" \n" +
        	"  </li><br/>"+
        	
        	"<li>Can I make International calls from Doosra Number?<br/>\n"+
        	"No! International calls and SMS are not allowed from Doosra Number.\n"+
        	" \n" +
        	"  </li><br/>"+
        	
        	"<li>Do I need to go to service center or Franchise to buy Doosra Number?<br/>\n"+
        	"No! Doosra number will be attached with active primary number hence customer&#146;s record will also be available in our system. Customer&#146;s NIC or Passport Number is not required for the activation. Customer does not need to visit any service centre or franchise to obtain the Doosra Number.\n"+
        	" \n" +
        	"  </li><br/>"+
        	
        	"<li>Can I transfer balance?<br/>" +
        	" Can I transfer balance from my Primary Number to Doosra Number?<br/>\n"+
        	"No! Balance transfer is not allowed from Doosra number to any other number not even on your primary Number.\n"+
        	" \n" +
        	"  </li><br/>"+
        	
        	"<li>Can I use any Voice/SMS bundle or any other VAS on my Doosra Number?<br/>\n"+
        	"No! Customers cannot use any Bundle service or VAS on Doosra Number.\n"+
        	" \n" +
        	"  </li><br/>"+
        	
        	"<li>Can I Port-Out my Doosra Number to any other Network?<br/>\n"+
        	"No! Doosra Number cannot be ported out. You can port out your primary number and your Doosra Number will be reserved for same customer for the next 6 Months.\n"+
        	" \n" +
        	"  </li><br/>"+
        	
        	"<li>Can I change my Doosra Number?<br/>\n"+
        	"No! Once it is assigned user cannot change its Doosra number.\n"+
        	" \n" +
        	"  </li><br/>"+
        	
        	"<li>Can I recharge on my Doosra Number?<br/>\n"+
        	"No! recharge can only be done on primary number.\n"+
        	" \n" +
        	"  </li><br/>"+
        	
        	"<li>How can I manage my Doosra Number?<br/>\n"+
        	"1.       Dial IVR &#147;4600&#148; @ Re0.20+tax/Min\n" +
        	"2.       SMS &#147;Help&#148; to 4612 @ Re.0.20+tax/SMS\n"+
        	"  </li><br/>"+
        	
        	"<li>Do I need to upload balance or recharge on my primary and Doosra number?<br/>\n"+
        	"No! You just need to have balance on your Primary number only and you can use your Doosra number. If your Primary number is out of balance you can&#146;t use your Doosra Number.\n"+
        	" \n" +
        	"  </li><br/>"+
        	
        	"<li>Can I receive Missed Call Alert (MCA) service on my Doosra Number?<br/>\n"+
        	"Yes! MCA is available when Doosra number is powered off or user has activated any specific hour to receive calls.\n"+
        	" \n" +
        	"  </li><br/>"+
        	
        	"<li>Can I activate RBT on Doosra Number?<br/>\n"+
        	"No! Same RBT will be played on both Numbers. If you change Primary number RBT, Doosra Number RBT will be changed automatically.\n"+
        	" \n" +
        	"  </li><br/>"+
        	
        	"<li>Can I receive primary number blocked calls on my Doosra Number?<br/>\n"+
        	"Yes! Primary and Doosra number blacklist can be managed separately and they are not related to each other.\n"+
        	" \n" +
        	"  </li><br/>"+
        	
        	"<li>How can I get my Personal Doosra number setting?<br/>\n"+
        	"By sending an SMS INFO to 4612 and user can get all his information/setting of Doosra Number\n"+
        	" \n" +
        	"  </li><br/>"+
        	
        	"<li>How can I get the details of my Doosra Number?<br/>\n"+
        	"Write &#147;INFO&#148; and send it to 4612 to get the details.\n"+
        	" \n" +
        	"  </li><br/>"+
        	
           	"<li>How can I manage my Doosra Number?<br/>\n"+
           	"Write &#147;HELP&#148; and send it to 4612 for Doosra Number management.</li>"+
           	"</ul>";
        // A transparent background lets the activity's layout show behind the text instead of the
        // WebView's default white.
        mHelpView.setBackgroundColor(Color.TRANSPARENT); 
        // With a null base URL the content loads as about:blank, so relative links have nothing to
        // resolve against. The string is passed as text/html in UTF-8.
        mHelpView.loadDataWithBaseURL(null, customHtml, "text/html", "UTF-8", null);
        mHelpView.setWebViewClient(new WebViewClient()
        {
        	// Holds the progress dialog from onPageStarted until onPageFinished or onReceivedError
        	// dismisses it.
        	ProgressDialog _dialog;
        	public void onPageStarted(WebView view, String url, Bitmap favicon)
        	{
        		// Shows the dialog with an empty title and the "Please wait..." message; show
        		// returns it already visible.
        		_dialog = ProgressDialog.show(HelpActivity.this, "", "Please wait...");
        		 super.onPageStarted(view, url, favicon);
        	}
        	
        	@Override
            public void onPageFinished(WebView view, String url)
            {
                super.onPageFinished(view, url);
                _dialog.dismiss();
            }
        	
        	 @Override
             public void onReceivedError(WebView view, int errorCode,
                     String description, String failingUrl)
        	 {
        		 super.onReceivedError(view, errorCode, description, failingUrl);
        		 // On the error path, any exception thrown by dismiss is printed rather than
        		 // leaving the callback.
        		 try
        		 {
        			 _dialog.dismiss();
        		 }
        		 catch (Exception e)
        		 {
        			 e.printStackTrace();
        		 }
        		 
        	 }
        				 
        });
 
	}
	

     /**
      * Only the home item gets handling, and the method returns false for every item, including
      * home.
      */
     public boolean onOptionsItemSelected(MenuItem item) {
         switch (item.getItemId()) {
         case android.R.id.home:
             // This ID represents the Home or Up button. In the case of this
             // activity, the Up button is shown. Use NavUtils to allow users
             // to navigate up one level in the application structure.
             NavUtils.navigateUpFromSameTask(this);
             break;
         }
         return false;
     }	
}
