package com.dormeno.semerkandtakvimi;

import com.google.firebase.provider.FirebaseInitProvider;

import com.dormeno.semerkandtakvimi.manager.CalendarAlarmManager;
import com.dormeno.semerkandtakvimi.ui.fragment.SubscriptionFragment;

import org.robolectric.Robolectric;
import org.robolectric.util.ReflectionHelpers;

import stubserver.StubServer;

/**
 * The host's part of an app start that Robolectric leaves out: Android creates the manifest's content providers
 * (here Firebase's FirebaseInitProvider, which a Gradle manifest merge would register) before Application.onCreate.
 * The network the app reaches is the stub server (stubs/hosts), up before the app's first call.
 * robolectric.properties makes this the application of every test and of the launcher.
 */
public class HostApp extends App {

    @Override
    public void onCreate() {
        StubServer.start();
        // a process starts with fresh statics, but Robolectric keeps the app's classes between tests: renew the
        // static that holds the Application (else alarms go to an earlier test's AlarmManager), and drop the premium
        // screen an earlier test's window still holds
        ReflectionHelpers.setStaticField(CalendarAlarmManager.class, "context", this);
        // Clearing this field only drops the reference. A later window creates the fragment again.
        ReflectionHelpers.setStaticField(SubscriptionFragment.class, "subscriptionFragment", null);
        // The authority string is the one the merged manifest would give Firebase's provider.
        Robolectric.setupContentProvider(FirebaseInitProvider.class, "com.dormeno.semerkandtakvimi.firebaseinitprovider");
        // This runs after the server, the renewed statics and the provider are in place, so the
        // app's start sees all three.
        super.onCreate();
    }
}
