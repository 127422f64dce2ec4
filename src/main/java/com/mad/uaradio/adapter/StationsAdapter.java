/*
 * Lists radio stations from Servers items, each row showing a logo loaded with Picasso and the
 * station title. getView reuses recycled rows through a ViewHolder kept in the row's tag, so view
 * lookups by id happen only when a row is first inflated.
 */
package com.mad.uaradio.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.mad.uaradio.R;
import com.mad.uaradio.api.model.servers.Servers;
import com.squareup.picasso.Picasso;

import java.util.List;

public class StationsAdapter extends ArrayAdapter<Servers> {

    private LayoutInflater inflater;

    public StationsAdapter(Context context, int resource, List<Servers> objects) {
        super(context, resource, objects);
        inflater = LayoutInflater.from(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder viewHolder;

        // A null convertView means no recycled row is available, so a new one is inflated without
        // attaching it to parent, which attaches it itself.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_list_menu, parent, false);
            viewHolder = new ViewHolder();
            viewHolder.imageStation = (ImageView) convertView.findViewById(R.id.imageStation);
            viewHolder.textStation = (TextView) convertView.findViewById(R.id.textStation);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        Servers servers = getItem(position);

        // The logo address is built from the station's numeric id, and Picasso drops any earlier
        // request tied to the same reused ImageView.
        Picasso.with(getContext()).load("http://radio.example/logos/" + servers.id + ".png").into(viewHolder.imageStation);
        viewHolder.textStation.setText(servers.title);

        return convertView;
    }

    class ViewHolder {
        ImageView imageStation;
        TextView textStation;
    }
}
