/*
 * Lists saved tester profiles, filling each row with name, sex, birth date with its calendar kind,
 * address and a default marker, and reports taps on a row's edit area through ClickCallback with
 * that row's position. Rows reuse convertView but look up their child views again on every bind.
 */
package com.priravan.sbb.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.priravan.sbb.R;
import com.priravan.sbb.models.CommonTesterModel;

import java.util.List;

public class CommonTesterAdapter extends BaseAdapter implements View.OnClickListener {
	private List<CommonTesterModel> list;
	private LayoutInflater mInflater;
	/**
	 * Holds the position of the row bound most recently; only the adapter's own onClick reads it.
	 */
	private int position;

	private static final String TAG = "CommonTesterAdapter";

	public CommonTesterAdapter(Context context, List<CommonTesterModel> list, ClickCallback callback) {
		this.list = list;
		mInflater = LayoutInflater.from(context);
		this.callback = callback;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if(convertView == null) {
			convertView = mInflater.inflate(R.layout.activity_common_tester_item, null);
		}
		TextView tester_xing = (TextView) convertView.findViewById(R.id.tester_xing);
		TextView tester_name = (TextView) convertView.findViewById(R.id.tester_name);
		TextView tester_sex = (TextView) convertView.findViewById(R.id.tester_sex);
		TextView tester_default = (TextView) convertView.findViewById(R.id.tester_default);
		TextView tester_date = (TextView) convertView.findViewById(R.id.tester_date);
		TextView tester_address = (TextView) convertView.findViewById(R.id.tester_address);
		CommonTesterModel data = list.get(position);
		// The calendar label is put in front of the date, e.g. year 1990, month 5, day 3, hour 8
		// and minute -1 give 1990年5月3日 8时未知分 after it.
		String isSolar = data.isSolar() ? "阳（公）历" : "阴（农）历";
		// Negative values (-1 for an unknown time) display as "未知"; 0 shows as 0.
		String hour = data.getHour() >= 0 ? data.getHour()+"" : "未知";
		String minute = data.getMinute() >= 0 ? data.getMinute()+"" : "未知";
		String day = data.getYear()+"年"+data.getMonth()+"月"+data.getDay()+"日 "+hour+"时"+minute+"分";
		// The profile id is stored as the tag of the surname view.
		tester_xing.setTag(data.getId());
		tester_xing.setText(data.getXing());
		tester_name.setText(data.getXing()+data.getMing());
		// Sex 1 shows male, 2 female, and any other value other.
		tester_sex.setText(data.getSex() == 1 ? "男" : data.getSex() == 2 ? "女" : "其他");
		tester_date.setText(isSolar+day);
		tester_address.setText(data.getAddress());
		if(data.isDefault()) {
			tester_default.setVisibility(View.VISIBLE);
		} else {
			tester_default.setVisibility(View.GONE);
		}
		this.position = position;
		RelativeLayout tester_update = (RelativeLayout) convertView.findViewById(R.id.tester_update);
		tester_update.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// position here is the getView parameter, which shadows the field, so each row
				// reports its own position rather than the last bound one.
				callback.click(v, position);
			}
		});
		return convertView;
	}

	public interface ClickCallback {
		public void click(View v, int position);
	}

	private ClickCallback callback;

	@Override
	public void onClick(View v) {
		callback.click(v, position);
	}
}
