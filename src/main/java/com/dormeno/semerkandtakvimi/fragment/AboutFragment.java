package com.dormeno.semerkandtakvimi.fragment;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.firebase.crash.FirebaseCrash;
import com.dormeno.semerkandtakvimi.R;
import com.dormeno.semerkandtakvimi.data.Downloader;
import com.dormeno.semerkandtakvimi.utility.CalendarUtility;
import com.dormeno.semerkandtakvimi.utility.ShareUtility;
import com.dormeno.semerkandtakvimi.view.BugItemView;
import com.dormeno.semerkandtakvimi.view.FeatureHeaderView;
import com.dormeno.semerkandtakvimi.view.FeatureItemView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AboutFragment extends Fragment {

    /**
     * Shared instance handed out by newInstance; it is created on the first call and reused on
     * every later call.
     */
    private static AboutFragment aboutFragment;

    public AboutFragment() {
    }

    /**
     * Returns the same fragment object on every call after the first, instead of building a new
     * one each time.
     */
    public static AboutFragment newInstance() {
        if (aboutFragment == null) {

            aboutFragment = new AboutFragment();
        }
        return aboutFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Marks the fragment as contributing to the options menu, so the host calls its menu
        // callbacks.
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_about, container, false);

        TextView version = (TextView) view.findViewById(R.id.textview_version);

        TextView copyright = (TextView) view.findViewById(R.id.textview_copyright);

        LinearLayout facebook = (LinearLayout) view.findViewById(R.id.facebook);

        LinearLayout twitter = (LinearLayout) view.findViewById(R.id.twitter);

        LinearLayout instagram = (LinearLayout) view.findViewById(R.id.instagram);

        LinearLayout shareView = (LinearLayout) view.findViewById(R.id.button_1);

        LinearLayout rateView = (LinearLayout) view.findViewById(R.id.button_2);

        LinearLayout feedbackView = (LinearLayout) view.findViewById(R.id.button_3);

        LinearLayout featuresLayout = (LinearLayout) view.findViewById(R.id.layout_features);

        // Reads the raw features resource as text. Its JSON is an array of release entries, each
        // with an ApplicationVersion and optional Features and BugFixes arrays.
        String featuresJsonData = Downloader.getString(getContext(), R.raw.features);

        try {

            JSONArray featuresJson = new JSONArray(featuresJsonData.toString());

            int length = featuresJson.length();

            // Each release entry adds a header, then its feature rows, then its bug-fix rows, all
            // appended to the single features layout in array order. For example, an entry with
            // two Features and one BugFix adds four views: the header, two feature items and one
            // bug item.
            for (int i = 0; i < length; i++) {

                JSONObject data = featuresJson.getJSONObject(i);

                FeatureHeaderView featureHeaderView = new FeatureHeaderView(getActivity());
                featureHeaderView.setText("Sürüm Notları v " + data.getString("ApplicationVersion"));
                featuresLayout.addView(featureHeaderView);


                // An entry without a Features or BugFixes array skips that section. A missing
                // ApplicationVersion, Feature or BugFix field throws instead.
                if (data.has("Features")) {

                    JSONArray features = data.getJSONArray("Features");

                    int featuresLength = features.length();

                    for (int j = 0; j < featuresLength; j++) {

                        JSONObject feature = features.getJSONObject(j);

                        FeatureItemView featureItemView = new FeatureItemView(getActivity());
                        featureItemView.setText(feature.getString("Feature"));
                        featuresLayout.addView(featureItemView);

                    }

                }

                if (data.has("BugFixes")) {

                    JSONArray bugFixes = data.getJSONArray("BugFixes");

                    int bugFixesLength = bugFixes.length();

                    for (int j = 0; j < bugFixesLength; j++) {

                        JSONObject bugFix = bugFixes.getJSONObject(j);

                        BugItemView bugItemView = new BugItemView(getActivity());
                        bugItemView.setText(bugFix.getString("BugFix"));
                        featuresLayout.addView(bugItemView);
                    }
                }

            }

        } catch (JSONException e) {
            // A parse error ends the whole loop, but views already added stay on screen. The
            // exception is logged and sent to crash reporting, and the rest of the screen is still
            // set up.
            e.printStackTrace();
            FirebaseCrash.report(e);
        }

        version.setText("Version 1.0.4");

        // The year is read once, when the view is created.
        copyright.setText("Example Co \u00a9 " + CalendarUtility.getYear());

        facebook.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                // Each social row opens its profile page through an ACTION_VIEW intent, so
                // whichever app handles the link takes it.
                Intent intent = new Intent(Intent.ACTION_VIEW,
                        Uri.parse("https://www.facebook.com/examplecalendar"));
                startActivity(intent);

            }
        });

        twitter.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                Intent intent = new Intent(Intent.ACTION_VIEW,
                        Uri.parse("https://twitter.com/ExampleCalendar"));
                startActivity(intent);

            }
        });

        instagram.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                Intent intent = new Intent(Intent.ACTION_VIEW,
                        Uri.parse("https://www.instagram.com/examplecalendar"));
                startActivity(intent);

            }
        });

        shareView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                ShareUtility.shareApp(getContext());
            }
        });

        rateView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // A market: URI built from this app's package name points to its store listing. If
                // no app on the device handles that scheme, the resulting
                // ActivityNotFoundException is turned into a long toast.
                Uri uri = Uri.parse("market://details?id=" + getContext().getPackageName());
                Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
                try {
                    startActivity(goToMarket);
                } catch (ActivityNotFoundException e) {
                    Toast.makeText(getContext(), getContext().getString(R.string.market_error), Toast.LENGTH_LONG).show();
                }
            }
        });

        feedbackView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                sendMail(getContext());
            }
        });
        return view;
    }

    /**
     * Opens an email chooser for feedback, prefilled with a subject and a block of device and app
     * version details.
     */
    public static void sendMail(Context context) {
        // ACTION_SENDTO with a mailto URI limits the possible handlers to email apps.
        Intent emailIntent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts(
                "mailto", "developer@mail.example", null));
        emailIntent.putExtra(Intent.EXTRA_SUBJECT, context.getString(R.string.app_name) + " Android");

        String versionCode;
        String versionName;

        // Version name and code come from the installed package info. If the package lookup fails,
        // fixed fallback values are used so the body is still complete.
        try {
            versionCode = "" + context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
            versionName = "" + context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            versionCode = "5";
            versionName = "1.0.4";

        }

        // The body starts with a blank line and lists manufacturer, model, Android release,
        // version name and version code. Each item sits on its own line with a label from string
        // resources, and blank lines follow the list.
        emailIntent.putExtra(Intent.EXTRA_TEXT,
                "\n" + context.getString(R.string.device_infos) + "\n\n" + context.getString(R.string.manufacturer) + ": " + android.os.Build.MANUFACTURER
                        + "\n" + context.getString(R.string.model) + ": " + android.os.Build.MODEL + "\n"
                        + context.getString(R.string.android_version) + ": " + android.os.Build.VERSION.RELEASE + "\n"
                        + context.getString(R.string.app_version) + ": " + versionName + "\n"
                        + context.getString(R.string.version_code) + ": " + versionCode + "\n\n\n");

        // Wraps the intent in a chooser titled with the send_feedback string, so the user picks
        // the email app.
        context.startActivity(Intent.createChooser(emailIntent, context.getString(R.string.send_feedback)));
    }
}
