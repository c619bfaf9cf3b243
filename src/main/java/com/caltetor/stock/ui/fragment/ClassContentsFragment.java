/*
 * Lists the videos of the current course and asks the host to switch playback when one is tapped.
 * ClassPlayActivity pushes course data through onClassInfoChanged, which replaces the list and
 * remembers the course id. A tap marks only that video as playing and sends an
 * ACTION_CHANGE_CLASS_URL broadcast. The broadcast carries the video's URL, position and id, the
 * course id, this fragment's tag and the position that was playing before.
 */
package com.caltetor.stock.ui.fragment;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.caltetor.stock.R;
import com.caltetor.stock.base.BaseFragment;
import com.caltetor.stock.bean.ClassInfoBean;
import com.caltetor.stock.constant.Constants;
import com.caltetor.stock.ui.activity.ClassPlayActivity;
import com.caltetor.stock.ui.adapter.ClassVideoAdapter;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 目录
 */
public class ClassContentsFragment extends BaseFragment implements AdapterView.OnItemClickListener, ClassPlayActivity.ClassInfoCallback {

    /**
     * The tag ClassPlayActivity checks to switch the video of the current course.
     */
    private static final String CONTENTS_TAG = "ContentsFragment";

    private ListView listView;
    private ClassVideoAdapter adapter;
    private List<ClassInfoBean.DataBean.VideoBean> videos = new ArrayList<>();
    private int courseId;

    @Override
    protected void initVariables() {
        layoutId = R.layout.fragment_class_contents;
    }

    @Override
    protected void initViews() {
        listView = (ListView) rootView.findViewById(R.id.lv_class_contents);
        adapter = new ClassVideoAdapter(activity, videos, R.layout.adapter_class_video);
        listView.setAdapter(adapter);
    }

    /**
     * The host is cast to ClassPlayActivity, so this fragment can only be attached to that
     * activity.
     */
    @Override
    protected void setListeners() {
        ((ClassPlayActivity) activity).setClassInfoCallback(this);
        listView.setOnItemClickListener(this);
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void loadData() {

    }

    @Override
    public void onClick(View view) {

    }

    @Override
    public void onClassInfoChanged(ClassInfoBean.DataBean classInfo) {
        // A null course is ignored and leaves the old list; a course with no video list empties
        // it.
        if (classInfo != null) {
            courseId = classInfo.getId();
            videos.clear();
            if (classInfo.getVideo() != null) {
                videos.addAll(classInfo.getVideo());
            }
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        ClassInfoBean.DataBean.VideoBean videoBean = videos.get(position);
        // lastPosition stays -1 when no video was playing, and if several were flagged the highest
        // index wins. For example, tapping row 2 while row 0 plays sends 0.
        int lastPosition = -1;
        for (int i = 0; i < videos.size(); i++) {
            if (videos.get(i).isPlaying()) {
                lastPosition = i;
            }
            videos.get(i).setPlaying(false);
        }
        videoBean.setPlaying(true);
        // Every flag is cleared in the loop before the tapped one is set, so exactly one row shows
        // as playing.
        adapter.notifyDataSetChanged();

        Intent intent = new Intent();
        intent.setAction(Constants.ACTION_CHANGE_CLASS_URL);
        intent.putExtra("contents_url", videoBean.getUrl());
        intent.putExtra("contents_position", position);
        intent.putExtra("contents_tag", CONTENTS_TAG);
        intent.putExtra("contents_id", videoBean.getId());
        intent.putExtra("contents_course_id", courseId);
        intent.putExtra("contents_lastposition", lastPosition);
        activity.sendBroadcast(intent);
    }

    @Override
    public <T> Fragment createFragment(Map<String, T> map) {
        // Always returns null, so no instance comes from this factory.
        return null;
    }
}
