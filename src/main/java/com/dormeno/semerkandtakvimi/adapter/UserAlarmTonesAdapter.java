/*
 * Lists user alarm tones in a RecyclerView, each row showing the title, a remove button and a
 * play/pause button. The adapter tracks one playing position: the row at that index gets the pause
 * icon and every other row the play icon. Taps pass the tone's title to an optional
 * ActionOnClickListener, and a play tap also passes the position and the row's icon view. The icon
 * only moves between rows after setPlayingPosition is called and the affected rows are bound
 * again.
 */
package com.dormeno.semerkandtakvimi.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.RecyclerView;

import com.dormeno.semerkandtakvimi.R;
import com.dormeno.semerkandtakvimi.data.UserAlarmTones;
import com.dormeno.semerkandtakvimi.databinding.ListItemUserAlarmTonesBinding;

import java.util.ArrayList;

import net.steamcrafted.materialiconlib.MaterialDrawableBuilder;
import net.steamcrafted.materialiconlib.MaterialIconView;

public class UserAlarmTonesAdapter extends RecyclerView.Adapter<UserAlarmTonesAdapter.ViewHolder> {

    /**
     * -1 means no tone is playing, since no row has that position.
     */
    private Integer playingPosition = -1;
    private Context context;
    private ArrayList<UserAlarmTones> audioList;
    public UserAlarmTonesAdapter(Context context, ArrayList<UserAlarmTones> audioList) {
        this.context = context;
        this.audioList = audioList;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        ListItemUserAlarmTonesBinding binding = DataBindingUtil.inflate(LayoutInflater.from(parent.getContext()), R.layout.list_item_user_alarm_tones, parent, false);
        return new ViewHolder(binding);
    }

    @Override
    public void onBindViewHolder(final @NonNull ViewHolder viewHolder, final int position) {
        viewHolder.binding.title.setText(audioList.get(position).getTitle());
        // Comparing the Integer with an int unboxes it, so this compares values; a null
        // playingPosition would throw NullPointerException here.
        if (playingPosition == position) {
            viewHolder.binding.play.setIcon(MaterialDrawableBuilder.IconValue.PAUSE);
        } else {
            viewHolder.binding.play.setIcon(MaterialDrawableBuilder.IconValue.PLAY);
        }
        viewHolder.binding.remove.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (actionOnClickListener != null) {
                    // The tone's title is what both callbacks receive as the filename.
                    actionOnClickListener.onRemoveClick(audioList.get(position).getTitle());
                }
            }
        });
        viewHolder.binding.play.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (actionOnClickListener != null) {
                    // Passing the icon view lets the listener change that row's icon directly
                    // without waiting for a rebind.
                    actionOnClickListener.onPlayClick(audioList.get(position).getTitle(), position, viewHolder.binding.play);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return audioList.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        private ListItemUserAlarmTonesBinding binding;

        public ViewHolder(ListItemUserAlarmTonesBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // Each position is its own view type, so holders are not shared between rows.
        return position;
    }

    private ActionOnClickListener actionOnClickListener;

    public void setActionOnClickListener(ActionOnClickListener actionOnClickListener) {
        this.actionOnClickListener = actionOnClickListener;
    }

    public Integer getPlayingPosition() {
        return playingPosition;
    }

    /**
     * Only stores the index and redraws nothing: moving playback from row 2 to row 5 needs rows 2
     * and 5 bound again to swap their icons.
     */
    public void setPlayingPosition(Integer playingPosition) {
        this.playingPosition = playingPosition;
    }

    /**
     * onRemoveClick gets the tone title; onPlayClick gets the title, the row position and that
     * row's play icon view.
     */
    public interface ActionOnClickListener {
        void onRemoveClick(String filename);
        void onPlayClick(String filename, Integer position, MaterialIconView materialIconView);
    }
}
