/*
 * Application subclass that keeps the single app instance and one Volley request queue for all
 * callers. Vector compat is switched on when the class loads, and multidex is installed in
 * attachBaseContext. onCreate lets SafeDK's DexBridge run first, then the wrapper calls
 * Application.onCreate and only after that stores the instance.
 */
package com.pelnerex.app.video.downloader;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.multidex.MultiDex;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.safedk.android.internal.DexBridge;
import com.safedk.android.utils.Logger;

public class AppController extends Application {
    public static final String TAG = AppController.class.getSimpleName();
    private static AppController mInstance;
    private RequestQueue mRequestQueue;

    static {
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    public static void safedk_AppController_onCreate_8bf088957010ffd4eb66133df30296ab(AppController controller) {
        controller.super$onCreate();
        mInstance = controller;
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        MultiDex.install(this);
        android.support.multidex.MultiDex.install(this);
    }

    /**
     * Returns null until onCreate has run the wrapper that sets mInstance.
     */
    public static synchronized AppController getInstance() {
        return mInstance;
    }

    /**
     * Created on the first call from the application context and reused afterwards, so every
     * request added here shares one queue.
     */
    public RequestQueue getRequestQueue() {
        if (mRequestQueue == null) {
            mRequestQueue = Volley.newRequestQueue(getApplicationContext());
        }

        return mRequestQueue;
    }

    public <T> void addToRequestQueue(Request<T> req, String tag) {
        // A null or empty tag falls back to TAG, the simple class name "AppController".
        req.setTag(TextUtils.isEmpty(tag) ? TAG : tag);
        getRequestQueue().add(req);
    }

    public static String formatted(String input) {
        // Needs a non-null input of at least 25 characters: "abc" throws
        // StringIndexOutOfBoundsException, and a longer string keeps only its first 25 characters.
        return input.substring(0, 25);
    }

    @Override
    public void onCreate() {
        Logger.d("SafeDK|SafeDK: App> Lcom/pelnerex/app/video/downloader/AppController;->onCreate()V");
        DexBridge.appClassOnCreateBefore(this);
        safedk_AppController_onCreate_8bf088957010ffd4eb66133df30296ab(this);
    }

    // Gives the static wrapper access to Application.onCreate()
    private void super$onCreate() {
        super.onCreate();
    }
}
