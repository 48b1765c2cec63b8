/*
 * Hosts swipeable pages in a ViewPager, with one action-bar tab per page. The pages and titles
 * come from R.array.locations, and the tabs and pager follow each other in both directions. The
 * first menu item is visible only on page index 1. From the menu, onMenuDeleteSelected sends an
 * "unbar" request for each checked row of the block list and then requests "call_filter" again. A
 * "call_filter" reply reaching OnRestReceive rebuilds that list's adapter. Help opens
 * HelpActivity.
 */
package com.nortevo.android.dosranumber;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.app.NavUtils;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.github.rtyley.android.sherlock.roboguice.activity.RoboSherlockFragmentActivity;
import com.github.rtyley.android.sherlock.roboguice.fragment.RoboSherlockFragment;
import com.nortevo.android.dosranumber.fragments.AboutFragment;
import com.nortevo.android.dosranumber.fragments.FilterFragment;
import com.nortevo.android.dosranumber.fragments.ServiceInfoFragment;
import com.nortevo.android.dosranumber.fragments.StatusFragment;
import com.nortevo.android.dosranumber.list.MyStringPair;
import com.nortevo.android.dosranumber.list.MyStringPairAdapter;
import com.nortevo.android.dosranumber.models.BaseModel;
import com.nortevo.android.dosranumber.models.BlockResponse;
import com.nortevo.android.dosranumber.models.DNCompanionSharedPreferences;
import com.nortevo.android.dosranumber.models.ErrorModel;
import com.nortevo.android.dosranumber.models.FilterResponse;
import com.nortevo.android.dosranumber.models.RestendFacade;

import java.util.ArrayList;
import java.util.List;

import roboguice.inject.InjectView;

public class MainActivity extends RoboSherlockFragmentActivity implements
		ActionBar.TabListener , IRestBase{

	/**
	 * Saved from getSupportActionBar in onCreate; the page listener and the tab setup both use it.
	 */
	ActionBar actionBar;

	SectionsPagerAdapter mSectionsPagerAdapter;

	@InjectView(R.id.pager)
	ViewPager mViewPager;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		this.getSupportActionBar().setDisplayHomeAsUpEnabled(true);

		setContentView(R.layout.activity_main);

		mSectionsPagerAdapter = new SectionsPagerAdapter(
				getSupportFragmentManager());

		actionBar = getSupportActionBar();

		// Tab navigation mode is set before the loop below adds the tabs, so they appear as the
		// action bar's navigation.
		configureActionBar();

		mViewPager.setAdapter(mSectionsPagerAdapter);

		// A limit of three keeps up to three pages on each side alive, so with four pages every
		// fragment stays created. This is also why findViewById can reach R.id.listblock on the
		// filter page while another page is showing.
		mViewPager.setOffscreenPageLimit(3);

		mViewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener()  {
			@Override
			public void onPageSelected(int position) {
				// Swiping moves the selected tab, and onTabSelected moves the pager when a tab is
				// tapped.
				actionBar.setSelectedNavigationItem(position);
			}
		});

		// Adds one tab per page title, in page order, so a tab's position equals its pager index.
		for (int i = 0; i < mSectionsPagerAdapter.getCount(); i++) {
			actionBar.addTab(actionBar.newTab()
					.setText(mSectionsPagerAdapter.getPageTitle(i))
					.setTabListener(this));
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Stays true for the home case, because that branch never changes it.
		boolean retval = true;
		switch (item.getItemId()) {
		case R.id.menu_delete:
			retval = onMenuDeleteSelected();
			break;
		case R.id.menu_help:
			retval = onMenuHelpSelected();
			break;
	        case android.R.id.home:
	            // This ID represents the Home or Up button. In the case of this
	            // activity, the Up button is shown. Use NavUtils to allow users
	            // to navigate up one level in the application structure.
	            NavUtils.navigateUpFromSameTask(this);
	            break;
		default:
			retval = false;
		}
		
		return retval;
	}

	private boolean onMenuDeleteSelected() {
		
		// Each row's state comes from a view that the adapter builds anew for that position, with
		// a null convertView, not from the rows on screen.
		ListView lv = (ListView)this.findViewById(R.id.listblock);
		int count = lv.getCount();
		boolean updated = false;
		for(int i = 0; i < count; i++){
			View viewParent = lv.getAdapter().getView(i, null, lv);
			CheckBox cb = (CheckBox)viewParent.findViewById(R.id.chkdel);
			if (cb.isChecked())
			{
				Log.d("RVILLE", "C:" + ((TextView)viewParent.findViewById(R.id.column1)).getText().toString());
				// column1 holds the number and column2 the block type. Together with the stored
				// uuid they form the query "id=<uuid>&type=<type>&target=<number>".
				String phnum = ((TextView)viewParent.findViewById(R.id.column1)).getText().toString();
				String type = ((TextView)viewParent.findViewById(R.id.column2)).getText().toString();
				RestendFacade mRestFacade = new RestendFacade(
						MainActivity.this, 
						this,
						"unbar", 
						null,
						"id=" + DNCompanionSharedPreferences.uuid
						+ "&type=" + type
						+ "&target=" + phnum,
						FilterResponse.class);
				// An ErrorModel result shows the shared error dialog, but the row still counts as
				// updated.
				BaseModel bm = mRestFacade.getModel();
				if (bm instanceof ErrorModel)
				{
					DNCompanionSharedPreferences.showErrorDialog(null, null , MainActivity.this);
				}
				updated = true;
			}
		}
		// The block list is requested again, with just the uuid, only if at least one checked row
		// was sent.
		if (updated)
		{
			//update list of callblocks
			RestendFacade mRestFacade = new RestendFacade(
					MainActivity.this, 
					this,
					"call_filter", 
					null,
					"id=" + DNCompanionSharedPreferences.uuid,
					FilterResponse.class);
			BaseModel bm = mRestFacade.getModel();
			if (bm instanceof ErrorModel)
			{
				DNCompanionSharedPreferences.showErrorDialog(null, null , MainActivity.this);
			}
		}
		// Returns true even when no row was checked, so the item always counts as handled.
		return true;
	}
	
	
	public boolean onMenuHelpSelected() {
		startActivity(new Intent(this, HelpActivity.class));
		return true;
	}

	/**
	 * As an inner class it can call the activity's getResources when its field initializer runs.
	 */
	public class SectionsPagerAdapter extends FragmentPagerAdapter {

		/**
		 * Read once when the adapter is built; its length sets both the page count and the tab
		 * count.
		 */
		String[] locations = getResources().getStringArray(R.array.locations);

		public SectionsPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int i) {

			RoboSherlockFragment fragment;

			switch (i) {
			case 0:
				fragment = new StatusFragment();
				break;
			case 1:
				fragment = new FilterFragment();
				break;
			case 2:
				fragment = new ServiceInfoFragment();
				break;
			// Every position from 3 upward gets AboutFragment, so any extra titles in the array
			// all show that page.
			default:
				// aboutUS
				fragment = new AboutFragment();
				break;
			}

			return fragment;
		}

		@Override
		public int getCount() {
			return locations.length;
		}

		@Override
		public CharSequence getPageTitle(int position) {
			return locations[position];
		}

	}

	@Override
	public boolean onCreateOptionsMenu(com.actionbarsherlock.view.Menu menu) {
		getSupportMenuInflater().inflate(R.menu.activity_main, menu);
		return true;
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		// hide delete
		menu.getItem(0).setVisible(false);
		if (mViewPager.getCurrentItem() == 1) {
			menu.getItem(0).setVisible(true);
		}
		return true;
	}

	private void configureActionBar() {

		actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);

	}

	@Override
	public void onTabSelected(ActionBar.Tab tab, FragmentTransaction ft) {
		// A tab's position is used directly as the pager index.
		mViewPager.setCurrentItem(tab.getPosition());
	}

	@Override
	public void onTabUnselected(ActionBar.Tab tab, FragmentTransaction ft) {

	}

	@Override
	public void onTabReselected(ActionBar.Tab tab, FragmentTransaction ft) {
	}

	@SuppressWarnings("unchecked")
	@Override
	public void OnRestReceive(Object identifier, Object message) {
		//we are expecting the reply to be from list
		if (message instanceof ArrayList<?>)
		{
			//we get the first one.
			message = ((ArrayList<Object>)message).get(0);
		}
		// The identifier is cast to String. Only "call_filter", compared ignoring case, is
		// handled, and every other identifier is ignored.
		if (((String)identifier).equalsIgnoreCase("call_filter"))
		{
			//update call filter list.
			if (message instanceof FilterResponse && ((FilterResponse)message).getStatus().equalsIgnoreCase("OK"))
			{
			
				BlockResponse[] bc = ((FilterResponse)message).getCall_filters();
				
				List<MyStringPair> mData = new ArrayList<MyStringPair>();
				for (BlockResponse c : bc)
				{
					// Each entry starts unchecked and carries the blocked phone and its type.
					mData.add(new MyStringPair(false, c.getPhone(), c.getType()));
				}
	            ListView deleteListView = (ListView) this.findViewById(R.id.listblock);
	            MyStringPairAdapter adapter = new MyStringPairAdapter(
	            			MainActivity.this,
	                        mData);
	            // A new adapter replaces the old one, so every checkbox is unchecked after a
	            // refresh.
	            deleteListView.setAdapter(adapter);
			}
			else
			{
				DNCompanionSharedPreferences.showErrorDialog(null, null , MainActivity.this);
			}
		}
	}

}
