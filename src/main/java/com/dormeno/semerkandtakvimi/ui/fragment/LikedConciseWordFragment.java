/*
 * Lists the concise words the user has liked and lets each row be shared or have its like toggled.
 * The fragment owns conciseWordList, which the adapter holds by reference. updateList refills it
 * from DataProvider on every resume and switches between the list and an empty-state layout. An
 * AudioPlayer is created with the view and stopped in onDestroy. A premium alert is shown whenever
 * the view is created without a stored purchase token.
 */
package com.dormeno.semerkandtakvimi.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;
import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.dormeno.semerkandtakvimi.R;
import com.dormeno.semerkandtakvimi.adapter.LikedConciseWordAdapter;
import com.dormeno.semerkandtakvimi.data.ConciseWord;
import com.dormeno.semerkandtakvimi.data.DataProvider;
import com.dormeno.semerkandtakvimi.databinding.FragmentLikedConciseWordBinding;
import com.dormeno.semerkandtakvimi.manager.PreferenceManager;
import com.dormeno.semerkandtakvimi.media.AudioPlayer;
import com.dormeno.semerkandtakvimi.ui.activity.MainActivity;
import com.dormeno.semerkandtakvimi.utility.SharingUtility;

import java.util.ArrayList;
import java.util.List;

import net.steamcrafted.materialiconlib.MaterialDrawableBuilder;
import net.steamcrafted.materialiconlib.MaterialIconView;

public class LikedConciseWordFragment extends Fragment {

    private FragmentLikedConciseWordBinding binding;
    private LikedConciseWordAdapter likedConciseWordAdapter;
    /**
     * Shared with LikedConciseWordAdapter by reference, so updateList clears and refills it
     * instead of replacing it.
     */
    private List<ConciseWord> conciseWordList = new ArrayList<>();
    private AudioPlayer audioPlayer;

    public static LikedConciseWordFragment newInstance() {
        Bundle args = new Bundle();
        LikedConciseWordFragment fragment = new LikedConciseWordFragment();
        fragment.setArguments(args);
        return fragment;
    }

    public LikedConciseWordFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_liked_concise_word, container, false);
        ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle(R.string.liked_concise);
        this.audioPlayer = new AudioPlayer(getActivity());

        likedConciseWordAdapter = new LikedConciseWordAdapter(getActivity(), conciseWordList);
        likedConciseWordAdapter.setActionOnClickListener(new LikedConciseWordAdapter.ActionOnClickListener() {
            @Override
            public void onShareClick(View v, String text) {
                // binding.root is passed as an extra view to the sharing popup along with the
                // tapped view and the text.
                SharingUtility.showSharingPopupMenu(getActivity(), v, binding.root, text);
            }

            @Override
            public void onLikeClick(ConciseWord conciseWord, MaterialIconView likeIcon) {
                // The toggle updates the object and the icon at once and saves it. An unliked word
                // stays visible until the next updateList, which runs on resume.
                if (conciseWord.isLiked) {
                    conciseWord.setLiked(false);
                    likeIcon.setIcon(MaterialDrawableBuilder.IconValue.HEART_OUTLINE);
                } else {
                    conciseWord.setLiked(true);
                    likeIcon.setIcon(MaterialDrawableBuilder.IconValue.HEART);
                }

                conciseWord.save();
            }
        });

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(
                binding.conciseWordList.getContext(),
                linearLayoutManager.getOrientation());
        binding.conciseWordList.addItemDecoration(dividerItemDecoration);
        binding.conciseWordList.setAdapter(likedConciseWordAdapter);
        binding.conciseWordList.setLayoutManager(linearLayoutManager);

        // Checked on each view creation, so the alert appears again every time the view is
        // recreated while no purchase token is stored.
        if (!PreferenceManager.hasPurchaseToken())
            ((MainActivity) getActivity()).showPremiumAlert();

        return binding.getRoot();
    }

    @Override
    public void onResume() {
        super.onResume();
        updateList();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the player created in onCreateView. This relies on onCreateView having run,
        // because audioPlayer is only assigned there.
        this.audioPlayer.stop();
    }

    private void updateList() {
        conciseWordList.clear();
        // Reloads from DataProvider on every resume, so likes removed here or elsewhere drop out
        // of the list at that point.
        conciseWordList.addAll(DataProvider.getLikedConciseWord());

        // An empty result hides the list and shows the no-result layout. The adapter is notified
        // in either case so that its rows match the refilled list.
        if (conciseWordList.isEmpty()) {
            binding.conciseWordList.setVisibility(View.GONE);
            binding.noResultLayout.setVisibility(View.VISIBLE);
        } else {
            binding.conciseWordList.setVisibility(View.VISIBLE);
            binding.noResultLayout.setVisibility(View.GONE);
        }

        likedConciseWordAdapter.notifyDataSetChanged();
    }
}
