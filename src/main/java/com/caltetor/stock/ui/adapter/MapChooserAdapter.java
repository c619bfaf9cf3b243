/*
 * Lists map choices in a popup. Each row shows a map name, and tapping it dismisses the popup and
 * then launches the matching map app through AppLauncher. Row views are recycled through a
 * MapHolder kept in the view tag, and the click listener is replaced on each bind so it refers to
 * the current position.
 */
package com.caltetor.stock.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.caltetor.stock.R;
import com.caltetor.stock.bean.MapBean;
import com.stock.util.AppLauncher;

import java.util.List;

public class MapChooserAdapter extends BaseAdapter {
    private Context context;
    private LayoutInflater inflater;
    private List<MapBean> maps;
    private PopupWindow popupWindow;

    public MapChooserAdapter(Context context, List<MapBean> maps, PopupWindow popupWindow) {
        this.context = context;
        this.maps = maps;
        this.popupWindow = popupWindow;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        // A null list gives zero rows.
        return maps == null ? 0 : maps.size();
    }

    @Override
    public Object getItem(int positon) {
        // A null list gives a null item; otherwise an index out of range throws from List.get.
        return maps == null ? null : maps.get(positon);
    }

    @Override
    public long getItemId(int position) {
        return maps == null ? 0 : position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup viewGroup) {
        MapHolder mapHolder;
        // Only this one layout is inflated here, so a recycled convertView's tag is always a
        // MapHolder.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.adapter_choose_map, null);
            mapHolder = new MapHolder(convertView);
            mapHolder.mapNameView = (TextView) convertView.findViewById(R.id.tv_choose_map_adapter);
            mapHolder.container = (RelativeLayout) convertView.findViewById(R.id.rl_choose_map_adapter);
            convertView.setTag(mapHolder);
        } else {
            mapHolder = (MapHolder) convertView.getTag();
        }
        mapHolder.mapNameView.setText(maps.get(position).getMapName());
        mapHolder.container.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Dismissed before launching, so the popup closes whatever the launch does.
                popupWindow.dismiss();
                String mapName = maps.get(position).getMapName();
                // The action is chosen by comparing the shown name against two fixed names; any
                // other name only closes the popup.
                if (mapName.equals("百度地图")) {
                    AppLauncher.openBaiduMarker(context);
                } else if (mapName.equals("高德地图")) {
                    AppLauncher.openAmapViewMap(context);
                }
            }
        });
        return convertView;
    }

    class MapHolder {
        private TextView mapNameView;
        private View rootView;
        private RelativeLayout container;

        public MapHolder(View rootView) {
            this.rootView = rootView;
        }
    }
}
