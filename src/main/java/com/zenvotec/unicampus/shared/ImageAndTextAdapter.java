/*
 * Builds side-menu rows from two parallel lists, texts and icon resource ids, matched by position.
 * Each row shows both and carries its text as its tag.
 */
package com.zenvotec.unicampus.shared;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenvotec.dps.R;

import java.util.List;

/**
 * Side-menu rows: an icon and a text each. A row's tag is its text, which ClickItemListener reads
 * as the item's name.
 */
public class ImageAndTextAdapter extends ArrayAdapter<String> {
	private final int m_nLayout;
	/**
	 * Read by position alongside the texts, so it must hold at least as many entries as the texts
	 * list, or get throws for the later rows.
	 */
	private final List<Integer> m_icons;

	public ImageAndTextAdapter(Context context, int layout, List<String> texts, List<Integer> icons) {
		super(context, layout, texts);
		m_nLayout = layout;
		m_icons = icons;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled row is reused as it is. Its text, icon and tag are all overwritten below, so
		// nothing from its earlier position remains.
		View row = convertView != null ? convertView
				: LayoutInflater.from(getContext()).inflate(m_nLayout, parent, false);
		String text = getItem(position);
		((TextView) row.findViewById(R.id.textView1)).setText(text);
		((ImageView) row.findViewById(R.id.imageView1)).setImageResource(m_icons.get(position));
		// The click listener identifies the item by this tag, so it must be the same text that is
		// shown.
		row.setTag(text);
		return row;
	}
}
