package com.dormeno.semerkandtakvimi;

import com.google.firebase.provider.FirebaseInitProvider;

import org.robolectric.Robolectric;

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
        Robolectric.setupContentProvider(FirebaseInitProvider.class, "com.dormeno.semerkandtakvimi.firebaseinitprovider");
        super.onCreate();
    }
}
