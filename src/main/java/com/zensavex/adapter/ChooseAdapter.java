/*
 * Lists JingCai entries as rows of HTML-rendered text with a divider line, reusing inflated rows
 * through a ChooseViewHold kept in each row's tag. The divider is hidden under the last row only.
 */
package com.zensavex.adapter;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zensavex.bean.JingCai;
import com.zensavex.ui.R;

import java.util.ArrayList;

public class ChooseAdapter extends BaseAdapter {

	private ArrayList<JingCai> chooses;
	private LayoutInflater inflater;

	public ChooseAdapter(Context con,ArrayList<JingCai> chooses) {
		inflater=LayoutInflater.from(con);
	    this.chooses=chooses;
	}

	public int getCount() {
		return chooses.size();
	}

	public Object getItem(int position) {

		return position;
	}

	public long getItemId(int position) {

		// The id is the entry's JingCai ID parsed as a long, so that ID must be a decimal number
		// or Long.valueOf throws.
		return Long.valueOf(chooses.get(position).getJingCaiID());
	}

	public View getView(final int position, View convertView, ViewGroup parent) {
		final ChooseViewHold VH;
		if(convertView==null)
		{
			VH=new ChooseViewHold();
			convertView=inflater.inflate(R.layout.choose_list, null);
			VH.text=(TextView) convertView.findViewById(R.id.choose_list_Text);
			VH.line=  convertView.findViewById(R.id.choose_list_line);
			convertView.setTag(VH);
		}
		else
		{
			VH=(ChooseViewHold) convertView.getTag();
		}
		// Only the last row hides its divider, and every other row shows it again, since a
		// recycled view may have been the last row before.
		if(position==chooses.size()-1)
		{
			VH.line.setVisibility(View.GONE);
		}
		else
		{
			VH.line.setVisibility(View.VISIBLE);
		}
		VH.text.setText(Html.fromHtml(chooses.get(position).getJingCaiText()));
		return convertView;
	}

}
