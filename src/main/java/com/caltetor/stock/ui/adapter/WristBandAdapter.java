/*
 * Lists wristband devices in a ListView, with the user's own device and other devices as two row
 * types chosen by isMine. getItemViewType tells the list which recycled view a row may reuse.
 * getView inflates a row and a holder on first use, keeps the holder in the view's tag, then fills
 * the device name and a connection icon and label. The icon comes from app resources through
 * Glide, with red text for connected and grey for not connected. The context must be an Activity,
 * since the other-device branch casts it.
 */
package com.caltetor.stock.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.caltetor.stock.R;
import com.caltetor.stock.bean.WristBandBean;

import java.util.List;

/**
 * description：手环适配器
 */

public class WristBandAdapter extends BaseAdapter{

    /**
     * Type ids index the ListView's recycle bins, so they must stay below TYPE_COUNT.
     */
    private static final int TYPE_MY_DEVICE = 0, TYPE_OTHER_DEVICE = 1, TYPE_COUNT = 2;
    private Context context;
    private LayoutInflater inflater;
    private List<WristBandBean> bands;

    public WristBandAdapter(Context context, List<WristBandBean> bands) {
        this.context = context;
        this.bands = bands;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public int getItemViewType(int position) {
        // Requires a non-null bean at every position; a null entry throws here.
        WristBandBean band = bands.get(position);
        if (band.isMine()) {
            return TYPE_MY_DEVICE;
        } else {
            return TYPE_OTHER_DEVICE;
        }
    }

    @Override
    public int getViewTypeCount() {
        return TYPE_COUNT;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so getItemViewType and getView are never called on it.
        return bands == null ? 0 : bands.size();
    }

    @Override
    public Object getItem(int i) {
        return bands.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {

        WristBandBean band = bands.get(i);
        // The row type is derived again from the bean, so a recycled view's tag matches the holder
        // class cast below.
        switch (getItemViewType(i)) {
            case TYPE_MY_DEVICE:
                MyDeviceViewHolder myDeviceHolder;
                if (convertView == null) {
                    // Inflated with no parent, so the inflater does not apply the XML root's
                    // layout params.
                    convertView = inflater.inflate(R.layout.adapter_device_my, null);
                    myDeviceHolder = new MyDeviceViewHolder(convertView);
                    convertView.setTag(myDeviceHolder);

                    myDeviceHolder.nameText = (TextView) convertView.findViewById(R.id.tv);
                    myDeviceHolder.buttonText = (TextView) convertView.findViewById(R.id.tv_bt);
                    myDeviceHolder.stateIcon = (ImageView) convertView.findViewById(R.id.iv_state);
                    myDeviceHolder.stateText = (TextView) convertView.findViewById(R.id.tv_state);
                } else {
                    myDeviceHolder = (MyDeviceViewHolder) convertView.getTag();
                }
                if (band != null) {
                    // Own-device rows put the fixed label 我的设备 in the name view and the device
                    // name in the button text.
                    myDeviceHolder.nameText.setText("我的设备");
                    myDeviceHolder.buttonText.setText(band.getName());
                    // Each branch sets icon, text and colour together, so a recycled row does not
                    // keep the previous device's state.
                    if (band.isConnected()) {
                        Glide.with(context)
                                .load(Integer.valueOf(R.mipmap.img_bt_connected))
                                .into(myDeviceHolder.stateIcon);
                        myDeviceHolder.stateText.setText("已连接");
                        myDeviceHolder.stateText.setTextColor(0xffd1141b);
                    } else {
                        Glide.with(context)
                                .load(Integer.valueOf(R.mipmap.img_bt_disconnected))
                                .into(myDeviceHolder.stateIcon);
                        myDeviceHolder.stateText.setText("未连接");
                        myDeviceHolder.stateText.setTextColor(0xff636363);
                    }
                }
                break;
            case TYPE_OTHER_DEVICE:
                DeviceViewHolder otherDeviceHolder = null;
                if (convertView == null) {
                    // Uses the same layout as the own-device row; the separate type still keeps
                    // the two kinds in different recycle bins.
                    convertView = inflater.inflate(R.layout.adapter_device_my, null);
                    otherDeviceHolder = new DeviceViewHolder(convertView);
                    convertView.setTag(otherDeviceHolder);

                    otherDeviceHolder.nameText = (TextView) convertView.findViewById(R.id.tv);
                    otherDeviceHolder.buttonText = (TextView) convertView.findViewById(R.id.tv_bt);
                    otherDeviceHolder.stateIcon = (ImageView) convertView.findViewById(R.id.iv_state);
                    otherDeviceHolder.stateText = (TextView) convertView.findViewById(R.id.tv_state);
                } else {
                    otherDeviceHolder = (DeviceViewHolder) convertView.getTag();
                }
                if (band != null) {
                    // Only the button text, icon and state are set here; the name view keeps the
                    // text the layout defines.
                    otherDeviceHolder.buttonText.setText(band.getName());
                    if (band.isConnected()) {
                        Glide.with(context)
                                .load(Integer.valueOf(R.mipmap.img_bt_connected))
                                .into(otherDeviceHolder.stateIcon);
                        otherDeviceHolder.stateText.setText("已连接");
                        otherDeviceHolder.stateText.setTextColor(0xffd1141b);
                    } else {
                        // Glide rejects a load started for a destroyed Activity, so the
                        // disconnected icon is skipped then; the cast requires an Activity
                        // context.
                        if (!((Activity) context).isDestroyed()) {
                            Glide.with(context)
                                    .load(Integer.valueOf(R.mipmap.img_bt_disconnected))
                                    .into(otherDeviceHolder.stateIcon);
                        }
                        otherDeviceHolder.stateText.setText("未连接");
                        otherDeviceHolder.stateText.setTextColor(0xff636363);
                    }
                }
                break;
        }
        return convertView;
    }

    /**
     * Caches the four child views of an own-device row; stored as that view's tag.
     */
    class MyDeviceViewHolder {

        private TextView nameText;
        private TextView buttonText;
        private ImageView stateIcon;
        private TextView stateText;
        private View itemView;

        public MyDeviceViewHolder(View itemView) {
            this.itemView = itemView;
        }
    }

    /**
     * Same fields as MyDeviceViewHolder, but a distinct class so each row type casts its tag to
     * its own holder.
     */
    class DeviceViewHolder {
        private TextView nameText;
        private TextView buttonText;
        private ImageView stateIcon;
        private TextView stateText;
        private View itemView;

        public DeviceViewHolder(View itemView) {
            this.itemView = itemView;
        }
    }
}
