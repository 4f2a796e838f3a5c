/*
 * Pager adapter with one page per string in strPhotos. instantiateItem inflates popup_item, hides
 * its image, passes the string, image and progress bar to ListImageLoader, and adds the page to
 * the ViewPager. destroyItem removes the page. A tap on a page or its image records that page's
 * ImageView, which getM_ImageView returns.
 */
package com.zenvotec.unicampus.shared;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.zenvotec.dps.R;

public class ViewPagerAdapter extends PagerAdapter {
  
	// Declare Variables
	Context 			context;
	String[] 			strPhotos;
	LayoutInflater 		inflater;
	/**
	 * Holds the ImageView of the last tapped page, or null before any tap.
	 */
	ImageView 			m_ImageView;
	ListImageLoader 	imageLoader;
  
	public ViewPagerAdapter(Context context,String[] strPhotos) {
	this.context 	= context;
	this.strPhotos 	= strPhotos;
	inflater 		=(LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	imageLoader 	= new ListImageLoader(context);
	}
  
	@Override
	public int getCount() {
		// Page count equals the array length; a null array throws NullPointerException.
		return strPhotos.length;
	}
  
	@Override
	public boolean isViewFromObject(View view, Object object) {
		// The object is the root view returned by instantiateItem. The cast needs that root to be
		// a RelativeLayout.
		return view == ((RelativeLayout) object);
	}
  
	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View itemView 					= inflater.inflate(R.layout.popup_item, container, false);
		final RelativeLayout rl 	= (RelativeLayout) itemView.findViewById(R.id.ll);
		// A tap anywhere on the page records the ImageView inside it.
		rl.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				ImageView iv 			= (ImageView) rl.findViewById(R.id.imageView1);
				setM_ImageView(iv);
			}
		});
		// Locate the ImageView in popup_item.xml
		final ImageView image 			= (ImageView) itemView.findViewById(R.id.imageView1);
		image.setVisibility(View.GONE);
		image.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				setM_ImageView(image);		
			}
		});
		final ProgressBar progress 		= (ProgressBar)itemView.findViewById(R.id.progressBar1);
		// The page position indexes strPhotos directly, so position 0 shows the first string.
		imageLoader.DisplayImage(strPhotos[position], image,progress);
		// Add popup_item.xml to ViewPager
		((ViewPager) container).addView(itemView);
		return itemView;
	}

	public ImageView getM_ImageView() {
		return m_ImageView;
	}

	public void setM_ImageView(ImageView m_ImageView) {
		this.m_ImageView = m_ImageView;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// Remove popup_item.xml from ViewPager
		((ViewPager) container).removeView((RelativeLayout) object);
	}
}
