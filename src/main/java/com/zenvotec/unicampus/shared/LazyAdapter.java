/*
 * Shows one row per entry of data, with an image handed to ImageLoader from data[position] and the
 * text of desc[position] cut to 40 characters. Tapping a row's text or image sets the shared flags
 * bText and bImage, which callers read through the getters. The row count comes from data alone,
 * so desc must be at least as long as data.
 */
package com.zenvotec.unicampus.shared;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenvotec.dps.R;

public class LazyAdapter extends BaseAdapter { 
    private Activity activity;
    private String[] data;
    private String[] desc;
    private LayoutInflater inflater=null;
    public  ImageLoader imageLoader; 
    boolean bImage=false,bText=false;
    Typeface typeFace;
    
    public LazyAdapter(Activity a, String[] d, String[] de, Typeface tp) {
        activity = a;
        data=d;
        desc=de;

        typeFace=tp;
        inflater=(LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);     
        imageLoader=new ImageLoader(activity.getApplicationContext());
    }

    
    public int getCount() {
        return data.length;
    }

    /**
     * Returns the position itself as the item, not the string at that position.
     */
    public Object getItem(int position) {
        return position;
    }

    public long getItemId(int position) {
        return position;
    }
    
    public View getView(int position, View convertView, ViewGroup parent) {
        View vi=convertView;
        // A recycled row is reused as it is, and a new row is inflated from events_icon only when
        // none is offered.
        if(convertView==null)
            vi = inflater.inflate(R.layout.events_icon, null);
        final TextView text=(TextView)vi.findViewById(R.id.textView1); 
        final ImageView image=(ImageView)vi.findViewById(R.id.imageView1);
        
        // The listeners are set again on every call, replacing those of a recycled row. Because
        // the two flags are shared by all rows, they record which kind of view was tapped last,
        // not which row.
        text.setOnClickListener(new View.OnClickListener() 
        {
			@Override
			public void onClick(View arg0) 
			{
				setbImage(false);
				setbText(true);
			}
		});
        image.setOnClickListener(new View.OnClickListener() 
        {
			@Override
			public void onClick(View v) 
			{
				setbImage(true);
				setbText(false);
			}
		});
        
        String strDesc=desc[position];
        
        // For example, a 45-character description shows its first 40 characters plus "...", 43
        // characters in all.
        if( strDesc.length( )>40 ) 
        	strDesc = strDesc.substring( 0, 40 ) + "..."; 
        
        text.setText(strDesc);
        text.setLines(2);
        text.setTypeface(typeFace);
        imageLoader.DisplayImage(data[position], image, R.drawable.events_home_ic_latest);
        return vi;
    }
	public boolean isbImage() {
		return bImage;
	}
	public void setbImage(boolean bImage) {
		this.bImage = bImage;
	}
	public boolean isbText() {
		return bText;
	}
	public void setbText(boolean bText) {
		this.bText = bText;
	}
}
