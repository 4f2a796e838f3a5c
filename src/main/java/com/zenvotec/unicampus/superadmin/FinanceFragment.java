package com.zenvotec.unicampus.superadmin;

import android.content.Context;

import java.util.HashMap;
import java.util.List;

/**
 * The Finance tab: fee dues, fee payments, expenses and account balance of the chosen branches.
 */
public class FinanceFragment extends BranchFiguresFragment {
	public FinanceFragment(Context ctx, List<HashMap<String, String>> list_analytics,
			List<String> list_branches, List<HashMap<String, String>> list_comm) {
		super(ctx, list_analytics, list_branches, list_comm, new String[] { "Fee Dues", "Fee Payments",
				"Expenses", "Account Balance" });
	}
}
