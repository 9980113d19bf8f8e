/*
 * Keeps the app's magazines, magazine types and articles in ActiveAndroid tables, and tracks the
 * folders that hold each magazine's unpacked files. Queries read the Magazine and MagazineType
 * tables directly; the type list is cached in a static field until deleteAllMagazineTypes clears
 * it. A full or preview copy is detected by a marker file under the files path: metadata.json for
 * "dps" files and META-INF/container.xml otherwise, inside "<id>" or "<id>_preview". readMagazine
 * uses that check to open EpubActivity in full or preview mode, after checking the builder version
 * and the WebView package. Static fields also hold shared UI state: current article, selected type
 * position, active-download flag and a pending download request.
 */
package com.dormeno.semerkandtakvimi.manager;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Build;
import android.webkit.WebView;

import androidx.appcompat.app.AlertDialog;

import com.activeandroid.ActiveAndroid;
import com.activeandroid.query.Delete;
import com.activeandroid.query.Select;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.dormeno.semerkandtakvimi.App;
import com.dormeno.semerkandtakvimi.R;
import com.dormeno.semerkandtakvimi.data.Article;
import com.dormeno.semerkandtakvimi.data.DownloadInfo;
import com.dormeno.semerkandtakvimi.data.Magazine;
import com.dormeno.semerkandtakvimi.data.MagazineType;
import com.dormeno.semerkandtakvimi.ui.activity.EpubActivity;
import com.dormeno.semerkandtakvimi.utility.FileSystemUtility;
import com.dormeno.semerkandtakvimi.utility.LogUtility;

import java.io.File;
import java.io.IOException;
import java.util.List;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.FilenameUtils;

public class MagazineManager {

    /**
     * Holds the dialog built most recently by either update dialog; each cancel button dismisses
     * whatever this field holds when it is clicked.
     */
    private static AlertDialog alertDialog;
    private static String TAG = MagazineManager.class.getCanonicalName();
    /**
     * Set through setCurrentArticle and cleared by resetCache.
     */
    private static Article currentArticle;
    /**
     * Index into getMagazineTypes(), read by getCurrentMagazineTypeId; resetCache sets it back to
     * 0.
     */
    private static int currentMagazineTypePosition;
    /**
     * Lazy cache; it is queried again whenever it is null or empty.
     */
    private static List<MagazineType> magazineTypes;
    private static boolean mHasActiveDownload;
    private static DownloadInfo downloadInfo;

    /**
     * The FTS4 table copies the article columns. If CREATE throws, the flag stays unset and no
     * articles are copied. The flag is set before the copy loop, so a failure while copying still
     * leaves it true. Errors are only logged to Crashlytics.
     */
    public static void addFTSSupport() {
        try {
            String query = "CREATE VIRTUAL TABLE ArticlesForFTS USING fts4(articleId integer, magazineId integer, no integer, name text, subtitle text, author text, text text, isPreview integer);";
            ActiveAndroid.execSQL(query);
            PreferenceManager.setHasFtsSupport(true);
            List<Article> articles = ArticleManager.getAllArticles();
            for (Article article : articles) {
                ArticleManager.addArticleForFTS(article);
            }
        } catch (Exception ex) {
            FirebaseCrashlytics.getInstance().log(ex.getMessage());
        }
    }

    public static boolean hasActiveDownload() {
        return mHasActiveDownload;
    }

    public static void setHasActiveDownload(boolean mHasActiveDownload) {
        MagazineManager.mHasActiveDownload = mHasActiveDownload;
    }

    public static boolean hasMagazineType(int typeId) {
        // executeSingle yields null when no row matches, so a missing type gives false.
        MagazineType magazine = new Select().from(MagazineType.class).where("id=?", typeId).executeSingle();
        return magazine != null;
    }

    public static List<MagazineType> getMagazineTypes() {
        // Ordering by _id keeps each list position tied to the same type, which
        // currentMagazineTypePosition relies on.
        if (magazineTypes == null || magazineTypes.size() == 0)
            magazineTypes = new Select().from(MagazineType.class).orderBy("_id").execute();
        return magazineTypes;
    }

    public static boolean hasFiles(int magazineId) {
        return (hasFiles(getMagazine(magazineId)));
    }

    /**
     * The file extension picks the marker to look for. Example: fileName "a.dps" with magazine id
     * 12 checks <filesPath>12/metadata.json, while "a.epub" checks
     * <filesPath>12/META-INF/container.xml.
     */
    public static boolean hasFiles(Magazine magazine) {
        String extension = FilenameUtils.getExtension(magazine.fileName);
        boolean isDps = extension.equals("dps");
        if (isDps) {
            return (new File((Uri.parse(FileSystemUtility.getFilesPath() + magazine.getMagazineId() + "/" + "metadata.json").toString()))).exists();
        } else {
            return (new File((Uri.parse(FileSystemUtility.getFilesPath() + magazine.getMagazineId() + "/META-INF/container.xml").toString()))).exists();
        }
    }

    /**
     * Uses the same marker rule as hasFiles, but inside the "<id>_preview" folder.
     */
    public static boolean hasPreview(Magazine magazine) {
        String extension = FilenameUtils.getExtension(magazine.fileName);
        boolean isDps = extension.equals("dps");
        if (isDps) {
            return (new File((Uri.parse(FileSystemUtility.getFilesPath() + magazine.getMagazineId() + "_preview/" + "metadata.json").toString()))).exists();
        } else {
            return (new File((Uri.parse(FileSystemUtility.getFilesPath() + magazine.getMagazineId() + "_preview/META-INF/container.xml").toString()))).exists();
        }
    }

    public static void setCurrentArticle(Article article) {
        currentArticle = article;
    }

    public static Article getCurrentArticle() {
        return currentArticle;
    }

    public static boolean hasCurrentArticle() {
        return currentArticle != null;
    }

    public static boolean hasMagazine(int magazineTypeId) {
        return MagazineManager.getMagazines(magazineTypeId).size() > 0;
    }

    public static boolean hasAnyMagazine() {
        return new Select().from(Magazine.class).execute().size() > 0;
    }

    public static List<Magazine> getMagazines(int magazineTypeId) {
        // Newest issue first by number; getMagazinePosition returns indexes in this order.
        return new Select().from(Magazine.class).where("magazineTypeId=?", magazineTypeId).orderBy("no DESC").execute();
    }

    public static List<Magazine> getAllMagazines() {
        return new Select().from(Magazine.class).execute();
    }

    public static List<Magazine> getPurchasedMagazines(int magazineTypeId) {
        // Returns the purchased issues of one type with no ordering.
        return new Select().from(Magazine.class).where("magazineTypeId='" + magazineTypeId + "' and isPurchased=1").execute();
    }

    public static List<Magazine> getAllPurchasedMagazines() {
        return new Select().from(Magazine.class).where("isPurchased=1").execute();
    }

    public static Magazine getMagazine(int magazineId) {
        // Returns null when no magazine has this id.
        return new Select().from(Magazine.class).where("Id=?", magazineId).executeSingle();
    }

    public static List<Magazine> getDownloadedMagazines() {
        // A downloadedOn of zero counts as not downloaded.
        return new Select().from(Magazine.class).where("downloadedOn > 0").execute();
    }

    /**
     * For each issue this removes its folder, then its Article rows, its FTS rows and its Magazine
     * row. An IOException from deleting a folder returns false at once: earlier issues stay
     * deleted, and that issue and later ones keep their records. An empty list returns true.
     */
    public static boolean deleteDownloadedMagazines(List<Magazine> magazines) {
        for (Magazine magazine : magazines) {
            try {
                FileUtils.deleteDirectory(new File((Uri.parse(FileSystemUtility.getFilesPath() + magazine.getMagazineId()).toString())));
                new Delete().from(Article.class).where("magazineId = ?", magazine.getMagazineId())
                        .execute();
                ArticleManager.deleteFromFTS(magazine.getMagazineId());
                magazine.delete();
            } catch (IOException ex) {
                ex.printStackTrace();
                return false;
            }
        }
        return true;
    }

    public static void deleteMagazine(int magazineId) {
        try {
            new Delete().from(Magazine.class).where("Id=?", magazineId).execute();
        } catch (Exception ex) {
            // A failed delete is only logged; the caller sees no error.
            LogUtility.i(TAG, "Error: " + ex.getMessage());
        }
    }

    public static void deleteAllMagazines() {
        try {
            new Delete().from(Magazine.class).execute();
        } catch (Exception ex) {
            LogUtility.i(TAG, "Error: " + ex.getMessage());
        }
    }

    public static void deleteAllMagazineTypes() {
        try {
            new Delete().from(MagazineType.class).execute();
            // Clearing the cache makes the next getMagazineTypes call query again. This line runs
            // only if the delete succeeded.
            magazineTypes = null;
        } catch (Exception ex) {
            LogUtility.i(TAG, "Error: " + ex.getMessage());
        }
    }

    /**
     * Each purchased issue loses its folder, its Magazine row and its FTS rows. No exceptions are
     * caught here.
     */
    public static void deletePurchasedMagazinesWithFiles() {
        List<Magazine> purchasedMagazines = getAllPurchasedMagazines();
        for (Magazine magazine : purchasedMagazines) {
            File file2Delete = new File((Uri.parse(FileSystemUtility.getFilesPath() + magazine.getMagazineId()).toString()));
            FileSystemUtility.deleteRecursive(file2Delete);
            magazine.delete();
            ArticleManager.deleteFromFTS(magazine.getMagazineId());
        }
    }

    public static void readMagazine(Context context, final Magazine magazine) {
        // An issue built with a newer builder version than App.BUILDER_VERSION shows the
        // app-update dialog instead of opening.
        if (magazine.getBuilderVersion() > App.BUILDER_VERSION) {
            showUpdateDialog(context);
            return;
        }

        FilenameUtils.getExtension(magazine.fileName);

        // Any exception from the WebView package check is swallowed, so the issue still opens.
        try {
            // Chrome 69 WebView cannot render the magazines
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                PackageInfo packageInfo = WebView.getCurrentWebViewPackage();
                if (packageInfo != null && packageInfo.packageName.equals("com.android.chrome") && packageInfo.versionName.startsWith("69")) {
                    showUpdateChromeDialog(context);
                    return;
                }
            }
        } catch (Exception e) {

        }

        // Preview mode is chosen whenever the full marker file is missing; this does not check
        // that the preview folder exists. Example: with no <id>/META-INF/container.xml,
        // EXTRA_ISPREVIEW is true.
        boolean isPreview = !hasFiles(magazine);
        Intent intent = new Intent(context, EpubActivity.class);
        // These extra keys must match the strings EpubActivity reads.
        intent.putExtra("com.dormeno.semerkanddergisi.activity.EpubActivity.EXTRA_ISSUEID", magazine.getMagazineId());
        intent.putExtra("com.dormeno.semerkanddergisi.activity.EpubActivity.EXTRA_ISPREVIEW", isPreview);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        context.startActivity(intent);
    }

    /**
     * Gives the index of the issue within getMagazines order. An unknown id returns 0, which
     * cannot be told apart from the first issue.
     */
    public static int getMagazinePosition(int magazineTypeId, int magazineId) {
        List<Magazine> magazines = MagazineManager.getMagazines(magazineTypeId);
        for (int i = 0; i < magazines.size(); i++) {
            if (magazines.get(i).getMagazineId() == magazineId)
                return i;
        }
        return 0;
    }

    public static void resetCache() {
        currentArticle = null;
        currentMagazineTypePosition = 0;
    }

    public static int getCurrentMagazineTypePosition() {
        return currentMagazineTypePosition;
    }

    public static void setCurrentMagazineTypePosition(int position) {
        MagazineManager.currentMagazineTypePosition = position;
    }

    public static int getCurrentMagazineTypeId() {
        // Indexes the cached type list; get throws if the stored position is outside it, for
        // example when the list is empty.
        return getMagazineTypes().get(getCurrentMagazineTypePosition()).getTypeId();
    }

    private static void showUpdateDialog(final Context context) {
        // The cancel button dismisses through DialogManager. The update button opens the
        // app_market_url resource with ACTION_VIEW.
        alertDialog = new AlertDialog.Builder(context).setCancelable(true).setMessage(context.getString(R.string.you_need_to_update_app_for_this_magazine)).setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                DialogManager.dismissDialog(context, alertDialog);
            }
        }).setPositiveButton(R.string.update, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(context.getString(R.string.app_market_url)));
                context.startActivity(intent);
            }
        }).create();

        DialogManager.showDialog(context, alertDialog);
    }

    private static void showUpdateChromeDialog(final Context context) {
        // Works like showUpdateDialog, but the update button opens the chrome_market_url resource.
        alertDialog = new AlertDialog.Builder(context).setCancelable(true).setMessage(context.getString(R.string.you_need_to_update_chrome_for_this_magazine)).setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                DialogManager.dismissDialog(context, alertDialog);
            }
        }).setPositiveButton(R.string.update, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(context.getString(R.string.chrome_market_url)));
                context.startActivity(intent);
            }
        }).create();

        DialogManager.showDialog(context, alertDialog);
    }

    public static void setDownloadRequest(DownloadInfo downloadInfo) {
        // Stores the request for a later getDownloadRequest; nothing here clears it.
        MagazineManager.downloadInfo = downloadInfo;
    }

    public static DownloadInfo getDownloadRequest() {
        return downloadInfo;
    }

    public static void downloadMagazine(final Context context, Magazine magazine,
                                        boolean isPreview) {
    }
}
