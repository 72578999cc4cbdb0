/*
 * Shows Paihang ranking entries as rows of number, name and times, reusing inflated rows through
 * the PaihangViewHolder kept in each view's tag. The entry marked as the user's own gets a white
 * row background, and all other rows get light gray.
 */
package com.zensavex.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zensavex.bean.Paihang;
import com.zensavex.ui.R;

import java.util.ArrayList;

public class PaihangAdapter extends BaseAdapter {

	private Context con;
	private LayoutInflater inflater;
	private ArrayList<Paihang> paihangList;

	/**
	 * The context is kept so getView can resolve colors.
	 */
	public PaihangAdapter(Context con,ArrayList<Paihang> paihangList) {
	    this.con=con;
	    inflater=LayoutInflater.from(con);
	    this.paihangList=paihangList;
	}

	public int getCount() {

		return paihangList.size();
	}

	public Object getItem(int position) {

		return position;
	}

	public long getItemId(int position) {

		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		PaihangViewHolder VH;
		if(convertView==null)
		{
			VH=new PaihangViewHolder();
			convertView=inflater.inflate(R.layout.paihang_list, null);
			VH.head=(LinearLayout) convertView.findViewById(R.id.paihang_list_head);
			VH.number=(TextView) convertView.findViewById(R.id.paihang_list_num);
			VH.name=(TextView) convertView.findViewById(R.id.paihang_list_name);
			VH.times=(TextView) convertView.findViewById(R.id.paihang_list_times);
			convertView.setTag(VH);
		}
		else
		{
			VH=(PaihangViewHolder) convertView.getTag();
		}
		VH.number.setText(paihangList.get(position).getNumber());
		VH.name.setText(paihangList.get(position).getName());
		VH.times.setText(paihangList.get(position).getTimes());
		// Only an IsMyInfo value of exactly "1" marks the user's own row. Both branches set a
		// color, so a recycled row never keeps the background from its previous entry.
		if (paihangList.get(position).getIsMyInfo().equals("1")) {
			VH.head.setBackgroundColor(con.getResources().getColor(android.R.color.white));
		} else {
			VH.head.setBackgroundColor(con.getResources().getColor(R.color.light_gray));
		}
		return convertView;
	}

}
