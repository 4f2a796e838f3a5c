/*
 * Shows school analytics either as a three-tab pager of per-branch figures or as a single panel of
 * one branch's figures. onCreate picks the path from the stored module number: for module 11 a
 * dialog asks whether to sync before the data is requested, and otherwise the figures for one
 * partner are requested. Each request goes through TransportTask with a case code, and
 * onTaskComplete routes the reply by that code, filling the lists that every pager fragment
 * receives. Under module 11 a multi-branch reply triggers a second request for communication rows,
 * and the pager is built only when that reply arrives.
 */
package com.zenvotec.unicampus.superadmin;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.TypefaceSpan;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.zenvotec.dps.R;
import com.zenvotec.transport.ResponseListner;
import com.zenvotec.transport.TransportTask;
import com.zenvotec.unicampus.shared.AlertClass;
import com.zenvotec.unicampus.shared.AppSettings;
import com.zenvotec.unicampus.shared.ClickItemListener;
import com.zenvotec.unicampus.shared.DrawerGarment;
import com.zenvotec.unicampus.shared.ImageAndTextAdapter;
import com.zenvotec.unicampus.shared.NetWorkStatus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Analytics extends FragmentActivity implements ResponseListner {

	private ViewPager mPager;
	private PagerAdapter mPagerAdapter;
	/**
	 * Tab titles; their count also fixes the number of pager pages.
	 */
	private String[]tabs={"People","Finance","Communication"};
	AppSettings m_appSettings;
	Context ctx;
	/**
	 * Per-branch rows from a case 41 reply, one map of column name to text for each branch.
	 */
	List<HashMap<String, String>> list_analytics;
	/**
	 * Rows of Table1 from a case 40 reply; it stays null outside module 11, because only that path
	 * requests case 40.
	 */
	List<HashMap<String, String>> list_comm;
	/**
	 * Branch names for the fragments, with "All Branches" placed first.
	 */
	List<String>list_branches;
	/**
	 * Module number read once in onCreate; 11 selects the super layout, the sync dialog, a
	 * different menu entry and the extra communication request.
	 */
	int nModule;
	private DrawerGarment mDrawerGarment;
	
	Typeface m_TypeFace;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView, so this call has to stay first.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		ctx=this;
		setContentView(R.layout.sampleanalytics);
		m_appSettings = new AppSettings(ctx);
		
		m_TypeFace = Typeface.createFromAsset(getAssets(), "fonts/Roboto-Light_1.ttf");		
		
		mPager = (ViewPager) findViewById(R.id.pager);
		LinearLayout ll_admin = (LinearLayout) findViewById(R.id.ll_admin);
		LinearLayout ll_super = (LinearLayout) findViewById(R.id.ll_super);
		// nModule has to be read before sidemenu, which builds different menu entries depending on
		// it.
		nModule = m_appSettings.getModule("MODULE");
		sidemenu();
		// When offline only a toast is shown and no request is made, so the pager stays empty.
		if (NetWorkStatus.getNetWorkStatus()) {
			if (nModule == 11) {
				ll_admin.setVisibility(View.GONE);
				ll_super.setVisibility(View.VISIBLE);
				showDialog();
			}else{
				ll_admin.setVisibility(View.VISIBLE);
				ll_super.setVisibility(View.GONE);
				GetAnalyticsForIndividualPartner();
			}
		} else {
			new AlertClass(this).ShowToast(getString(R.string.netwrk_alert));
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The adapter is null until a reply builds it, and again after onPause, so this refresh
		// runs only when an adapter exists.
		if (mPagerAdapter != null) {
			mPagerAdapter.notifyDataSetChanged();

		}
		
	}
	
	/**
	 * The sync request and the plain fetch both use case 41, so onTaskComplete handles their
	 * replies in the same way; this one sends the partner id, and GetAnalyticsData sends the user
	 * name.
	 */
	public void SyncCumulativeAnalyticsData() {
		HashMap<String, String> object = new HashMap<String, String>();
		object.put("PARTNERID", m_appSettings.getAppSetting("PartnerID"));
		TransportTask task = new TransportTask(ctx, 41, object.toString());
		task.showProgress(true);
		task.execute(m_appSettings.getAppSetting("SettingURL") + "SyncCumulativeAnalyticsData/?");
	}
	
	public void GetAnalyticsData() {
		HashMap<String, String> object = new HashMap<String, String>();
		object.put("UserId", m_appSettings.getAppSetting("USERNAME"));
		TransportTask task = new TransportTask(ctx, 41, object.toString());
		task.showProgress(true);
		task.execute(m_appSettings.getAppSetting("SettingURL") + "GetAnalyticsData/?");
	}
	/**
	 * Case 25: figures for the stored partner and academic year, which are shown in the
	 * single-branch panel and not in the pager.
	 */
	public void GetAnalyticsForIndividualPartner() {
		HashMap<String, String> object = new HashMap<String, String>();
		object.put("PartnerID", m_appSettings.getAppSetting("PartnerID"));
		object.put("AcademicYearId", m_appSettings.getAppSetting("AcademicYearID"));
		TransportTask task = new TransportTask(ctx, 25, object.toString());
		task.showProgress(true);
		task.execute(m_appSettings.getAppSetting("SettingURL") + "GetAnalyticsForIndividualPartner/?");
	}

	/**
	 * Case 40: communication rows, requested only after a multi-row case 41 reply under module 11.
	 */
	public void GetCummulativeAnalyticsData() {
		HashMap<String, String> object = new HashMap<String, String>();
		object.put("UserId", m_appSettings.getAppSetting("USERNAME"));
		TransportTask task = new TransportTask(ctx, 40, object.toString());
		task.showProgress(true);
		task.execute(m_appSettings.getAppSetting("SettingURL") + "GetCummulativeAnalyticsData/?");
	}

	@Override
	public void onTaskComplete(String response, int ncase)
			throws JSONException, Exception {
		JSONArray jArr = null;
		// A null or empty result shows a server-problem alert, and text that is not valid JSON is
		// shown raw in an alert; only valid JSON reaches the case routing.
		String strResult = m_appSettings.convertStandardJSONString(response);
		if (strResult == null
				|| strResult.equalsIgnoreCase("")) {
			new AlertClass(ctx).showAlert("",
					getString(R.string.txt_server_problem));

		} else {
			if (m_appSettings.isJSONValid(strResult)) {

				JSONObject jObj = new JSONObject(strResult);
				if (ncase == 40) {

					// Each row of Table1 becomes a map from its keys to their string values, and
					// then the pager is built with all three lists.
					jArr = jObj.getJSONArray("Table1");
					list_comm = new ArrayList<HashMap<String, String>>();

					for (int i = 0; i < jArr.length(); i++) {
						HashMap<String, String> map = new HashMap<String, String>();

						JSONObject jj = jArr.getJSONObject(i);
						Iterator<String> itr = jj.keys();
						while (itr.hasNext()) {
							String key = itr.next();
							String value = jj.getString(key);
							map.put(key, value);
						}
						list_comm.add(map);

					}
					mPagerAdapter = new ScreenSlidePagerAdapter(
							getSupportFragmentManager());
					mPager.setAdapter(mPagerAdapter);

				}else if(ncase==41){

					Iterator<String> iter = jObj.keys();

					// the last array in the response is used
					while (iter.hasNext()) {
						String key = iter.next();
						jArr = jObj.getJSONArray(key);

					}
					// A single row means one branch, so it goes to the panel instead of the pager;
					// an empty array falls through to the else branch and leaves only "All
					// Branches" in list_branches.
					if(jArr.length()==1){
						JSONObject jj=jArr.getJSONObject(0);
						adminAnalytics(jj);
					}else{
						list_analytics = new ArrayList<HashMap<String, String>>();
						list_branches = new ArrayList<String>();
						// Because this entry is at index 0, branch i of list_analytics is at index
						// i+1 of list_branches.
						list_branches.add("All Branches");
	
						for (int i = 0; i < jArr.length(); i++) {
							HashMap<String, String> map = new HashMap<String, String>();
	
							JSONObject jj = jArr.getJSONObject(i);
							// Every row needs a "Branch Name" key, or getString throws a
							// JSONException out of this method before any list is used.
							list_branches.add(jj.getString("Branch Name"));
							Iterator<String> itr = jj.keys();
							while (itr.hasNext()) {
								String key = itr.next();
								String value = jj.getString(key);
								map.put(key, value);
							}
							list_analytics.add(map);
	
						}
						// Under module 11 the pager waits for the case 40 reply, so it is built
						// once, with list_comm already filled.
						if (nModule == 11) {
							GetCummulativeAnalyticsData();
						} else {
							mPagerAdapter = new ScreenSlidePagerAdapter(
									getSupportFragmentManager());
							mPager.setAdapter(mPagerAdapter);
						}
					}
				} else if(ncase==25){
					// Only the first row of Table is shown; a missing or empty Table throws out of
					// this method.
					JSONObject jj=jObj.getJSONArray("Table").getJSONObject(0);
					adminAnalytics(jj);
				}
			} else {
				new AlertClass(ctx).showAlert("Response", strResult);
			}
		}
	}
	/**
	 * Menu order is analytics, events and account, then one module-dependent entry, then fees,
	 * transport and logout. Under module 11 the institute entry is added only when ismainbranch is
	 * "0"; other modules get the communication entry instead.
	 */
	private void sidemenu() {
		mDrawerGarment = new DrawerGarment(this, R.layout.menuslide);
		ListView listView_slider = (ListView) findViewById(R.id.list1);
		List<String> strMenuItems = new ArrayList<String>();
		List<Integer> menuIcons = new ArrayList<Integer>();
		strMenuItems.add(getString(R.string.analytics));
		menuIcons.add(R.drawable.analytics);

		strMenuItems.add(getString(R.string.txt_dash_ev));
		menuIcons.add(R.drawable.events_ic);
		strMenuItems.add(getString(R.string.txt_dash_ma));
		menuIcons.add(R.drawable.my_account_ic);
		if (nModule==11) {
			String m_strUserType = m_appSettings.getAppSetting("ismainbranch");
			if (m_strUserType != null
					&& m_strUserType.equalsIgnoreCase("0")) {
				strMenuItems.add(getString(R.string.myinstitute));
				menuIcons.add(R.drawable.my_institute_32x32);
			}
		} else {
			strMenuItems.add(getString(R.string.communication));
			menuIcons.add(R.drawable.comunication_32x32);
		}
		strMenuItems.add(getString(R.string.txt_dash_fm));
		menuIcons.add(R.drawable.fee_ic);
		strMenuItems.add(getString(R.string.transport));
		menuIcons.add(R.drawable.transport_32x32);
		strMenuItems.add(getString(R.string.txt_dash_lg));
		menuIcons.add(R.drawable.logout_ic);
		listView_slider.setAdapter(new ImageAndTextAdapter(this,
				R.layout.custom_listview, strMenuItems, menuIcons));
		listView_slider
				.setOnItemClickListener(new ClickItemListener(this,
						false, mDrawerGarment, 100, "Analytics"));
		
		ViewGroup vg = (ViewGroup) findViewById(R.id.tabBar);
		vg = (ViewGroup) vg.findViewById(R.id.header);
		ImageView btnSlide = (ImageView) vg.findViewById(R.id.menu);
		
		TextView tv_menu=(TextView) findViewById(R.id.options);
		tv_menu.setTypeface(m_TypeFace);
		
		TextView tv_title=(TextView) findViewById(R.id.title);
		tv_title.setText(getString(R.string.analytics));
		tv_title.setTypeface(m_TypeFace);
		
		ImageView iv_home=(ImageView) findViewById(R.id.home);
		// Home and back both finish the screen with the same left-slide animation.
		iv_home.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				finish();
				overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
			}
		});
		
		btnSlide.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				mDrawerGarment.openDrawer();
			}
		});

	}
	/**
	 * Clears only the field: mPager keeps the adapter it was given, but onResume will skip its
	 * refresh until a new reply builds another adapter.
	 */
	@Override
	protected void onPause() {		
		super.onPause();
		mPagerAdapter = null;
	}
	
	/**
	 * Back first closes an open drawer and leaves the screen open; only when the drawer is closed
	 * does it finish the activity. Other keys are not handled and return false.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) { 
		
		boolean result = false;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (mDrawerGarment != null && mDrawerGarment.isDrawerOpened()) {
				mDrawerGarment.closeDrawer();
			} else {
				this.finish();
				overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
				result = super.onKeyDown(keyCode, event);
			}
		}
		return result;
	}
	
	/**
	 * Creates each fragment when the pager asks for it, and each one gets the list references that
	 * exist when getItem runs. Positions 0, 1 and 2 map to people, finance and communication.
	 */
	private class ScreenSlidePagerAdapter extends FragmentPagerAdapter
	{

		public ScreenSlidePagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			Fragment fragment = null;
			if (position == 0) {
				fragment = new PeopleFragment(ctx,list_analytics,list_branches,list_comm);
			} else if (position == 1) {
				fragment = new FinanceFragment(ctx,list_analytics,list_branches,list_comm);
			} else if (position == 2) {
				fragment = new CommunicationFragment(
						ctx,list_analytics,list_branches,list_comm);
			}else {
                notifyDataSetChanged();
            }

			return fragment;
					}
					
		
		@Override
		public int getCount() {
			// Three pages, one for each tab title.
			return tabs.length;
		}
		
		@Override
        public CharSequence getPageTitle(int position) {
            SpannableString s = new SpannableString(tabs[position]);
            // The span covers the whole title, from 0 to its length.
            s.setSpan(new TypefaceSpan("Roboto-Light_1.ttf"), 0, s.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            return s;
        }
		
	}
	
	/**
	 * Switches to the single-branch panel and fills one value label for each column of the row.
	 * All typefaces are set first and the texts are set in order, so a missing column stops at
	 * that field and leaves later fields unchanged; the exception is only printed.
	 */
	private void adminAnalytics(JSONObject job){
		try {
			LinearLayout ll_admin = (LinearLayout) findViewById(R.id.ll_admin);
			LinearLayout ll_super = (LinearLayout) findViewById(R.id.ll_super);
			ll_admin.setVisibility(View.VISIBLE);
			ll_super.setVisibility(View.GONE);
			View viewadmin=findViewById(R.id.in_admin);
			TextView b_name = (TextView) viewadmin.findViewById(R.id.b_name);
			TextView t_students = (TextView) viewadmin.findViewById(R.id.t_students);
			TextView t_abstudents = (TextView) viewadmin.findViewById(R.id.t_abstudents);
			TextView std_pres_pers = (TextView) viewadmin.findViewById(R.id.std_pres_pers);
			TextView t_staff = (TextView) viewadmin.findViewById(R.id.t_staff);
			TextView pres_staff = (TextView) viewadmin.findViewById(R.id.pres_staff);
			TextView  staf_pres_pers = (TextView) viewadmin.findViewById(R.id.staf_pres_pers);
			TextView fee_dues = (TextView) viewadmin.findViewById(R.id.fee_dues);
			TextView fee_pay = (TextView) viewadmin.findViewById(R.id.fee_pay);
			TextView expenses = (TextView) viewadmin.findViewById(R.id.expenses);
			TextView acc_bal = (TextView) viewadmin.findViewById(R.id.acc_bal);
			TextView sms_bal = (TextView) viewadmin.findViewById(R.id.sms_bal);
			TextView enquiries = (TextView) viewadmin.findViewById(R.id.enquiries);
			TextView new_admin = (TextView) viewadmin.findViewById(R.id.new_admin);
		
			TextView  tv_bname= (TextView) viewadmin.findViewById(R.id.tv_bname);
			TextView  tv_t_std= (TextView) viewadmin.findViewById(R.id.tv_t_std);
			TextView  tv_tabstd= (TextView) viewadmin.findViewById(R.id.tv_tabstd);
			TextView  tv_std_pers= (TextView) viewadmin.findViewById(R.id.tv_std_pers);
			TextView  tv_t_staff= (TextView) viewadmin.findViewById(R.id.tv_t_staff);
			TextView  tv_pers_staff= (TextView) viewadmin.findViewById(R.id.tv_pers_staff);
			TextView  tv_staff_pers= (TextView) viewadmin.findViewById(R.id.tv_staff_pers);
			TextView  tv_fee_dues= (TextView) viewadmin.findViewById(R.id.tv_fee_dues);
			TextView  tv_fee_pay= (TextView) viewadmin.findViewById(R.id.tv_fee_pay);
			TextView  tv_exp= (TextView) viewadmin.findViewById(R.id.tv_exp);
			TextView  tv_acc_bal= (TextView) viewadmin.findViewById(R.id.tv_acc_bal);
			TextView  tv_sms_bal= (TextView) viewadmin.findViewById(R.id.tv_sms_bal);
			TextView  tv_enq= (TextView) viewadmin.findViewById(R.id.tv_enq);
			TextView  tv_new_adm= (TextView) viewadmin.findViewById(R.id.tv_new_adm);
			
			
			tv_bname.setTypeface(m_TypeFace);
			tv_t_std.setTypeface(m_TypeFace);
			tv_tabstd.setTypeface(m_TypeFace);
			tv_std_pers.setTypeface(m_TypeFace);
			tv_t_staff.setTypeface(m_TypeFace);
			tv_pers_staff.setTypeface(m_TypeFace);
			tv_staff_pers.setTypeface(m_TypeFace);
			tv_fee_dues.setTypeface(m_TypeFace);
			tv_fee_pay.setTypeface(m_TypeFace);
			tv_exp.setTypeface(m_TypeFace);
			tv_acc_bal.setTypeface(m_TypeFace);
			tv_sms_bal.setTypeface(m_TypeFace);
			tv_enq.setTypeface(m_TypeFace);
			tv_new_adm.setTypeface(m_TypeFace);
						
			b_name.setTypeface(m_TypeFace);
			t_students.setTypeface(m_TypeFace);
			t_abstudents.setTypeface(m_TypeFace);
			std_pres_pers.setTypeface(m_TypeFace);
			t_staff.setTypeface(m_TypeFace);
			pres_staff.setTypeface(m_TypeFace);
			staf_pres_pers.setTypeface(m_TypeFace);
			fee_dues.setTypeface(m_TypeFace);
			fee_pay.setTypeface(m_TypeFace);
			expenses.setTypeface(m_TypeFace);
			acc_bal.setTypeface(m_TypeFace);
			sms_bal.setTypeface(m_TypeFace);
			enquiries.setTypeface(m_TypeFace);
			new_admin.setTypeface(m_TypeFace);
			
			b_name.setText(job.getString("Branch Name"));
			t_students.setText(job.getString("Total Students"));
			t_abstudents.setText(job.getString("Total Absent Students"));
			std_pres_pers.setText(job.getString("Student Present percentage"));
			t_staff.setText(job.getString("Total Staff"));
			pres_staff.setText(job.getString("Present Staff"));
			staf_pres_pers.setText(job.getString("Staff Present percentage"));
			fee_dues.setText(job.getString("Fee Dues"));
			fee_pay.setText(job.getString("Fee Payments"));
			expenses.setText(job.getString("Expenses"));
			acc_bal.setText(job.getString("Account Balance"));
			sms_bal.setText(job.getString("SMS Balance"));
			enquiries.setText(job.getString("Enquiries"));
			new_admin.setText(job.getString("New Admissions"));
			} catch (JSONException e) {
					e.printStackTrace();
					}		
	}
	/**
	 * The dialog cannot be cancelled, so the user has to pick a button: yes calls
	 * SyncCumulativeAnalyticsData and no calls GetAnalyticsData. Both replies arrive as case 41.
	 */
	private void showDialog() {

		final Dialog dlg=new Dialog(this);
		dlg.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dlg.setContentView(R.layout.syncfile);
		dlg.setCancelable(false);
		dlg.show();
		Button bt_no=(Button) dlg.findViewById(R.id.bt_no);
		bt_no.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				GetAnalyticsData();
				dlg.dismiss();
			}
		});
		Button bt_yes=(Button) dlg.findViewById(R.id.bt_yes);
		bt_yes.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				SyncCumulativeAnalyticsData();
				dlg.dismiss();				
			}
		});

	}
}
