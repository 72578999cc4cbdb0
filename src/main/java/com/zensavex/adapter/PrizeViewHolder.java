/*
 * Caches one prize row's four views so recycled rows skip findViewById lookups.
 */
package com.zensavex.adapter;

import android.widget.ImageView;
import android.widget.TextView;

public class PrizeViewHolder {
	//条目图片
	public ImageView img;
	//标题
	public TextView titleText;
	//数量
	public TextView NumberText;
	//详细内容
	public TextView contextText;
}
