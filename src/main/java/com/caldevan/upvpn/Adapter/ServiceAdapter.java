/*
 * Builds list rows for a list of ServerTypes. Each row shows the item's trimmed title and a logo
 * that Glide loads from a URL. The URL joins the stored main URL with the item's logo path. The
 * adapter keeps the caller's list as given, so it must not be null.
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
import com.caldevan.upvpn.model.ServerTypes;
import com.caldevan.upvpn.utils.SharedPreferenceHelper;

import java.util.List;

public class ServiceAdapter extends BaseAdapter {

    private List<ServerTypes> mServices;

    @Override
    public int getCount() {
        return mServices.size();
    }

    @Override
    public ServerTypes getItem(int position) {
        return mServices.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids follow each item's hashCode rather than its position in the list.
        return mServices.get(position).hashCode();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        Context context = parent.getContext();

        // Reuses a recycled row when one is passed in and inflates service_row only when none is.
        if (convertView == null) {
            LayoutInflater inflater = LayoutInflater.from(context);
            convertView = inflater.inflate(R.layout.service_row, null);
        }

        TextView name = convertView.findViewById(R.id.txtServiceName);
        ImageView image = convertView.findViewById(R.id.imgServiceIcon);

        ServerTypes item = mServices.get(position);

        // Every space is removed from the logo path, which is then appended after a slash. For
        // example, main URL "base" and logo "img/a b.png" give "base/img/ab.png".
        String imageUrl = SharedPreferenceHelper.getMainUrl(context) + "/" + item.getLogo().replace(" " , "");
        Glide.with(context).load(imageUrl).into(image);
        name.setText(item.getTitle().trim());

        return convertView;
    }

    public ServiceAdapter(List<ServerTypes> servicesList) {
        this.mServices = servicesList;
    }
}
