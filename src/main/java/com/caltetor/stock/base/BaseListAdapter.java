package com.caltetor.stock.base;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.stock.util.Logger;

import java.util.List;

/**
 * Base adapter over a raw List. Subclasses fill each row in convert, and ViewHolder handles reuse.
 */
public abstract class BaseListAdapter extends BaseAdapter{


//    实现listview的优化。
//    通过复用 convertView 和 ViewHolder，避免每次都 inflate 和 findViewById

    protected Context context;
    protected LayoutInflater inflater;
    protected  int layoutId;
    protected List data;
    private final String tag = getClass().getSimpleName();
    public BaseListAdapter(Context context, List data, int layoutId) {

        this.context = context;
        this.data = data;
        this.layoutId = layoutId;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        // A null list counts as empty instead of throwing.
        return data == null ? 0 : data.size();
    }

    @Override
    public Object getItem(int i) {
        return data == null ? null : data.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The position doubles as the id, so ids do not stay with an item when the list changes.
        return i;
    }


    /**
     * Get a View that displays the data at the specified position in the data set. You can either
     * create a View manually or inflate it from an XML layout file. When the View is inflated, the
     * parent View (GridView, ListView...) will apply layout parameters defined in the layout file.
     * <p>
     * If the View is being recycled, you should update all views with new data and return the same
     * View object instead of recreating the whole thing.
     *
     * @param position    the position of the item within the adapter's data set of the item whose view we want
     * @param convertView the old view to reuse, if possible. Whenever the screen is scrolling, the recycled view is passed in. Note: You should check that this view is non-null and of an appropriate type before using. If it is not possible to convert this view to display the correct data, this method can create a new view.
     *                    parent.
     * @return a View corresponding to the data at the specified position.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // For a fresh row, convertView passed to convert is still null. Subclasses should reach
        // child views through viewHolder, not convertView.
        ViewHolder viewHolder = ViewHolder.get(context, convertView, layoutId);
        convert(convertView, viewHolder, position, parent);

        return viewHolder.getItemView();
    }

    protected void log(String message) {
        Logger.error(tag, message);
    }

//    子类重写这个方法的时候，使用viewHolder.findView(resId) 来获得特定控件就可以了。
    protected abstract void convert(View convertView, ViewHolder viewHolder, int position, ViewGroup parent);


    /**
     * One holder per item view, kept as that view's tag so a recycled row brings its cached child
     * views with it.
     */
    public static class ViewHolder {
        //        因为findViewById的效率并不高，不适合频繁使用
        private SparseArray<View> views;
        private View itemView;

        public ViewHolder(View view) {
            this.views = new SparseArray<View>();
            this.itemView = view;
//            setTag() 可以将一个对象和一个View关联起来，
//            这样调用convertView.getTag()方法，就取出了装载Item子项 View 的 viewHolder。
            view.setTag(this);
        }

        /**
         * inflater specify item view<br/>
         *
         * @param context
         * @param convertView
         * @param layoutId
         * @return
         */
        public static ViewHolder get(Context context, View convertView, int layoutId) {
            if (convertView == null) {
//                没有可复用的 convertView 时 inflate 新的 item 布局并创建 ViewHolder
                convertView = LayoutInflater.from(context).inflate(layoutId, null);
                ViewHolder viewHolder = new ViewHolder(convertView);
                return viewHolder;
            } else {
                // Every recycled view must have been made here. Otherwise the tag is not a
                // ViewHolder and the cast fails.
                return  (ViewHolder) convertView.getTag();
            }
        }

        /**
         * 通过viewID获取控件<br/>
         * Title: findView<br/>
         *
         * @param viewId
         * @return
         */
        public <T extends View> T findView(int viewId) {
//            一个SparseArray很像一个 Map<Integer, Object>，只是它的key是一个int。
            View view = this.views.get(viewId);
//            缓存中有则直接返回；否则在 itemView 中 findViewById
            if (view == null) {
                view = this.itemView.findViewById(viewId);
//                把控件的索引和控件的实例保存到SparseArray集合中
                this.views.append(viewId, view);
            }
//          类型推断，view默认为View类型
            return (T)view;
        }

        private View getItemView() {
            return itemView;
        }
    }
}
