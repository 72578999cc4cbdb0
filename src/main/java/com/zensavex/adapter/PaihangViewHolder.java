/*
 * Holds the row's background layout and three text views for reuse.
 */
package com.zensavex.adapter;

import android.widget.LinearLayout;
import android.widget.TextView;

public class PaihangViewHolder {

	public LinearLayout head;
	public TextView number;
	public TextView name;
	public TextView times;
}
