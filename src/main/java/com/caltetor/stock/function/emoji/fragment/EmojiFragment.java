/*
 * Shows the classic emoji grid and forwards taps to the shared EmojiManager. initViews takes the
 * emoji list from ClassicEmojiManager and hands that same list to the adapter. setListeners then
 * registers this fragment as the item listener, and onItemClick looks up the tapped position in
 * the list. setListeners reads gridView, so it must run after initViews has assigned it.
 */
package com.caltetor.stock.function.emoji.fragment;

import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.caltetor.stock.R;
import com.caltetor.stock.base.BaseFragment;
import com.caltetor.stock.bean.ClassicEmojiBean;
import com.caltetor.stock.function.emoji.adapter.ClassicEmojiAdapter;
import com.caltetor.stock.function.emoji.manager.ClassicEmojiManager;
import com.caltetor.stock.function.emoji.util.EmojiManager;

import java.util.List;
import java.util.Map;

/**
 * 经典表情页：点击表情输入到 EmojiManager 关联的输入框
 */
public class EmojiFragment extends BaseFragment implements AdapterView.OnItemClickListener {

    /**
     * ClassicEmojiAdapter leaves this cell empty.
     */
    private static final int HIDDEN_POSITION = 75;

    private GridView gridView;
    private List<ClassicEmojiBean> emojis;

    @Override
    protected void initVariables() {
        // initViews looks up R.id.gv_emoji in rootView, so this layout must contain that GridView.
        layoutId = R.layout.fragment_emoji;
    }

    @Override
    protected void initViews() {
        emojis = ClassicEmojiManager.getInstance().getEmojis();
        gridView = (GridView) rootView.findViewById(R.id.gv_emoji);
        gridView.setAdapter(new ClassicEmojiAdapter(activity, emojis, R.layout.adapter_classic_emoji));
    }

    @Override
    protected void setListeners() {
        gridView.setOnItemClickListener(this);
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void loadData() {

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (position == HIDDEN_POSITION) {
            return;
        }
        // The index lines up because the adapter got the same list, so grid position 3 is
        // emojis.get(3). Position 75 has already returned above, before this lookup.
        EmojiManager.getInstance().insertEmoji(emojis.get(position));
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public <T> Fragment createFragment(Map<String, T> map) {
        return null;
    }
}
