/*
 * Turns each "@"-separated item string into a list row: field 0 becomes the row view's tag, fields
 * 1 and 2 the two text lines, and field 3 picks the icon.
 */
package com.norranix.app.engpoetry;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

public class PoemListAdapter extends BaseAdapter {

	private final Context context;
	private List<String> items;

	public PoemListAdapter(Context context, List<String> items) {
		this.context = context;
		this.items = items;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		String rowItem = items.get(position);
		// A new row is inflated only when no recycled view is passed in, so a reused row keeps its
		// previous icon if field 3 is neither "1" nor "2".
		if (convertView == null) {
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.list_item, null);
		}

		ImageView icon = convertView.findViewById(R.id.lvicon);
		
		
		// Each item needs at least four "@" fields or this throws; "Keats@Keats@@1" gives tag
		// "Keats", an empty author line and the author icon.
		String iconNumber = rowItem.split("@")[3];

		if (iconNumber.equals("1")) {
			icon.setImageResource(R.drawable.author);
		}
		if (iconNumber.equals("2")) {
			icon.setImageResource(R.drawable.poem);
		}
		TextView name = convertView.findViewById(R.id.lvname);
		name.setText(rowItem.split("@")[1]);
		TextView author = convertView.findViewById(R.id.lvauthor);
		author.setText(rowItem.split("@")[2]);
		convertView.setTag(rowItem.split("@")[0]);
		return convertView;
	}

}
