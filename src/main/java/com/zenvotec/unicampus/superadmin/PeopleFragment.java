package com.zenvotec.unicampus.superadmin;

import android.content.Context;

import java.util.HashMap;
import java.util.List;

/**
 * The People tab: students, absent students, student present percentage, staff, present staff
 * and staff present percentage of the chosen branches.
 */
public class PeopleFragment extends BranchFiguresFragment {
	public PeopleFragment(Context ctx, List<HashMap<String, String>> list_analytics,
			List<String> list_branches, List<HashMap<String, String>> list_comm) {
		super(ctx, list_analytics, list_branches, list_comm, new String[] { "Total Students",
				"Total Absent Students", "Student Present percentage", "Total Staff", "Present Staff",
				"Staff Present percentage" });
	}
}
