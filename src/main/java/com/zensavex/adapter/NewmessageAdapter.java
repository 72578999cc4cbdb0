/*
 * Shows UserMessage entries as rows with the add time, HTML-rendered content and a dot whose
 * drawable marks whether the message was seen. Rows are reused through the NewmessageViewHolder
 * kept in each view's tag, and addmsg appends to the list shared with the caller.
 */
package com.zensavex.adapter;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zensavex.bean.UserMessage;
import com.zensavex.ui.R;

import java.util.ArrayList;

public class NewmessageAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private ArrayList<UserMessage> msgs;
	private Context con;

	public NewmessageAdapter(Context context, ArrayList<UserMessage> UserMsg) {
		msgs = UserMsg;
		this.con = context;
		inflater = LayoutInflater.from(con);
	}

	public int getCount() {
		return msgs.size();
	}

	public Object getItem(int position) {

		return null;
	}

	public long getItemId(int position) {
		return 0;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		NewmessageViewHolder nVH;
		if (convertView == null) {
			nVH = new NewmessageViewHolder();
			convertView = inflater.inflate(R.layout.newmessage_list, null);
			nVH.timeText = (TextView) convertView.findViewById(R.id.newmsg_list_textTime);
			nVH.dot = convertView.findViewById(R.id.dot);
			nVH.msgText = (TextView) convertView.findViewById(R.id.newmsg_list_textMsg);
			convertView.setTag(nVH);
		} else {
			nVH = (NewmessageViewHolder) convertView.getTag();
		}
		nVH.timeText.setText(msgs.get(position).getAddTime());
		// Only an IsSee value of exactly "0" picks the new-message dot; any other value shows the
		// old one. Both branches set the drawable, so a recycled row is always reset.
		if (msgs.get(position).getIsSee().equals("0")) {
			nVH.dot.setBackgroundDrawable(con.getResources().getDrawable(R.drawable.dot_newmessage_new));
		} else {
			nVH.dot.setBackgroundDrawable(con.getResources().getDrawable(R.drawable.dot_newmessage_old));
		}
		nVH.msgText.setText(Html.fromHtml(msgs.get(position).getContent()));
		return convertView;
	}

	/**
	 * Appends to the list passed to the constructor; the list shows the message once the adapter
	 * is notified.
	 */
	public void addmsg(UserMessage msg) {
		msgs.add(msg);
	}

}
