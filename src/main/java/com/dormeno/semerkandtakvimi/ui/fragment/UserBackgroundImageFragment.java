/*
 * Lets the user pick an image with the system document picker, copy it into the app's private
 * files and see it. onCreateView wires the button to an ACTION_OPEN_DOCUMENT request tagged
 * PICK_IMAGE and calls showImage at once. onActivityResult copies the chosen content through
 * saveImage. Only when that copy succeeds does it store the device category and the picked URI in
 * PreferenceManager and show the image again. showImage shows the copy only when the stored
 * category contains the device category, an image URI is stored and the file exists; otherwise the
 * no-photo view shows instead.
 */
package com.dormeno.semerkandtakvimi.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.dormeno.semerkandtakvimi.R;
import com.dormeno.semerkandtakvimi.databinding.FragmentUserBackgroundImageBinding;
import com.dormeno.semerkandtakvimi.manager.PreferenceManager;
import com.dormeno.semerkandtakvimi.utility.LogUtility;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/** The user's own calendar background: an image picked from the device, saved as files/background.jpg. */
public class UserBackgroundImageFragment extends Fragment {
    private static String TAG = UserBackgroundImageFragment.class.getSimpleName();
    /**
     * Request code that onActivityResult matches to tell this picker's result apart from any
     * other.
     */
    private static final int PICK_IMAGE = 33000;

    private FragmentUserBackgroundImageBinding binding;

    public static UserBackgroundImageFragment newInstance() {
        return new UserBackgroundImageFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = FragmentUserBackgroundImageBinding.inflate(inflater, container, false);
        binding.chooseFromResources.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
                intent.addCategory(Intent.CATEGORY_OPENABLE);
                intent.setType("image/*");
                startActivityForResult(intent, PICK_IMAGE);
            }
        });
        showImage();
        return binding.getRoot();
    }

    @Override
    public void onResume() {
        super.onResume();
        AppCompatActivity activity = (AppCompatActivity) getActivity();
        if (activity.getSupportActionBar() != null) activity.getSupportActionBar().setTitle(R.string.background_image);
    }

    private File getImageFile() {
        return new File(getContext().getFilesDir(), "background.jpg");
    }

    private void showImage() {
        String category = PreferenceManager.getBackgroundCategory();
        File image = getImageFile();
        boolean hasImage = category != null && category.contains(BackgroundCategoryFragment.CATEGORY_DEVICE)
                && PreferenceManager.getBackgroundImage() != null && image.exists();
        if (hasImage) {
            // ImageView ignores a URI equal to the one it already holds, so it is cleared first;
            // this forces a new decode after a fresh copy replaced background.jpg under the same
            // path.
            binding.backgroundImage.setImageURI(null);
            binding.backgroundImage.setImageURI(Uri.fromFile(image));
        }
        binding.backgroundImage.setVisibility(hasImage ? View.VISIBLE : View.GONE);
        binding.noPhoto.setVisibility(hasImage ? View.GONE : View.VISIBLE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Returns with nothing changed when the picker was cancelled, when the result belongs to
        // another request, or when no URI came back.
        if (requestCode != PICK_IMAGE || resultCode != Activity.RESULT_OK || data == null || data.getData() == null) {
            return;
        }
        // Preferences are written only after the copy succeeded, so a failed copy leaves the
        // earlier background choice as it was.
        if (saveImage(data.getData())) {
            PreferenceManager.setBackgroundCategory(BackgroundCategoryFragment.CATEGORY_DEVICE);
            // Stores the picked content URI, not the local file; showImage only checks that it is
            // non-null and then reads the local copy.
            PreferenceManager.setBackgroundImage(data.getData().toString());
            showImage();
        } else {
            Toast.makeText(getContext(), R.string.user_background_image_cannot_save, Toast.LENGTH_LONG).show();
        }
    }

    private boolean saveImage(Uri uri) {
        // The copy goes to a temporary file first, so a failed or partial read never overwrites
        // the background.jpg being shown; only a finished copy is renamed onto it.
        File temp = new File(getContext().getFilesDir(), "background.tmp");
        try (InputStream in = getContext().getContentResolver().openInputStream(uri);
             OutputStream out = new FileOutputStream(temp)) {
            byte[] buffer = new byte[8192];
            int read;
            // Copies in 8192-byte chunks until the stream reports its end.
            while ((read = in.read(buffer)) > 0) {
                out.write(buffer, 0, read);
            }
        } catch (Exception e) {
            // Any failure in opening the URI, reading or writing ends here: the partial temp file
            // is removed and false makes the caller show the toast.
            LogUtility.i(TAG, "saveImage", e.getMessage());
            temp.delete();
            return false;
        }
        // The result comes from the rename, so a failed rename also counts as a failed save.
        return temp.renameTo(getImageFile());
    }
}
