/*
 * Holds the time, message text and dot views of one row.
 */
package com.zensavex.adapter;

import android.view.View;
import android.widget.TextView;

public class NewmessageViewHolder {

	public TextView timeText;
	public TextView msgText;
	public View dot;
	
}
