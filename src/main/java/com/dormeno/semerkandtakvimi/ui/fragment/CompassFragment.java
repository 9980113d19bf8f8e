/*
 * Shows a qibla compass: smoothed accelerometer and magnetometer readings give the device heading,
 * two dial images are rotated against that heading, and an arrow is turned by the qibla bearing
 * worked out from a location. onCreateView looks up the views and system services, asks for
 * location permission and checks the providers. onResume registers the sensor and location
 * listeners, and onPause removes both. Location callbacks set qiblaAngle and the static distance,
 * and every successful sensor update shows them and animates the dials. onSensorChanged and
 * adjustArrow share azimuth and currentAzimuth.
 */
package com.dormeno.semerkandtakvimi.ui.fragment;

import android.Manifest;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;

import com.daimajia.easing.Glider;
import com.daimajia.easing.Skill;
import com.dormeno.semerkandtakvimi.R;
import com.dormeno.semerkandtakvimi.manager.DialogManager;
import com.dormeno.semerkandtakvimi.manager.PermissionManager;
import com.dormeno.semerkandtakvimi.utility.LogUtility;

import java.text.DecimalFormat;
import java.util.List;

public class CompassFragment extends Fragment implements SensorEventListener, LocationListener {

    private static String TAG = "CompassFragment";
    private ImageView directions;

    private Sensor accelerometer;
    private Sensor magnetometer;

    private SensorManager mSensorManager;

    private TextView textviewAngle;
    private TextView textviewDistance;

    /**
     * Qibla bearing in degrees, in the range -180 to 180 as returned through getDirection; it
     * stays 0 until a location has been handled.
     */
    private double qiblaAngle = 0;
    /**
     * Latest heading in degrees from SensorManager.getOrientation, which gives -180 to 180;
     * currentAzimuth is the heading the previous adjustArrow call ended at and is the start angle
     * of the next animation.
     */
    private float azimuth = 0f;
    private float currentAzimuth = 0f;

    private static final int REQUEST_CODE = 1;
    private static String[] PERMISSIONS = {
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION
    };
    private LocationManager locationManager;
    private boolean isLocationServiceEnabled;
    /**
     * Set to true by the first onLocationChanged and not reset anywhere in this class, so later
     * fixes only unregister the listener.
     */
    private boolean didLocationUpdate;
    /**
     * Static, so the value is shared by every instance of this fragment and survives recreation of
     * the fragment within the same process.
     */
    private static float distance;
    private RelativeLayout calibration;
    private RelativeLayout magneticField;
    private ImageView arrow;
    private ImageView angles;
    private View whiteBg;

    public static CompassFragment newInstance() {
        return new CompassFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_compass, container, false);
        angles = view.findViewById(R.id.angles);
        directions = view.findViewById(R.id.directions);
        arrow = (ImageView) view.findViewById(R.id.arrow);
        textviewAngle = (TextView) view.findViewById(R.id.angle);
        textviewDistance = (TextView) view.findViewById(R.id.distance);
        calibration = (RelativeLayout) view.findViewById(R.id.calibration);
        magneticField = (RelativeLayout) view.findViewById(R.id.magnetic_field);
        whiteBg = view.findViewById(R.id.white_bg);
        // Must be assigned before verifyLocationPermissions and checkLocationService below,
        // because both call into locationManager.
        locationManager = (LocationManager) getContext().getSystemService(Context.LOCATION_SERVICE);
        // initialize your android device sensor capabilities
        mSensorManager = (SensorManager) getContext().getSystemService(Context.SENSOR_SERVICE);

        accelerometer = mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        magnetometer = mSensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD);

        // Both warnings start hidden; the sensor callbacks decide later whether to show them.
        calibration.setVisibility(View.INVISIBLE);
        magneticField.setVisibility(View.INVISIBLE);
        verifyLocationPermissions();
        checkLocationService();

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();

        if (mSensorManager != null) {
            mSensorManager.registerListener(this, accelerometer, SensorManager.SENSOR_DELAY_UI);
            mSensorManager.registerListener(this, magnetometer, SensorManager.SENSOR_DELAY_UI);
        }

        requestLocationUpdate();
    }

    @Override
    public void onPause() {
        if (mSensorManager != null) {
            mSensorManager.unregisterListener(this);
        }

        if (locationManager != null) {
            locationManager.removeUpdates(this);
        }

        super.onPause();
    }

    /**
     * A provider whose isProviderEnabled call throws counts as disabled. When neither GPS nor
     * network is on, a white overlay covers the compass, both readings show zero, and a dialog
     * offers the system location settings.
     */
    private boolean checkLocationService() {
        boolean gpsEnabled = false;
        boolean networkEnabled = false;

        try {
            gpsEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        } catch (Exception e) {
        }

        try {
            networkEnabled = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        } catch (Exception ex) {
        }

        isLocationServiceEnabled = gpsEnabled || networkEnabled;

        if (isLocationServiceEnabled) {
            whiteBg.setVisibility(View.INVISIBLE);
            LogUtility.i(TAG, "qiblaAngel: " + qiblaAngle);
        } else {
            whiteBg.setVisibility(View.VISIBLE);
            textviewAngle.setText(0.0 + "\u00B0");
            textviewDistance.setText(0.0 + " km");
            AlertDialog dialog = new AlertDialog.Builder(getActivity())
                    .setMessage(getString(R.string.please_activate_the_location_services))
                    .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Fragment.startActivity throws IllegalStateException when the
                            // fragment is no longer attached, so the settings screen opens only
                            // while it is attached.
                            if (CompassFragment.this.isAdded()) {
                                Intent myIntent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                                startActivity(myIntent);
                            }
                        }
                    })
                    .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    })
                    .create();
            DialogManager.showDialog(getActivity(), dialog);
        }

        return isLocationServiceEnabled;
    }

    /**
     * Seed values for the low-pass filter, so getRotationMatrix has usable vectors before real
     * readings arrive. With ALPHA 0.05 the seed's weight after n readings is 0.95^n, for example
     * about 36% after 20 readings.
     */
    public float[] mAccelVals = {0.0f, 0.0f, 9.8f};
    public float[] mMagVals = {0.5f, 0.0f, 0.0f};

    @Override
    public void onSensorChanged(SensorEvent sensorEvent) {
        // The same array is passed as both old and output, so the filtered values are updated in
        // place.
        if (sensorEvent.sensor.getType() == Sensor.TYPE_ACCELEROMETER)
            smooth(sensorEvent.values, mAccelVals, mAccelVals);

        if (sensorEvent.sensor.getType() == Sensor.TYPE_MAGNETIC_FIELD) {
            smooth(sensorEvent.values, mMagVals, mMagVals);
            // Length of the smoothed field vector in microtesla, truncated to an int. For example,
            // (40, 30, 0) gives 50, which is below the threshold of 60, so the warning stays
            // hidden.
            int iMagnitude = (int) Math.sqrt(Math.pow(mMagVals[0], 2) + Math.pow(mMagVals[1], 2) +
                    Math.pow(mMagVals[2], 2));

            if (iMagnitude >= 60) {
                magneticField.setVisibility(View.VISIBLE);
            } else {
                magneticField.setVisibility(View.INVISIBLE);
            }

            LogUtility.i(TAG, "Magnetic strength: " + iMagnitude);
        }

        // Recomputed on every event of either sensor type, always from the latest smoothed values
        // of both.
        float[] mR = new float[9];
        float[] mI = new float[9];

        // getRotationMatrix returns false when the vectors are unusable, for example during free
        // fall; in that case neither the text nor the dials change.
        boolean success = SensorManager.getRotationMatrix(mR, mI, mAccelVals, mMagVals);

        if (success) {
            float[] orientation = new float[3];
            SensorManager.getOrientation(mR, orientation);
            azimuth = (float) Math.toDegrees(orientation[0]); // orientation
            azimuth = azimuth % 360;

            DecimalFormat df;
            df = new DecimalFormat("#0.0");

            // qiblaAngle and distance are shown only from here, so the text refreshes on sensor
            // events and not when a location arrives.
            textviewAngle.setText(String.format(df.format(qiblaAngle)) + "\u00B0");

            df = new DecimalFormat("#0.0");
            textviewDistance.setText(String.format(df.format(distance) + " km"));

            adjustArrow();
        }
    }

    // smooth low pass filter
    static final float ALPHA = 0.05f;  //Constant for our filter below

    /**
     * Exponential moving average: each output is 5% of the new reading plus 95% of the old value,
     * so old 0 and new 10 give 0.5. Each component is read before it is written, which allows
     * outputVals to be the same array as oldVals.
     */
    private void smooth(float[] newVals, float[] oldVals, float[] outputVals) {
        outputVals[0] = newVals[0] * ALPHA + oldVals[0] * (1.0f - ALPHA);
        outputVals[1] = newVals[1] * ALPHA + oldVals[1] * (1.0f - ALPHA);
        outputVals[2] = newVals[2] * ALPHA + oldVals[2] * (1.0f - ALPHA);
    }

    /**
     * Both dials are rotated by the negative heading, so their north mark stays pointing north: at
     * a heading of 90 degrees (east) they turn -90. The directions image uses a 500 ms view
     * animation whose fillAfter keeps the final angle. The angles image uses an eased property
     * animation that starts after a 500 ms delay.
     */
    private void adjustArrow() {
        RotateAnimation ra = new RotateAnimation(
                -currentAzimuth,
                -azimuth,
                Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);

        ra.setDuration(500);

        ra.setRepeatCount(0);
        ra.setFillAfter(true);
        directions.startAnimation(ra);


        AnimatorSet animatorSet = new AnimatorSet();
        int duration = 500;
        // the master function
        animatorSet.playTogether(Glider.glide(Skill.CircEaseOut, duration,
                ObjectAnimator.ofFloat(angles, "rotation",
                        -currentAzimuth, -azimuth)
        ));

        animatorSet.setStartDelay(duration);
        animatorSet.start();

        // Uses the heading from before this update, because currentAzimuth is replaced only on the
        // next line; adding qiblaAngle makes the arrow point along the qibla bearing relative to
        // the dial.
        arrow.setRotation(-currentAzimuth + (float) qiblaAngle);

        // Stores the heading so the next animation starts where this one ended.
        currentAzimuth = azimuth;
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
        // isLocationServiceEnabled is set only by checkLocationService, during onCreateView. While
        // it is false the calibration prompt keeps its current visibility.
        LogUtility.i(TAG, "onAccuracyChanged", accuracy, isLocationServiceEnabled);
        if (isLocationServiceEnabled) {
            switch (accuracy) {
                case SensorManager.SENSOR_STATUS_ACCURACY_HIGH:
                case SensorManager.SENSOR_STATUS_ACCURACY_MEDIUM:
                    calibration.setVisibility(View.INVISIBLE);
                    break;
                default:
                    calibration.setVisibility(View.VISIBLE);
                    break;
            }
        }
    }

    /**
     * Starts location updates if the app has location permission.
     * If the app does not have permission then the user will be prompted to grant permissions
     */
    public void verifyLocationPermissions() {
        // requestLocationUpdate both checks the permission and starts updates; the permission
        // prompt appears only when it reports no permission.
        boolean isAllowedPermission = requestLocationUpdate();
        if (!isAllowedPermission) {
            ActivityCompat.requestPermissions(getActivity(), PERMISSIONS, REQUEST_CODE);
        }
    }

    private boolean requestLocationUpdate() {
        boolean isAllowedPermission = false;

        if (PermissionManager.hasLocationPermission()) {
            isAllowedPermission = true;

            // Clears earlier registrations of this listener, because this method runs both from
            // onCreateView and from every onResume.
            locationManager.removeUpdates(this);
            List<String> matchingProviders = locationManager.getProviders(true);
            if (matchingProviders != null) {
                for (String provider : matchingProviders) {
                    // A minimum time and distance of zero request every fix a provider delivers.
                    // Every provider's last known location is applied in turn, so the last
                    // non-null one in the provider list sets the final angle.
                    locationManager.requestLocationUpdates(provider, 0, 0, this);
                    Location location = locationManager.getLastKnownLocation(provider);
                    if (location != null) {
                        calculateQiblaAngle(location);
                    }
                }
            }
        }

        return isAllowedPermission;
    }

    private void calculateQiblaAngle(Location location) {
        // this is qibla coordinates
        double qiblaLatitude = 21.422470;
        double qiblaLongitude = 39.826198;

        // direction from the current location to the qibla
        double angle = getDirection(
                location.getLatitude(),
                location.getLongitude(),
                qiblaLatitude,
                qiblaLongitude);

        // getDirection takes the longitude difference as own minus qibla, which flips the sign of
        // the sine term; negating here turns the result into a clockwise-from-north bearing. For
        // example, a point on the equator at the qibla longitude gives a difference of 0, so x is
        // 0 and y is positive, and the bearing is 0 (due north).
        angle = -angle;

        // The copy keeps the other fields of the fix and replaces only latitude and longitude;
        // distanceTo returns meters, which are divided into kilometers.
        Location kaabaLocation = new Location(location);
        kaabaLocation.setLatitude(qiblaLatitude);
        kaabaLocation.setLongitude(qiblaLongitude);
        this.qiblaAngle = angle;
        // this is distance in kilometers
        this.distance = location.distanceTo(kaabaLocation) / 1000;

        LogUtility.i(TAG, "distance: " + distance);
        LogUtility.i(TAG, "qiblaAngel: " + qiblaAngle);
    }

    private double getDirection(double myLatitudeDeg,
                                double myLongitudeDeg,
                                double qiblaLatitudeDeg,
                                double qiblaLongitudeDeg) {
        double myLatitudeRad = Math.toRadians(myLatitudeDeg);
        double qiblaLatitudeRad = Math.toRadians(qiblaLatitudeDeg);
        double dLngRad = Math.toRadians(myLongitudeDeg - qiblaLongitudeDeg);

        double qiblaDirectionRad = getDirectionRad(myLatitudeRad, qiblaLatitudeRad, dLngRad);
        return Math.toDegrees(qiblaDirectionRad);
    }

    private double getDirectionRad(double myLatitudeRad, double qiblaLatitudeRad, double dLngRad) {
        double x = Math.sin(dLngRad);
        // Standard qibla formula: cos(own lat)·tan(qibla lat) − sin(own lat)·cos(dLng); with x as
        // the sine of dLng, atan2 gives an angle in -π to π.
        double y = Math.cos(myLatitudeRad) * Math.tan(qiblaLatitudeRad) - Math.sin(myLatitudeRad) * Math.cos(dLngRad);
        return Math.atan2(x, y);
    }

    @Override
    public void onLocationChanged(Location location) {
        LogUtility.i(TAG, "location onLocationChanged: " + location.toString());
        // A fix proves location works, so the overlay from checkLocationService is removed.
        whiteBg.setVisibility(View.INVISIBLE);
        // Only the first fix recalculates. After onResume registers again, the next fix just
        // unregisters, while requestLocationUpdate has already recalculated from the last known
        // locations.
        if (didLocationUpdate) {
            locationManager.removeUpdates(this);
        } else {
            calculateQiblaAngle(location);
            didLocationUpdate = true;
        }

    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
        LogUtility.i(TAG, "location onStatusChanged: " + provider);
    }

    @Override
    public void onProviderEnabled(String provider) {
        LogUtility.i(TAG, "location onProviderEnabled: " + provider);
    }

    @Override
    public void onProviderDisabled(String provider) {
        Log.i(TAG, "location onProviderDisabled: " + provider);
    }
}
