/*
 * Handles Firebase Cloud Messaging callbacks: a new token is only logged, and each incoming
 * message is routed by its data payload. Messages are dropped until DataProvider reports
 * prayer-time data. A payload that mentions CalendarUpdateByFCM starts UpdateService with its
 * FOREGROUND action. Any other payload is turned into JSON, mapped onto NotificationConfig and
 * handed to AsyncNotification to be shown.
 */
package com.dormeno.semerkandtakvimi;

import android.content.Intent;
import android.os.Build;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.dormeno.semerkandtakvimi.async.AsyncNotification;
import com.dormeno.semerkandtakvimi.data.DataProvider;
import com.dormeno.semerkandtakvimi.data.NotificationConfig;
import com.dormeno.semerkandtakvimi.service.UpdateService;
import com.dormeno.semerkandtakvimi.utility.LogUtility;

import java.io.IOException;

import org.json.JSONObject;

public class FCMService extends FirebaseMessagingService {

    private static String TAG = "FCMService";

    @Override
    public void onNewToken(String refreshedToken) {
        super.onNewToken(refreshedToken);

        LogUtility.i(TAG, "Refreshed token received");
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        LogUtility.i(TAG, "NOTIFICATION RECEIVED");
        LogUtility.i(TAG, "From: " + remoteMessage.getFrom());
        LogUtility.i(TAG, "RemoteMessage Data: " + remoteMessage.getData());

        // Nothing is done, not even a calendar refresh, while no prayer-time data is stored
        // locally.
        if (!DataProvider.hasSalaatTimeData())
            return;

        // The match is a substring search over the whole data map's toString, so the marker is
        // found whether it appears in a key or in a value.
        if (remoteMessage.getData().toString().indexOf("CalendarUpdateByFCM") != -1) {
            Intent service = new Intent(this, UpdateService.class).setAction(UpdateService.FOREGROUND);
            // on O+ an app in the background may start a service only in the foreground
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) startForegroundService(service); else startService(service);
        } else {
            // The data map of string keys and values becomes a flat JSON object, so Jackson can
            // bind it to NotificationConfig field by field.
            String config = new JSONObject(remoteMessage.getData()).toString();
            ObjectMapper mapper = new ObjectMapper();
            // Payload keys that NotificationConfig has no field for are ignored instead of failing
            // the whole notification.
            mapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);

            try {
                NotificationConfig notificationConfig = mapper.readValue(config, NotificationConfig.class);
                sendNotification(notificationConfig);
            } catch (IOException e) {
                e.printStackTrace();
                FirebaseCrashlytics.getInstance().recordException(e);
            }
        }
    }

    private void sendNotification(NotificationConfig notificationConfig) {
        // The application context is passed rather than the service, and the notification work is
        // started with execute.
        AsyncNotification asyncNotification = new AsyncNotification(App.getContext(), notificationConfig);
        asyncNotification.execute();
    }
}
