/*
 * Builds an about screen: onCreateView inflates the layout, turns the bundled features JSON
 * resource into release-note rows, sets the version line and wires the social, share, rate and
 * feedback taps. The feedback tap goes through the static sendMail. It assembles a device and app
 * report and calls getLocations to append the saved locations from LocationManager. sendMail and
 * getLocations work only from the Context passed in, so they can be called without a fragment
 * instance.
 */
package com.dormeno.semerkandtakvimi.ui.fragment;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.dormeno.semerkandtakvimi.App;
import com.dormeno.semerkandtakvimi.R;
import com.dormeno.semerkandtakvimi.data.Downloader;
import com.dormeno.semerkandtakvimi.data.Location;
import com.dormeno.semerkandtakvimi.manager.LocationManager;
import com.dormeno.semerkandtakvimi.utility.CalendarUtility;
import com.dormeno.semerkandtakvimi.utility.DeviceUtility;
import com.dormeno.semerkandtakvimi.utility.NetworkUtility;
import com.dormeno.semerkandtakvimi.utility.ScreenUtility;
import com.dormeno.semerkandtakvimi.utility.SharingUtility;
import com.dormeno.semerkandtakvimi.view.FeatureHeaderView;
import com.dormeno.semerkandtakvimi.view.FeatureItemView;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AboutFragment extends Fragment {
	
	/**
	 * Returns a new instance on every call. No arguments bundle is set, so the fragment carries no
	 * state from its creator.
	 */
	public static AboutFragment newInstance() {
		return  new AboutFragment();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Declares that this fragment takes part in the host's options menu.
		setHasOptionsMenu(true);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_about_2, container, false);

		TextView versionText = (TextView) view.findViewById(R.id.text_version);
		ImageView facebookImage = (ImageView) view.findViewById(R.id.image_facebook);
		ImageView twitterImage = (ImageView) view.findViewById(R.id.image_twitter);
		ImageView instagramImage = (ImageView) view.findViewById(R.id.image_instagram);
		View shareView = view.findViewById(R.id.view_2);
		View rateView = view.findViewById(R.id.view_3);
		View feedbackView = view.findViewById(R.id.view_4);
		LinearLayout featuresLayout = (LinearLayout) view.findViewById(R.id.layout_release_notes);
		// Reads the raw features resource as one string, which is parsed below as a JSON array
		// with one object per application version.
		String featuresJSON = Downloader.getString(getContext(), R.raw.features);

		// A JSONException anywhere stops the whole walk. Rows already added for earlier versions
		// stay in place and the rest are skipped. The exception is printed and reported to
		// Crashlytics rather than rethrown.
		try {
			JSONArray rootArray = new JSONArray(featuresJSON);
			int rootArrayCount = rootArray.length();
			for (int i = 0 ; i < rootArrayCount ; i++) {
				JSONObject versionObject = rootArray.getJSONObject(i);

				// For each version, rows are appended in a fixed order: one header, then its
				// Features, then its BugFixes, then a divider. A missing "ApplicationVersion" key
				// throws. Missing "Features" or "BugFixes" arrays are skipped by the has checks.
				FeatureHeaderView featureHeaderView = new FeatureHeaderView(getActivity());
				featureHeaderView.setText("Version " + versionObject.getString("ApplicationVersion") + " | Sürüm Notları");
				featuresLayout.addView(featureHeaderView);

				if (versionObject.has("Features")) {
					JSONArray array = versionObject.getJSONArray("Features");
					int count = array.length();

					// Each entry must be an object with a "Feature" string; a plain string element
					// would throw and end parsing.
					for (int j = 0; j < count; j++) {
						JSONObject object = array.getJSONObject(j);
						FeatureItemView featureView = new FeatureItemView(getContext());
						featureView.setText(object.getString("Feature"));
						featuresLayout.addView(featureView);
					}
				}

				if (versionObject.has("BugFixes")) {
					JSONArray array = versionObject.getJSONArray("BugFixes");
					int count = array.length();

					// Bug fixes use the same row view as features, so the two kinds look alike and
					// are told apart only by their order.
					for (int j = 0 ; j < count ; j++) {
						JSONObject object = array.getJSONObject(j);
						FeatureItemView bugView = new FeatureItemView(getContext());
						bugView.setText(object.getString("BugFix"));
						featuresLayout.addView(bugView);
					}
				}

				// Thin divider line after each version's notes
				View divider = new View(getContext());
				// The divider is 1 pixel high across the full width. With 19 dp margins on the
				// left, top and right and 10 dp below, it sits closer to the next version's header
				// than to the notes above it.
				LinearLayout.LayoutParams dividerParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1);
				int margin = ScreenUtility.convertDIPToPixels(19);
				dividerParams.setMargins(margin, margin, margin, ScreenUtility.convertDIPToPixels(10));
				divider.setLayoutParams(dividerParams);
				divider.setBackgroundColor(Color.parseColor("#d4d4d4"));
				featuresLayout.addView(divider);
			}

		} catch (JSONException e) {
			e.printStackTrace();
			FirebaseCrashlytics.getInstance().recordException(e);
		}

		// The version number is a fixed literal; only the year comes from CalendarUtility, read
		// each time the view is created.
		versionText.setText("Version 1.9.8 | Dormeno " + CalendarUtility.getYear());

		facebookImage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Each social link's URL comes from a string resource and is opened with
				// ACTION_VIEW, leaving the choice of browser or app to the system.
				Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.facebook_page)));
				startActivity(intent);
			}
		});

		twitterImage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.twitter_page)));
				startActivity(intent);
			}
		});

		instagramImage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.instagram_page)));
				startActivity(intent);
			}
		});

		shareView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				SharingUtility.shareApp(getContext());
			}
		});

		rateView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// The market scheme targets a store app for this package name. If no app can
				// handle it, startActivity throws ActivityNotFoundException and a long toast with
				// the market_error string is shown instead.
				Uri uri = Uri.parse("market://details?id=" + getContext().getPackageName());
				Intent intent = new Intent(Intent.ACTION_VIEW, uri);
				try {
					startActivity(intent);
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

	public static void sendMail(Context context) {
		// ACTION_SENDTO with a mailto URI limits the handlers to email apps, with the support
		// address from resources as the recipient.
		final Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts("mailto", context.getString(R.string.support_email), null));
		intent.putExtra(Intent.EXTRA_SUBJECT, App.getName()+ " Android");
		String versionCode;
		String versionName;
		// Both values come from the package's own PackageInfo. If the lookup by package name
		// fails, fixed fallback values are used, so both variables are always assigned before the
		// report is built.
		try {
			versionCode = "" + context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
			versionName = "" + context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;

		} catch (PackageManager.NameNotFoundException e) {
			versionName = "1.9.8";
			versionCode = "66";
		}

		TelephonyManager telephonyManager = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE));
		String operatorName = telephonyManager.getNetworkOperatorName();

		String connectionType = NetworkUtility.getTypeName(context);

		// The body starts with an empty line, then gives one "label: value" line per item and ends
		// with the locations line and three newlines. A null connection type is replaced by a
		// fixed no-connection label.
		String message = "\n"
				+ context.getString(R.string.device_info) + "\n\n"
				+ context.getString(R.string.manufacturer) + ": " + DeviceUtility.getManufacturer() + "\n"
				+ context.getString(R.string.model) + ": " + DeviceUtility.getDeviceModel() + "\n"
				+ context.getString(R.string.operator) + ": " + operatorName + "\n"
				+ context.getString(R.string.connection_type) + ": " + (connectionType == null ? "Bağlantı Yok" : connectionType) + "\n"
				+ context.getString(R.string.android_version) + ": " + DeviceUtility.getAndroidVersion() + "\n"
				+ context.getString(R.string.app_version) + ": " + versionName + "\n"
				+ context.getString(R.string.version_code) + ": " + versionCode + "\n"
				+ getLocations(context) + "\n\n\n";

		intent.putExtra(Intent.EXTRA_TEXT, message);
		// Wrapping the intent in a chooser shows the app picker each time, titled with the
		// send_feedback string.
		context.startActivity(Intent.createChooser(intent, context.getString(R.string.send_feedback)));
	}

	/**
	 * Joins the saved locations as "name (id)" separated by commas. The singular label is used
	 * when exactly one location exists, the plural one otherwise. Example: A with id 5 and B with
	 * id 9 give "<plural>: A (5), B (9)". An empty list gives just the plural label followed by ":
	 * ".
	 */
	public static String getLocations(Context context) {
		List<Location> locations = LocationManager.getLocations();
		int count = locations.size();
		String message =  context.getString(count == 1 ? R.string.location : R.string.locations) + ": ";

		for (int i = 0; i < count ; i++) {
			Location location = locations.get(i);
			// The separator is added after every item except the last, so no trailing comma
			// remains.
			message += location.getName() + " ("+ location.getLocationId() + ")" + (i < count - 1 ? ", " : "");
		}

		return message;
	}
}
