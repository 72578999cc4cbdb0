/*
 * Holds the divider and text view of one row for reuse.
 */
package com.zensavex.adapter;

import android.view.View;
import android.widget.TextView;

public class ChooseViewHold {

	public View line;
	public TextView text;
	
}
