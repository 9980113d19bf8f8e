/*
 * Lists the audio files the user has added as alarm tones, lets each be previewed or removed, and
 * adds new ones through the system audio picker. The list is rebuilt from AlarmTonesManager on
 * each resume and after every successful save or remove; the adapter holds the same ArrayList, so
 * clearing it, refilling it and notifying redraws the rows. Adding a tone first checks storage
 * permission (request code 11000), then opens a GET_CONTENT picker (request code 22000), and the
 * returned URI goes to AlarmTonesManager to be saved. One AudioPlayer plays previews and is
 * stopped on remove, on toggle-off and when the fragment is destroyed.
 */
package com.dormeno.semerkandtakvimi.ui.fragment;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.dormeno.semerkandtakvimi.App;
import com.dormeno.semerkandtakvimi.R;
import com.dormeno.semerkandtakvimi.adapter.UserAlarmTonesAdapter;
import com.dormeno.semerkandtakvimi.data.UserAlarmTones;
import com.dormeno.semerkandtakvimi.databinding.FragmentUserAlarmTonesBinding;
import com.dormeno.semerkandtakvimi.manager.AlarmTonesManager;
import com.dormeno.semerkandtakvimi.media.AudioPlayer;

import java.util.ArrayList;
import java.util.List;

import net.steamcrafted.materialiconlib.MaterialDrawableBuilder;
import net.steamcrafted.materialiconlib.MaterialIconView;

/**
 * Show user selected tones for prayer.
 */
public class UserAlarmTonesFragment extends Fragment  {

    /**
     * The adapter holds this same list, so updateList changes it in place instead of replacing it.
     */
    private ArrayList<UserAlarmTones> audioList= new ArrayList<>();
    private UserAlarmTonesAdapter userToneAdapter;
    private AudioPlayer audioPlayer;
    private FragmentUserAlarmTonesBinding binding;

    public static UserAlarmTonesFragment newInstance() {
        // The arguments bundle is empty and nothing reads from it.
        Bundle args = new Bundle();
        UserAlarmTonesFragment fragment = new UserAlarmTonesFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = DataBindingUtil.inflate(
                inflater, R.layout.fragment_user_alarm_tones, container, false);
        ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle(R.string.alarm_tones);
        audioPlayer = new AudioPlayer(getActivity());
        userToneAdapter = new UserAlarmTonesAdapter(getActivity(), audioList);
        userToneAdapter.setActionOnClickListener(new UserAlarmTonesAdapter.ActionOnClickListener() {
            @Override
            public void onRemoveClick(String title) {
                // Clears the playing marker to -1 and stops playback before the tone is removed,
                // so a removed tone can't keep sounding.
                userToneAdapter.setPlayingPosition(-1);
                audioPlayer.stop();
                UserAlarmTonesFragment.this.removeSelectedTone(title);
            }

            @Override
            public void onPlayClick(String title, Integer position, MaterialIconView playIcon) {
                // The tapped icon is set to pause before the branch below decides whether playback
                // starts or stops.
                playIcon.setIcon(MaterialDrawableBuilder.IconValue.PAUSE);
                // A tap on another row moves the marker and plays its tone; a tap on the playing
                // row clears the marker and stops. Example: with 2 playing, tapping 2 gives -1 and
                // stops, while tapping 4 gives 4 and plays.
                if (position != userToneAdapter.getPlayingPosition()) {
                    userToneAdapter.setPlayingPosition(position);
                    playSelectedTone(title);
                }else{
                    userToneAdapter.setPlayingPosition(-1);
                    audioPlayer.stop();
                }
                userToneAdapter.notifyDataSetChanged();
            }
        });

        // This manager only supplies the orientation for the divider; the list is given its own
        // LinearLayoutManager below.
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(binding.userTonesList.getContext(), layoutManager.getOrientation());
        binding.userTonesList.addItemDecoration(dividerItemDecoration);
        binding.userTonesList.setAdapter(userToneAdapter);
        binding.userTonesList.setLayoutManager(new LinearLayoutManager(getActivity()));
        binding.chooseFromResources.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkPermission();
            }
        });
        return binding.getRoot();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloading on each resume picks up tones that changed while the screen was away.
        updateList();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops any preview so the sound doesn't outlive the fragment.
        audioPlayer.stop();
    }

    private void updateList(){
        // Every entry is rebuilt with its flag set to false.
        audioList.clear();
        List<String> fileNames = AlarmTonesManager.getUserAlarmTones();
        for (String fileName : fileNames){
            audioList.add(new UserAlarmTones(fileName, false));
        }
        // An empty list swaps the list view for the no-result layout.
        if (audioList.isEmpty()){
            binding.userTonesList.setVisibility(View.GONE);
            binding.noResultLayout.setVisibility(View.VISIBLE);
        }else{
            binding.userTonesList.setVisibility(View.VISIBLE);
            binding.noResultLayout.setVisibility(View.GONE);
        }
        userToneAdapter.notifyDataSetChanged();

        // Slides the choose button back to its resting position over 100 ms.
        binding.chooseFromResources.animate().translationY(0).setInterpolator(new LinearInterpolator())
                .setDuration(100).start();
    }

    private void checkPermission() {
        // With write permission already granted the picker opens at once; otherwise the answer
        // arrives in onRequestPermissionsResult under code 11000.
        if (ContextCompat.checkSelfPermission(App.getContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            openChooser();
        } else {
            requestPermissions(new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE}, 11000);
        }
    }

    private void openChooser(){
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        // Limits the picker to audio MIME types; the choice returns to onActivityResult under code
        // 22000.
        intent.setType("audio/*");
        startActivityForResult(intent, 22000);
    }

    private void saveSelectedTone(Uri uri){
        // On success the list reloads; on failure a toast is shown and the list stays as it was.
        boolean result = AlarmTonesManager.saveSelectedTone(getActivity(), uri);
        if (result){
            updateList();
        }else{
            Toast.makeText(getActivity(), getResources().getString(R.string.warming_user_tone_cannot_save),
                    Toast.LENGTH_LONG).show();
        }
    }

    private void removeSelectedTone(String title){
        boolean result = AlarmTonesManager.removeSelectedTone(title);
        if (result){
            updateList();
        }else{
            Toast.makeText(getActivity(), getResources().getString(R.string.warming_user_tone_cannot_remove),
                    Toast.LENGTH_LONG).show();
        }
    }

    private void playSelectedTone(String title){
        Uri uri = AlarmTonesManager.getUriFromFile(title);
        // Nothing plays when the manager returns no URI for the title.
        if (uri != null)
            audioPlayer.play(uri);
    }

    /**
     * Show permission settings dialog when permission request is rejected.
     *  @param message:    message to show
     * @param posButton: message to show for positive button
     * @param negButton: message to show for negative button
     * @param requestCode: request code to be used for check permission
     */
    private void showPermissionResultDialog(String message, String posButton, String negButton, final Integer requestCode) {
        AlertDialog.Builder builder =
                new AlertDialog.Builder(getActivity());
        builder.setMessage(message);
        builder.setPositiveButton(posButton,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog,
                                        int id) {
                        // While the system would still show a rationale the request is simply
                        // retried; otherwise further requests won't show the system prompt, so the
                        // app's settings page is opened instead.
                        if (requestCode == 11000 && shouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                            checkPermission();
                        } else if (requestCode == 11000) {
                            startActivity(new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", getActivity().getPackageName(), null)));
                        }
                    }
                });
        // The negative button only dismisses the dialog.
        builder.setNegativeButton(negButton, null);
        builder.create();
        builder.show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // A cancelled pick returns no intent and is ignored; resultCode is not checked.
        if (intent != null && 22000 == requestCode){
            Uri uri  = intent.getData();
            saveSelectedTone(uri);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case 11000: {
                // An empty result array, as from an interrupted request, counts as a denial and
                // leads to the settings dialog.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    openChooser();
                } else {
                    showPermissionResultDialog(getResources().getString(R.string.perm_mess_reject_storage_for_tones),
                            getResources().getString(R.string.allow_permission), getResources().getString(R.string.cancel), requestCode);
                }
                return;
            }
        }

    }
}
