// Stand-in for the Douyin content SDK's news widget: a list of plain numbered entries of one channel; every third is a video.
package com.bytedance.sdk.dp;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DPNewsFragment extends Fragment implements IDPWidget {

    private static final int PAGE_SIZE = 20;

    private final DPWidgetNewsParams params;
    private final IDPNewsListener listener;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<Map<String, Object>> items = new ArrayList<>();
    private final RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = new NewsAdapter();
    private final Runnable over = this::videoOver;
    private Map<String, Object> playing;
    private int loads;

    public DPNewsFragment() {
        this(DPWidgetNewsParams.obtain());
    }

    DPNewsFragment(DPWidgetNewsParams params) {
        this.params = params;
        this.listener = params.listener != null ? params.listener : new IDPNewsListener() {};
    }

    @Override
    public Fragment getFragment() {
        return this;
    }

    /** A playing news video plays on to its end, as on its own screen, when its page is left. */
    @Override
    public void pause() {
    }

    @Override
    public void resume() {
    }

    @Override
    public void refresh() {
        if (playing != null) videoOver();
        items.clear();
        load();
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        RecyclerView list = new RecyclerView(inflater.getContext());
        list.setLayoutManager(new LinearLayoutManager(inflater.getContext()));
        list.setAdapter(adapter);
        if (items.isEmpty()) load();
        return list;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        videoOver();
    }

    /**
     * Entries are made up locally rather than fetched: each call adds twenty, with group_id
     * loads*1000+i, so the second call gives ids 2000 to 2019, and positions 2, 5, 8 and so on of
     * each batch are marked as video.
     */
    private void load() {
        loads++;
        for (int i = 0; i < PAGE_SIZE; i++) {
            Map<String, Object> item = new HashMap<>();
            item.put("group_id", loads * 1000L + i);
            item.put("category", params.channelCategory);
            item.put("title", params.channelCategory + " #" + (i + 1) + "." + loads);
            item.put("is_video", i % 3 == 2);
            items.add(item);
        }
        adapter.notifyDataSetChanged();
    }

    /** A tap on a video entry starts or stops the video. */
    private void onItemClick(Map<String, Object> item) {
        if (!Boolean.TRUE.equals(item.get("is_video"))) return;
        boolean stop = item == playing;
        videoOver();
        if (stop) return;
        playing = item;
        listener.onDPVideoPlay(item);
        // A video is only a timer here: onDPVideoOver follows after
        // DPDrawFragment.ITEM_DURATION_MS for every entry, unless a tap, refresh or view teardown
        // ends it first.
        handler.postDelayed(over, DPDrawFragment.ITEM_DURATION_MS);
    }

    private void videoOver() {
        handler.removeCallbacks(over);
        Map<String, Object> item = playing;
        playing = null;
        if (item != null) listener.onDPVideoOver(item);
    }

    private class NewsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            TextView view = new TextView(parent.getContext());
            view.setPadding(32, 32, 32, 32);
            view.setTextSize(18);
            return new RecyclerView.ViewHolder(view) {};
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            Map<String, Object> item = items.get(position);
            TextView view = (TextView) holder.itemView;
            boolean video = Boolean.TRUE.equals(item.get("is_video"));
            view.setText((video ? "▶ " : "") + item.get("title"));
            view.setBackgroundColor(video ? 0xFFE3F2FD : Color.WHITE);
            view.setOnClickListener(v -> onItemClick(item));
        }

        @Override
        public int getItemCount() {
            return items.size();
        }
    }
}
