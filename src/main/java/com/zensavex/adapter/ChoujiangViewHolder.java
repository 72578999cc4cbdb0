/*
 * Holds the five views of one lottery row for reuse across binds.
 */
package com.zensavex.adapter;

import android.widget.ImageView;
import android.widget.TextView;

public class ChoujiangViewHolder {

	public ImageView leftImageView;
	public TextView countPeople;
	public TextView activityTitle;
	public TextView activityContext;
	public ImageView rightImageView;
}
