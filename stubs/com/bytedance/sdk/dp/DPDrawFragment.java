// Stand-in for the Douyin content SDK's draw widget: a vertical feed of plain numbered pages that reports to its listener.
package com.bytedance.sdk.dp;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Plays no video: each page is a colored text view with a title, and play, pause, completion and
 * loop are timed by a handler on the main looper, where the real widget plays videos fetched from
 * its content service.
 */
public class DPDrawFragment extends Fragment implements IDPWidget {

    /** How long one item "plays" before it completes and loops. */
    static final long ITEM_DURATION_MS = 15_000L;
    private static final int PAGE_SIZE = 10;
    private static final int[] COLORS = {0xFF37474F, 0xFF4E342E, 0xFF1B5E20, 0xFF0D47A1, 0xFF4A148C};

    private final DPWidgetDrawParams params;
    private final IDPDrawListener listener;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<Map<String, Object>> items = new ArrayList<>();
    private final RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = new FeedAdapter();
    private final Runnable loader = this::loadMore;
    private final Runnable completion = this::complete;
    private int current = -1;
    private boolean started;
    private boolean playing;
    private boolean hostPaused;
    private boolean pausedWithHost;
    private boolean hidden;
    private boolean loading;
    private boolean refreshing;

    public DPDrawFragment() {
        this(DPWidgetDrawParams.obtain());
    }

    DPDrawFragment(DPWidgetDrawParams params) {
        this.params = params;
        this.listener = params.listener != null ? params.listener : new IDPDrawListener() {};
    }

    @Override
    public Fragment getFragment() {
        return this;
    }

    @Override
    public void pause() {
        // a pause asked while the host itself goes to the background ends when the widget resumes with it;
        // one asked while the host shows (a popup, an ad) holds until resume()
        if (!hostPaused) pausedWithHost = getParentFragment() != null && !getParentFragment().isResumed();
        hostPaused = true;
        update();
    }

    @Override
    public void resume() {
        hostPaused = false;
        update();
    }

    /** Drops the feed and loads it from the start; then onDPRefreshFinish. */
    @Override
    public void refresh() {
        if (playing) {
            handler.removeCallbacks(completion);
            playing = false;
            listener.onDPVideoOver(items.get(current));
        }
        int count = items.size();
        items.clear();
        adapter.notifyItemRangeRemoved(0, count);
        current = -1;
        refreshing = true;
        requestMore();
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ViewPager2 pager = new ViewPager2(inflater.getContext());
        pager.setOrientation(ViewPager2.ORIENTATION_VERTICAL);
        pager.setAdapter(adapter);
        pager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(int position) {
                select(position);
            }
        });
        return pager;
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (items.isEmpty()) requestMore();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (pausedWithHost) hostPaused = false;
        update();
    }

    @Override
    public void onPause() {
        super.onPause();
        update();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        this.hidden = hidden;
        update();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        handler.removeCallbacks(loader);
        handler.removeCallbacks(completion);
        playing = false;
        loading = false;
    }

    private void requestMore() {
        if (loading) return;
        loading = true;
        listener.onDPRequestStart(null);
        handler.post(loader);
    }

    /**
     * Builds each page of ten items locally, with group_id 1000 plus the index and a "#n" title,
     * and always reports success, where the real widget requests its items over the network.
     */
    private void loadMore() {
        loading = false;
        List<Map<String, Object>> page = new ArrayList<>();
        for (int i = 0; i < PAGE_SIZE; i++) {
            Map<String, Object> item = new HashMap<>();
            int index = items.size() + i;
            item.put("group_id", 1000L + index);
            item.put("title", "#" + (index + 1));
            item.put("content_type", params.drawContentType);
            page.add(item);
        }
        int start = items.size();
        items.addAll(page);
        adapter.notifyItemRangeInserted(start, page.size());
        listener.onDPRequestSuccess(page);
        if (current < 0) select(0);
        if (refreshing) {
            refreshing = false;
            listener.onDPRefreshFinish();
        }
    }

    private void select(int position) {
        if (position == current || position < 0 || position >= items.size()) return;
        if (playing) {
            handler.removeCallbacks(completion);
            playing = false;
            listener.onDPVideoOver(items.get(current));
        }
        current = position;
        started = false;
        listener.onDPPageChange(position);
        if (position >= items.size() - 2) requestMore();
        update();
    }

    private void update() {
        boolean shouldPlay = current >= 0 && isResumed() && !hidden && !hostPaused;
        if (shouldPlay && !playing) {
            playing = true;
            if (started) {
                listener.onDPVideoContinue(items.get(current));
            } else {
                started = true;
                listener.onDPVideoPlay(items.get(current));
            }
            // Every item runs for the same fifteen seconds here whatever its content, where real
            // videos differ in length.
            handler.postDelayed(completion, ITEM_DURATION_MS);
        } else if (!shouldPlay && playing) {
            playing = false;
            handler.removeCallbacks(completion);
            listener.onDPVideoPause(items.get(current));
        }
    }

    private void complete() {
        if (!playing) return;
        listener.onDPVideoCompletion(items.get(current));
        handler.postDelayed(completion, ITEM_DURATION_MS); // the item plays again, as the feed loops it
    }

    private class FeedAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            TextView view = new TextView(parent.getContext());
            view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            view.setGravity(Gravity.CENTER);
            view.setTextColor(Color.WHITE);
            view.setTextSize(48);
            return new RecyclerView.ViewHolder(view) {};
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            holder.itemView.setBackgroundColor(COLORS[position % COLORS.length]);
            ((TextView) holder.itemView).setText(String.valueOf(items.get(position).get("title")));
        }

        @Override
        public int getItemCount() {
            return items.size();
        }
    }
}
