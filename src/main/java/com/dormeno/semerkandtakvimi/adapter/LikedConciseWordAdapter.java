/*
 * Shows one ConciseWord text per row through a data-binding layout, and forwards taps on each
 * row's share and like views to an optional ActionOnClickListener. The share callback receives the
 * word's text and the like callback receives the ConciseWord with the row's like icon.
 * getItemViewType returns the position itself, so every position has its own view type and a
 * holder is reused only for that same position. getItemId also returns the position. A playing
 * position, starting at -1, is held for callers through a getter and a setter.
 */
package com.dormeno.semerkandtakvimi.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.RecyclerView;

import com.dormeno.semerkandtakvimi.R;
import com.dormeno.semerkandtakvimi.data.ConciseWord;
import com.dormeno.semerkandtakvimi.databinding.ListItemLikedConciseWordBinding;

import java.util.List;

import net.steamcrafted.materialiconlib.MaterialIconView;

public class LikedConciseWordAdapter extends RecyclerView.Adapter<LikedConciseWordAdapter.ViewHolder> {

    private ActionOnClickListener actionOnClickListener;
    private Context context;
    private List<ConciseWord> conciseWordList;
    /**
     * Starts at -1 and is only read and written through getPlayingPosition and setPlayingPosition.
     */
    private Integer playingPosition = -1;

    // Constructor of the class
    public LikedConciseWordAdapter(Context context, List<ConciseWord> conciseWordList) {
        this.context = context;
        this.conciseWordList = conciseWordList;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // DataBindingUtil inflates the layout and returns the generated binding, whose title,
        // share and like fields are used in onBindViewHolder.
        ListItemLikedConciseWordBinding binding = DataBindingUtil.inflate(LayoutInflater.from(parent.getContext()),
                R.layout.list_item_liked_concise_word,
                parent,
                false);

        return new ViewHolder(binding);
    }

    @Override
    public void onBindViewHolder(final ViewHolder viewHolder, final int position) {

        viewHolder.binding.title.setText(conciseWordList.get(position).getText());

        // Listeners are set on every bind and capture the bind-time position. The word is fetched
        // from the list at click time, not at bind time.
        viewHolder.binding.share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (actionOnClickListener != null) {
                    actionOnClickListener.onShareClick(v, conciseWordList.get(position).getText());
                }
            }
        });

        viewHolder.binding.like.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (actionOnClickListener != null) {
                    // Passes the like icon view along with the word, so the listener can change
                    // that row's icon directly.
                    actionOnClickListener.onLikeClick(conciseWordList.get(position), viewHolder.binding.like);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return conciseWordList.size();
    }

    public void setActionOnClickListener(ActionOnClickListener actionOnClickListener) {
        this.actionOnClickListener = actionOnClickListener;
    }

    public Integer getPlayingPosition() {
        return playingPosition;
    }

    public void setPlayingPosition(Integer playingPosition) {
        this.playingPosition = playingPosition;
    }

    @Override
    public long getItemId(int position) {
        // The id equals the position, so an item's id changes when items before it are removed or
        // moved.
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // Gives each position a distinct view type, so RecyclerView creates a separate holder per
        // position instead of sharing holders across rows.
        return position;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        private ListItemLikedConciseWordBinding binding;

        public ViewHolder(ListItemLikedConciseWordBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }
    }

    public interface ActionOnClickListener {
        void onLikeClick(ConciseWord conciseWord, MaterialIconView likeIcon);

        void onShareClick(View view, String conciseWord);
    }
}
