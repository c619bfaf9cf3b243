/*
 * Shows delivery addresses in a list, giving the address whose status equals TYPE_DEFAULT one row
 * layout and every other address a second one. getItemViewType picks the layout. getView either
 * inflates a row and caches its child views in a holder set as the view's tag, or takes that
 * holder back from a recycled row, and then writes the name, phone and address text. Each row's
 * edit button opens EditAddressActivity for a result with the address fields as extras, which
 * needs the context to be an Activity. Normal rows also size their divider after layout.
 */
package com.caltetor.stock.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.caltetor.stock.R;
import com.caltetor.stock.bean.AddressBean;
import com.caltetor.stock.ui.activity.EditAddressActivity;
import com.stock.util.DensityUtil;

import java.util.List;

public class AddressAdapter extends BaseAdapter {
    /**
     * Used for inflating and for dp conversion, and cast to Activity to launch the editor.
     */
    private Context context;
    /**
     * Held as given, not copied; a null list shows as empty.
     */
    private List<AddressBean.DataBean> addresses;
    private LayoutInflater inflater;

    /**
     * View type values handed to the ListView must lie in 0 to getViewTypeCount() - 1, so
     * getItemViewType only returns 0 and 1.
     */
    private static final int TYPE_DEFAULT_ADDRESS = 1;
    private static final int TYPE_NORMAL_ADDRESS = 0;
    private static final int TYPE_NORMAL_UNUSED = 2;
    /**
     * Status value that marks the default address, compared in getItemViewType.
     */
    public static final int TYPE_DEFAULT = 1;

    public AddressAdapter(Context context, List<AddressBean.DataBean> addresses) {
        this.context = context;
        this.addresses = addresses;
        inflater = LayoutInflater.from(context);
    }

    /**
     * A null list counts as zero rows, so getView and getItemViewType are never asked for a
     * position then.
     */
    public int getCount() {
        return addresses == null ? 0 : addresses.size();
    }

    public Object getItem(int position) {
        return addresses.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    /**
     * Status 1 maps to TYPE_DEFAULT_ADDRESS (1), and any other status, for example 0, maps to
     * TYPE_NORMAL_ADDRESS (0).
     */
    public int getItemViewType(int position) {
        if (addresses != null) {
            if (addresses.get(position).getStatus() == TYPE_DEFAULT) {
                return TYPE_DEFAULT_ADDRESS;
            } else {
                return TYPE_NORMAL_ADDRESS;
            }
        }

        // Only reached with a null list, where getCount is 0.
        return super.getItemViewType(position);
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        final AddressBean.DataBean address;
        // The ListView only hands back a convertView made for the same type, and the holder casts
        // in each case depend on that.
        switch (getItemViewType(position)) {
            case TYPE_NORMAL_ADDRESS:
                NormalAddressHolder normalHolder = null;
                if (convertView == null) {
                    // Inflated without a parent, so layout params on the layout's root are not
                    // applied.
                    convertView = inflater.inflate(R.layout.adapter_delivery_address_normal, null);
                    normalHolder = new NormalAddressHolder(convertView);
                    normalHolder.editView = (TextView) convertView.findViewById(R.id.tv_edit);
                    normalHolder.nameView = (TextView) convertView.findViewById(R.id.tv_name);
                    normalHolder.phoneView = (TextView) convertView.findViewById(R.id.tv_phone);
                    normalHolder.addressView = (TextView) convertView.findViewById(R.id.tv_address);
                    normalHolder.rowLayout = (RelativeLayout) convertView.findViewById(R.id.rl_2);
                    normalHolder.divider = convertView.findViewById(R.id.v_divider);
                    // Stored as the tag so a recycled row reuses these lookups instead of calling
                    // findViewById again.
                    convertView.setTag(normalHolder);

                } else {
                    normalHolder = (NormalAddressHolder) convertView.getTag();
                }
                // A null entry skips binding, so a recycled row keeps showing its earlier address.
                address = addresses.get(position);
                if (address != null) {
                    normalHolder.nameView.setText("收货人：" + address.getName());
                    normalHolder.phoneView.setText(address.getPhone());
                    normalHolder.addressView.setText("收货地址：" + address.getContent());

                    // This reads the row's size once it is laid out with this address (a fresh
                    // row measures 0 before, a recycled one its earlier address). The divider is
                    // then 30dp shorter than the row. For example, a 160 px row at density 2 gives
                    // 160 - 60 = 100 px.
                    final NormalAddressHolder boundHolder = normalHolder;
                    normalHolder.rowLayout.post(new Runnable() {
                        @Override
                        public void run() {
                            int normalRowHeight = boundHolder.rowLayout.getMeasuredHeight();
                            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) boundHolder.divider.getLayoutParams();
                            params.height = normalRowHeight - DensityUtil.dp2px(context, 30);
                            params.addRule(RelativeLayout.CENTER_VERTICAL);
                            boundHolder.divider.setLayoutParams(params);
                        }
                    });


                    // A new listener is set on every bind, so a recycled row's button edits the
                    // address the row now shows, not the earlier one.
                    normalHolder.editView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // The intent carries the displayed fields plus the status and id. It
                            // starts with request code 1171, so the result comes back to that
                            // Activity's onActivityResult, and the editor slides in from the
                            // right.
                            Intent intent = new Intent(context, EditAddressActivity.class);
                            intent.putExtra("name", address.getName());
                            intent.putExtra("phone", address.getPhone());
                            intent.putExtra("province", address.getProvince_name());
                            intent.putExtra("provinceId", address.getProvince());
                            intent.putExtra("city", address.getCity_name());
                            intent.putExtra("cityId", address.getCity());
                            intent.putExtra("county", address.getCounty_name());
                            intent.putExtra("countyId", address.getCounty());
                            intent.putExtra("detail", address.getDetail());
                            intent.putExtra("default_address", address.getStatus());
                            intent.putExtra("address_id", address.getId());

                            ((Activity) context).startActivityForResult(intent, 1171);
                            ((Activity) context).overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);

                        }
                    });

                }
                break;
            // Same binding as the normal case, but this layout has no divider to size.
            case TYPE_DEFAULT_ADDRESS:
                DefaultAddressHolder defaultHolder = null;
                if (convertView == null) {
                    convertView = inflater.inflate(R.layout.adapter_delivery_address_default, null);
                    defaultHolder = new DefaultAddressHolder(convertView);
                    defaultHolder.editView = (TextView) convertView.findViewById(R.id.tv_edit);
                    defaultHolder.nameView = (TextView) convertView.findViewById(R.id.tv_name);
                    defaultHolder.phoneView = (TextView) convertView.findViewById(R.id.tv_phone);
                    defaultHolder.addressView = (TextView) convertView.findViewById(R.id.tv_address);
                    convertView.setTag(defaultHolder);
                } else {
                    defaultHolder = (DefaultAddressHolder) convertView.getTag();
                }
                address = addresses.get(position);
                if (address != null) {
                    defaultHolder.nameView.setText("收货人：" + address.getName());
                    defaultHolder.phoneView.setText(address.getPhone());
                    defaultHolder.addressView.setText("收货地址：" + address.getContent());
                    defaultHolder.editView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Intent intent = new Intent(context, EditAddressActivity.class);
                            intent.putExtra("name", address.getName());
                            intent.putExtra("phone", address.getPhone());
                            intent.putExtra("province", address.getProvince_name());
                            intent.putExtra("provinceId", address.getProvince());
                            intent.putExtra("city", address.getCity_name());
                            intent.putExtra("cityId", address.getCity());
                            intent.putExtra("county", address.getCounty_name());
                            intent.putExtra("countyId", address.getCounty());
                            intent.putExtra("detail", address.getDetail());
                            intent.putExtra("default_address", address.getStatus());
                            intent.putExtra("address_id", address.getId());
                            ((Activity) context).startActivityForResult(intent, 1171);
                            ((Activity) context).overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
                        }
                    });
                }
                break;
        }

        return convertView;
    }

    /**
     * Two layouts, matching the two values getItemViewType returns.
     */
    public int getViewTypeCount() {
        return 2;
    }

    /**
     * Caches a normal row's child views; rowLayout and divider exist only in this layout.
     */
    public static class NormalAddressHolder {
        private View itemView;

        private TextView nameView;
        private TextView phoneView;
        private TextView addressView;
        private TextView editView;
        private RelativeLayout rowLayout;
        private View divider;

        public NormalAddressHolder(View itemView) {
            this.itemView = itemView;
        }
    }

    public static class DefaultAddressHolder {
        private View itemView;

        private TextView nameView;
        private TextView phoneView;
        private TextView addressView;
        private TextView editView;

        public DefaultAddressHolder(View itemView) {
            this.itemView = itemView;
        }
    }
}
