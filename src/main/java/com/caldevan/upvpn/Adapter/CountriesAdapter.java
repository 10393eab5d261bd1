/*
 * Supplies list rows for a list of Countery items. Each row shows the item's name as text and
 * loads the item's image into the flag view through Glide. The list given to the constructor is
 * used directly, so count, item and position lookups all follow that list.
 */
package com.caldevan.upvpn.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.caldevan.upvpn.R;
import com.caldevan.upvpn.model.Countery;

import java.util.ArrayList;
import java.util.List;

public class CountriesAdapter extends BaseAdapter {

    private List<Countery> mCountriesList = new ArrayList<>();

    /**
     * Replaces the initial empty list with the caller's list, so a null argument would make
     * getCount fail.
     */
    public CountriesAdapter(List<Countery> mCountriesList) {
        this.mCountriesList = mCountriesList;
    }

    @Override
    public int getCount() {
        return mCountriesList.size();
    }

    @Override
    public Countery getItem(int position) {
        return mCountriesList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Row ids are the positions themselves, so an item's id shifts when items before it are
        // added or removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Context context = parent.getContext();
        // A new row is inflated only when no recycled view is passed in. Otherwise the recycled
        // row's text and image are overwritten.
        if (convertView == null) {
            LayoutInflater mInflater = LayoutInflater.from(context);
            convertView = mInflater.inflate(R.layout.country_row, null);
        }

        TextView title = convertView.findViewById(R.id.txtCountryName);
        ImageView icon = convertView.findViewById(R.id.imgFlag);

        String name = getItem(position).getName();
        title.setText(name);

        Glide.with(context).load(getItem(position).getImg()).into(icon);

        try {

            context.getAssets();

        } catch (Exception e) {

        }

        return convertView;
    }
}
