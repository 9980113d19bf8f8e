/*
 * Binds a RecyclerView list of Quran reciters through data binding, each row showing the name, the
 * file size in MB, a radio mark for the default reciter and a download area that is hidden once
 * that reciter is downloaded. Taps on the download button and on the title go to one optional
 * ActionOnClickListener with the reciter at that row. The adapter changes no state itself, so rows
 * only change after the caller updates the list and notifies the adapter.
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
import com.dormeno.semerkandtakvimi.data.QuranReader;
import com.dormeno.semerkandtakvimi.databinding.ListItemQuranReaderBinding;

import java.util.List;

public class QuranReaderAdapter extends RecyclerView.Adapter<QuranReaderAdapter.ViewHolder> {

    private Context context;
    private List<QuranReader> readerList;

    public QuranReaderAdapter(Context context, List<QuranReader> readerList) {
        this.context = context;
        this.readerList = readerList;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflated against the parent without attaching, since RecyclerView attaches the row
        // itself.
        ListItemQuranReaderBinding binding = DataBindingUtil.inflate(LayoutInflater.from(parent.getContext()), R.layout.list_item_quran_reader, parent, false);
        return new ViewHolder(binding);
    }

    @Override
    public void onBindViewHolder(final @NonNull ViewHolder viewHolder, final int position) {
        // Both branches of each check below set the view, so a bound holder keeps nothing from a
        // row it showed before.
        viewHolder.binding.name.setText(readerList.get(position).getName());
        // The size is shown as is with " MB" appended, e.g. 42 gives "42 MB".
        viewHolder.binding.fileSize.setText(readerList.get(position).getFileSize() + " MB");
        viewHolder.binding.download.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is read at tap time, so one set after binding still receives taps;
                // with none set, taps do nothing.
                if (actionOnClickListener != null) {
                    actionOnClickListener.onDownloadClick(v, readerList.get(position));
                }
            }
        });
        viewHolder.binding.title.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (actionOnClickListener != null) {
                    actionOnClickListener.onReaderSelect(view, readerList.get(position));
                }
            }
        });
        // The checked radio image marks each item flagged as default; more than one flagged item
        // would show more than one checked.
        if (readerList.get(position).isDefault()) {
            viewHolder.binding.radio.setBackgroundResource(R.drawable.radio_button_checked);
        } else {
            viewHolder.binding.radio.setBackgroundResource(R.drawable.radio_button_unchecked);
        }
        if (readerList.get(position).isDownloaded()) {
            viewHolder.binding.downloadLayout.setVisibility(View.GONE);
        } else {
            viewHolder.binding.downloadLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public int getItemCount() {
        return readerList.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        private ListItemQuranReaderBinding binding;

        public ViewHolder(ListItemQuranReaderBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }
    }

    @Override
    public long getItemId(int position) {
        // Ids equal positions, so they do not follow a reciter moved to another index.
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // Each position is its own view type, so a holder is only reused for the same position and
        // every distinct row gets its own holder.
        return position;
    }

    private ActionOnClickListener actionOnClickListener;

    public void setActionOnClickListener(ActionOnClickListener actionOnClickListener) {
        this.actionOnClickListener = actionOnClickListener;
    }

    /**
     * onDownloadClick comes from the download button and onReaderSelect from the title; both get
     * the tapped view and the row's reciter.
     */
    public interface ActionOnClickListener {
        void onDownloadClick(View v, QuranReader reader);
        void onReaderSelect(View v, QuranReader reader);
    }
}
