/*
 * Holds the thumbnail, the four text views and the action button of one row for reuse.
 */
package com.zensavex.adapter;

import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

public class MyWelfareViewHold {

	public ImageView imageview;
	public TextView ProjectTitle;
	public TextView PartTime;
	public TextView RandomNo;
	public TextView OpenStatus;
	public Button btn;
	
}
