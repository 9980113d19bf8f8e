/*
 * Binds a list of Ebook entries to RecyclerView rows built through data binding. Each row shows
 * the title and a cover image loaded by Glide. A progress indicator appears while the book is
 * downloading, and the label reads "read" or "download" depending on whether the book is
 * downloaded. Row taps are forwarded with the tapped Ebook to an optional ActionOnClickListener,
 * and nothing happens while no listener is set. The adapter keeps the caller's list reference
 * rather than a copy.
 */
package com.dormeno.semerkandtakvimi.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.dormeno.semerkandtakvimi.R;
import com.dormeno.semerkandtakvimi.data.Ebook;
import com.dormeno.semerkandtakvimi.databinding.ListItemEBooksBinding;

import java.util.ArrayList;
import java.util.List;

public class EbooksAdapter extends RecyclerView.Adapter<EbooksAdapter.ViewHolder> {

    /**
     * This is the callback for row taps; it receives the Ebook bound at the tapped position.
     */
    public interface ActionOnClickListener {
        void onItemClick(Ebook ebook);
    }

    private Context context;
    /**
     * The empty starting list is replaced in the constructor by the caller's list.
     */
    private List<Ebook> ebookList = new ArrayList<>();
    private ActionOnClickListener actionOnClickListener;

    public EbooksAdapter(Context context, List<Ebook> ebookList) {
        this.context = context;
        this.ebookList = ebookList;
    }

    @NonNull
    @Override
    public EbooksAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        ListItemEBooksBinding listItemEBooksBinding =
                DataBindingUtil.inflate(LayoutInflater.from(parent.getContext()), R.layout.list_item_e_books, parent, false);
        return new ViewHolder(listItemEBooksBinding);
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder viewHolder, final int position) {
        viewHolder.binding.title.setText(ebookList.get(position).getName());
        // The Ebook's cover path is appended to a fixed host, and Glide resizes the image to 300
        // by 400 pixels before placing it in the cover view.
        Glide
                .with(context)
                .load("http://ebooks.example" + ebookList.get(position).getImgPath())
                .apply(new RequestOptions().override(300, 400))
                .into(viewHolder.binding.cover);

        // Visibility and label are set in both branches, because bound holders are reused for
        // other positions.
        if (ebookList.get(position).isDownloading()) {
            viewHolder.binding.downloadProgress.setVisibility(View.VISIBLE);
        } else {
            viewHolder.binding.downloadProgress.setVisibility(View.GONE);
        }

        if (ebookList.get(position).isDownloaded()) {
            viewHolder.binding.downloadRead.setText(context.getResources().getString(R.string.e_book_list_item_read));
        } else {
            viewHolder.binding.downloadRead.setText(context.getResources().getString(R.string.e_book_list_item_download));
        }

        // The listener field is read at tap time, so a listener set after binding still receives
        // clicks.
        viewHolder.binding.getRoot().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (actionOnClickListener != null) {
                    actionOnClickListener.onItemClick(ebookList.get(position));
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return ebookList.size();
    }

    @Override
    public int getItemViewType(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public void setActionOnClickListener(ActionOnClickListener actionOnClickListener) {
        this.actionOnClickListener = actionOnClickListener;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        /**
         * This is the generated binding for the list_item_e_books layout, giving direct access to
         * its title, cover, progress and label views.
         */
        private ListItemEBooksBinding binding;

        public ViewHolder(ListItemEBooksBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }
    }

}
