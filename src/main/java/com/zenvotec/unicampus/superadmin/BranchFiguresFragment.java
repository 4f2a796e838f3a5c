package com.zenvotec.unicampus.superadmin;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.zenvotec.dps.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * A tab of Analytics: a branch chooser over list_branches ("All Branches" at 0 shows every branch,
 * entry i+1 is list_analytics row i) and the chosen branches' figures, one "name: value" line each.
 */
abstract class BranchFiguresFragment extends Fragment {
	final Context ctx;
	final List<HashMap<String, String>> list_analytics, list_comm;
	final List<String> list_branches;
	private final String[] m_keys;
	LinearLayout ll_figures;

	/**
	 * keys are the figures shown for each branch; null shows all of a row's values.
	 */
	BranchFiguresFragment(Context ctx, List<HashMap<String, String>> list_analytics,
			List<String> list_branches, List<HashMap<String, String>> list_comm, String[] keys) {
		this.ctx = ctx;
		this.list_analytics = list_analytics;
		this.list_branches = list_branches;
		this.list_comm = list_comm;
		m_keys = keys;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.analytics_tab, container, false);
		ll_figures = (LinearLayout) view.findViewById(R.id.ll_figures);
		Spinner sp_branch = (Spinner) view.findViewById(R.id.sp_branch);
		sp_branch.setAdapter(new ArrayAdapter<String>(ctx, android.R.layout.simple_spinner_dropdown_item, list_branches));
		sp_branch.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View v, int position, long id) {
				showBranch(position);
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
		showBranch(0);
		return view;
	}

	/**
	 * The rows shown for the chooser's entry at position.
	 */
	List<HashMap<String, String>> rowsFor(int position) {
		if (position == 0)
			return list_analytics;
		List<HashMap<String, String>> rows = new ArrayList<HashMap<String, String>>();
		rows.add(list_analytics.get(position - 1));
		return rows;
	}

	void showBranch(int position) {
		ll_figures.removeAllViews();
		for (HashMap<String, String> row : rowsFor(position)) {
			addLine(row.get("Branch Name"));
			if (m_keys == null) {
				for (String key : row.keySet())
					if (!key.equals("Branch Name"))
						addLine(key + ": " + row.get(key));
			} else {
				for (String key : m_keys)
					addLine(key + ": " + row.get(key));
			}
		}
	}

	private void addLine(String text) {
		TextView tv = new TextView(ctx);
		tv.setText(text);
		tv.setPadding(0, 8, 0, 8);
		ll_figures.addView(tv);
	}
}
