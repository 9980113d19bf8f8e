/*
 * Offers the app's share actions: text through a system chooser, text rendered as an image, a
 * clipboard copy, a link to the app, and a dialog for picking the image background. Text-as-image
 * adds an invisible CalendarFrontTextView to the caller's layout, waits briefly, takes its bitmap,
 * writes it as a PNG into the cache images folder and hands a FileProvider URI to ACTION_SEND.
 * PreferenceManager holds the state shared across calls: the chosen background index as a string,
 * and the name of the last cached image, which the next image share deletes before writing its
 * own.
 */
package com.dormeno.semerkandtakvimi.utility;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import androidx.appcompat.app.AlertDialog;

import androidx.appcompat.widget.PopupMenu;
import androidx.core.content.FileProvider;

import com.dormeno.semerkandtakvimi.R;
import com.dormeno.semerkandtakvimi.data.DataProvider;
import com.dormeno.semerkandtakvimi.data.SharingConfig;
import com.dormeno.semerkandtakvimi.manager.PreferenceManager;
import com.dormeno.semerkandtakvimi.view.CalendarFrontTextView;
import com.dormeno.semerkandtakvimi.view.SharingBackgroundView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class SharingUtility {
    
    private static String TAG = LogUtility.makeLogTag(SharingUtility.class);
    
    /**
     * Wraps an ACTION_SEND text/plain intent in a chooser, so the user picks the target app each
     * time; title becomes the subject, message the body, and chooser the chooser's heading.
     */
    public static void shareText(Context context, String chooser, String title, String message) {
        Intent sharingIntent = new Intent(Intent.ACTION_SEND);
        sharingIntent.setType("text/plain");
        sharingIntent.putExtra(Intent.EXTRA_SUBJECT, title);
        sharingIntent.putExtra(Intent.EXTRA_TEXT, message);
        context.startActivity(Intent.createChooser(sharingIntent, chooser));
    }
    
    /** Share a text (callers add the app name) as text, as an image drawn over the chosen sharing background, or copy it. */
    public static void showSharingPopupMenu(final Activity activity, View anchor, final ViewGroup layout, final String text) {
        final String appName = activity.getString(R.string.app_name);
        PopupMenu popup = new PopupMenu(activity, anchor);
        popup.inflate(R.menu.share_menu);
        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                if (item.getItemId() == R.id.item_1) {
                    shareText(activity, activity.getString(R.string.share_text), appName, text);
                } else if (item.getItemId() == R.id.item_2) {
                    // The view is added as invisible so it is measured and laid out with the text,
                    // full width and content height, without being shown; the delayed task below
                    // reads its bitmap.
                    final CalendarFrontTextView calendarFrontTextView = new CalendarFrontTextView(activity);
                    calendarFrontTextView.setVisibility(View.INVISIBLE);
                    calendarFrontTextView.setText(text);
                    layout.addView(calendarFrontTextView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                    // The 100 ms delay gives the layout a chance to size the new view before its
                    // bitmap is read; a null or zero-sized bitmap makes shareImageFromCache return
                    // without sharing.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            shareImageFromCache(activity, calendarFrontTextView.getBitmap(), activity.getString(R.string.share_text_as_image), appName);
                            // The temporary view is taken out after the image has been handed off
                            // or skipped, so the layout goes back to how it was.
                            layout.removeView(calendarFrontTextView);
                        }
                    }, 100);
                } else if (item.getItemId() == R.id.item_3) {
                    ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
                    // The app name is only the clip's label; the clipboard content is the text
                    // alone.
                    clipboard.setPrimaryClip(ClipData.newPlainText(appName, text));
                }
                // Returning true marks every click as handled, including ids that match none of
                // the three items.
                return true;
            }
        });
        popup.show();
    }

    /** Dialog of the sharing backgrounds (raw/sharing_config); OK saves the chosen one's index. */
    public static void showSharingBackgrounds(Activity activity) {
        ScrollView scrollView = new ScrollView(activity);
        LinearLayout linearLayout = new LinearLayout(activity);
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        linearLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        linearLayout.setPadding(5, 5, 5, 5);
        scrollView.addView(linearLayout);

        // A one-element array lets the anonymous listeners change the selection while the variable
        // stays final; it starts from the saved preference and is written back only when OK is
        // pressed.
        final String[] selectedId = {PreferenceManager.getShareBackgroundImageId()};
        final List<SharingBackgroundView> views = new ArrayList<>();
        View.OnClickListener onSelect = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The tag is the Integer position set in the loop below, so toString gives the
                // index in the same string form the preference stores; the third view yields "2".
                selectedId[0] = view.getTag().toString();
                // Clearing every view first keeps at most one view highlighted.
                for (SharingBackgroundView backgroundView : views) {
                    backgroundView.deselect();
                }
                ((SharingBackgroundView) view).select();
            }
        };
        SharingConfig[] sharingConfigs = DataProvider.getSharingConfigs();
        for (int i = 0; i < sharingConfigs.length; i++) {
            SharingBackgroundView backgroundView = new SharingBackgroundView(activity);
            backgroundView.setImageUri(sharingConfigs[i].getBackgroundImage());
            // The tag is the position in the config array, which is what the saved id refers to.
            backgroundView.setTag(i);
            backgroundView.setOnClickListener(onSelect);
            linearLayout.addView(backgroundView);
            views.add(backgroundView);
        }
        // The saved id is read as an index; a value outside 0..size-1, such as -1, or 7 with five
        // configs, leaves no view preselected.
        int selected = Integer.parseInt(selectedId[0]);
        if (selected >= 0 && selected < views.size()) {
            views.get(selected).select();
        }

        new AlertDialog.Builder(activity)
                .setCancelable(true)
                .setView(scrollView)
                .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    // Only this button writes the preference; cancel or back discards the choice
                    // made in the dialog.
                    public void onClick(DialogInterface dialog, int id) {
                        PreferenceManager.setShareBackgroundImageId(selectedId[0]);
                    }
                })
                .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                })
                .show();
    }

    /**
     * Shares the app's store link text from resources, with the app name as subject.
     */
    public static void shareApp(Context context) {
        String title = context.getString(R.string.share_app);
        String subject = context.getString(R.string.app_name);
        String message = context.getString(R.string.app_market_url);
        
        shareText(context, title, subject, message);
    }
    
    /**
     * Writes the bitmap as a quality-100 JPEG to the fixed path images/shared_image.jpg in the
     * cache, replacing the previous one, then shares it through the FileProvider; an IOException
     * is printed and nothing is shared.
     */
    public static void shareImage(Context context, Bitmap image, String title, String subject) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        image.compress(Bitmap.CompressFormat.JPEG, 100, bytes);
        FileOutputStream fo = null;
        File myDir = new File(context.getCacheDir(), "images" + File.separator + "shared_image.jpg");
        try {
            
            // mkdirs creates the images folder on first use; createNewFile does nothing if the
            // file already exists, and opening the stream then truncates it.
            myDir.getParentFile().mkdirs();
            myDir.createNewFile();
            fo = new FileOutputStream(myDir);
            fo.write(bytes.toByteArray());
            fo.close();
            
            Intent share = new Intent(Intent.ACTION_SEND);
            share.setType("image/*");
            // The read grant lets the receiving app open the content URI of this private cache
            // file.
            share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            // The authority is the package name plus .fileprovider, so it must match the provider
            // declared for the app, and that provider's paths must cover the cache images folder,
            // or getUriForFile throws IllegalArgumentException.
            share.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", myDir));
            share.putExtra(Intent.EXTRA_SUBJECT, subject);
            context.startActivity(Intent.createChooser(share, title));
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (fo != null) {
                try {
                    fo.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
    
    /**
     * Saves the bitmap as a PNG under a random name in the cache images folder, deletes the file
     * named by the previous share, and sends the new one through a chooser; returns at once for a
     * null context, a null bitmap, or one with zero width or height.
     */
    public static void shareImageFromCache(Context context, Bitmap image, String title, String subject) {
        if (context == null || image == null || image.getWidth() == 0 || image.getHeight() == 0) {
            return;
        }
        FileOutputStream out = null;
        try {
            // Math.random times 100, truncated, gives 0 to 99, so names run from image0.png to
            // image99.png; 0.427 becomes image42.png.
            int num = (int) (Math.random() * 100);
            String file = "image" + num + ".png";
            // Remove last shared image
            File oldFile = new File(
                    context.getCacheDir().toString() + "/images/" + PreferenceManager.getSharingImageFileName());
            if (oldFile != null && oldFile.exists()) {
                oldFile.delete();
            }
            // Save newly shared image
            File cachePath = new File(context.getCacheDir(), "images");
            cachePath.mkdirs();
            out = new FileOutputStream(cachePath + "/" + file);
            // PNG is lossless, so the quality argument has no effect on the output.
            image.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.close();
            LogUtility.i(TAG, "saveImageToCache: SUCCESSS");
            // The same folder and name are rebuilt as a File for getUriForFile, which accepts only
            // paths under the provider's configured roots.
            File newFile = new File(context.getCacheDir(), "images");
            File finalFile = new File(newFile, file);
            Uri uri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", finalFile);
            if (uri != null) {
                Intent intent = new Intent();
                intent.setType("image/*");
                intent.setAction(Intent.ACTION_SEND);
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                intent.putExtra(Intent.EXTRA_STREAM, uri);
                intent.putExtra(Intent.EXTRA_SUBJECT, subject);
                context.startActivity(Intent.createChooser(intent, title));
                LogUtility.i(TAG, finalFile.getName() + " shared");
                // The name is stored only after the chooser has started, so it is the file the
                // next call deletes.
                PreferenceManager.setSharingImageFileName(finalFile.getName());
            }
        } catch (FileNotFoundException e1) {
            e1.printStackTrace();
            LogUtility.i(TAG, "saveImageToCache: " + e1.getMessage());
            
        } catch (IOException e) {
            e.printStackTrace();
            LogUtility.i(TAG, "saveImageToCache: " + e.getMessage());
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
