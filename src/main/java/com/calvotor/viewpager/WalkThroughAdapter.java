/*
 * Supplies a walkthrough pager's pages: getItem builds the page fragment for a position through
 * that page class's newInstance, passing the stored context, and getCount reports totalPage.
 */
package com.calvotor.viewpager;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

public class WalkThroughAdapter extends FragmentPagerAdapter
{
    private Context _context;
    /**
     * Public and static, so a change here alters the count of every instance; positions 5 and
     * above get the blank default fragment.
     */
    public static int totalPage = 5;
    public WalkThroughAdapter(Context context, FragmentManager fm)
    {
        super(fm);
        _context = context;
    }

    @Override
    public Fragment getItem(int position) {
        // Returned as-is for any position outside 0 to 4, so the result is never null.
        Fragment f = new Fragment();
        switch (position)
        {
            case 0:
                f = One.newInstance(_context);
                break;

            case 1:
                f = Two.newInstance(_context);
                break;

            case 2:
                f = Three.newInstance(_context);
                break;

            case 3:
                f = Four.newInstance(_context);
                break;

            case 4:
                f = Five.newInstance(_context);
                break;
        }
        return f;
    }

    @Override
    public int getCount() {
        return totalPage;
    }

}
