/*
 * The Communication tab selects list_comm rows by branch name instead of by list_analytics index,
 * and shows every value of each selected row.
 */
package com.zenvotec.unicampus.superadmin;

import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The Communication tab: the list_comm rows of the chosen branches, with all their values.
 */
public class CommunicationFragment extends BranchFiguresFragment {
	public CommunicationFragment(Context ctx, List<HashMap<String, String>> list_analytics,
			List<String> list_branches, List<HashMap<String, String>> list_comm) {
		super(ctx, list_analytics, list_branches, list_comm, null);
	}

	/**
	 * Position 0 keeps every row. Otherwise a row is kept when its "Branch Name" equals the
	 * chooser's text, so a branch with two list_comm rows shows both. Example: choosing entry 2
	 * keeps the rows whose name equals list_branches.get(2).
	 */
	@Override
	List<HashMap<String, String>> rowsFor(int position) {
		List<HashMap<String, String>> rows = new ArrayList<HashMap<String, String>>();
		for (HashMap<String, String> row : list_comm)
			if (position == 0 || list_branches.get(position).equals(row.get("Branch Name")))
				rows.add(row);
		return rows;
	}
}
