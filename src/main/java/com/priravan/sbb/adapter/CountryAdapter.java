/*
 * Shows a country list grouped by letter, with each row's country name and number and a letter
 * header only on the first row of its group, and supports fast-scroll lookup through
 * SectionIndexer using a letter's char code as the section. A null list passed to the constructor
 * or to updateListView becomes an empty list.
 */
package com.priravan.sbb.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.priravan.sbb.R;
import com.priravan.sbb.models.CountryModel;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class CountryAdapter extends BaseAdapter implements SectionIndexer {
    private Context mContext;
    private List<CountryModel> mList;

    LayoutInflater mInflater;

    public CountryAdapter(Context context, List<CountryModel> list) {
        mContext = context;
        if (list == null) {
            mList = new ArrayList<>();
        } else {
            mList = list;
        }
    }

    public int getCount() {
        return mList.size();
    }

    public Object getItem(int position) {
        return mList.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        ViewHolder holder = null;
        CountryModel mContent = mList.get(position);
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.activity_country_item, null);
            holder.country_sortName = (TextView) convertView.findViewById(R.id.country_catalog);
            holder.country_name = (TextView) convertView.findViewById(R.id.country_name);
            holder.country_number = (TextView) convertView.findViewById(R.id.country_number);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        //如果position == 该字母第一次出现的位置，则不隐藏
        if (position == getPositionForSection(getSectionForPosition(position))) {
            holder.country_sortName.setVisibility(View.VISIBLE);
            holder.country_sortName.setText(mContent.letter);
        } else {
            holder.country_sortName.setVisibility(View.GONE);
        }

        holder.country_name.setText(mList.get(position).countryName);
        holder.country_number.setText(mList.get(position).countryNumber);
        return convertView;
    }

    public static class ViewHolder {
        public TextView country_sortName;
        public TextView country_name;
        public TextView country_number;
    }

    //根据section获取相应的item
    @Override
    public int getPositionForSection(int section) {
        // Section 42 maps straight to the top of the list.
        if (section == 42) {
            return 0;
        }
        for (int i = 0; i < getCount(); i++) {
            // Linear scan comparing each upper-cased first letter with the section's char code; -1
            // means no country starts with it.
            char firstChar = mList.get(i).letter.toUpperCase(Locale.CHINESE).charAt(0);
            if (firstChar == section) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public Object[] getSections() {
        // No section objects are provided; sections are char codes only.
        return null;
    }

    @Override
    public int getSectionForPosition(int position) {
        // The section is the raw first char of the letter, returned as an int.
        return mList.get(position).letter.charAt(0);
    }

    public void updateListView(List<CountryModel> list) {
        if (list == null) {
            mList = new ArrayList<>();
        } else {
            mList = list;
        }
        // The given list is kept by reference before the view is refreshed.
        notifyDataSetChanged();
    }
}
