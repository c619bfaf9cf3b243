package com.caltetor.stock.ui.adapter;

import android.content.Context;
import android.support.annotation.af;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.caltetor.stock.R;

/**
 * Creation and binding go through createPlayHolder and bindPlayHolder, which take the concrete
 * PlayVideoHolder type.
 */
public class PlayVideoAdapter extends RecyclerView.a_2{

    private Context context;

    public PlayVideoAdapter(Context context) {
        this.context = context;
    }

    public void bindPlayHolder(@af PlayVideoHolder holder,int position){

    }

    @af
    public PlayVideoHolder createPlayHolder(@af ViewGroup parent, int viewType){
        // Inflating with a null root means the layout params on item_video_play's root are not
        // applied.
        return new PlayVideoHolder(LayoutInflater.from(context).inflate(R.layout.item_video_play,null));
    }

    @Override
    public int a() {
        return 0;
    }


    @Override
    public void a(@af RecyclerView.y holder, int position) {
        // This cast holds as long as every holder comes from createPlayHolder.
        bindPlayHolder((PlayVideoHolder) holder,position);
    }

    @af
    @Override
    public RecyclerView.y b(@af ViewGroup parent, int viewType) {
        return createPlayHolder(parent,viewType);
    }

    protected class PlayVideoHolder extends RecyclerView.y{
        public PlayVideoHolder(View itemView) {
            super(itemView);
        }
    }
}
