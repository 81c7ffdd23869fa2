package com.pelnerex.app.video.downloader;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import com.pelnerex.app.video.downloader.UtilsClass.Utility;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.time.Duration;
import java.util.function.BooleanSupplier;

/** Shared steps of the tests: settings as the app starts with them, the looper, a loopback server. */
final class TestSupport {
    private TestSupport() {
    }

    /**
     * Utility's settings and folders are static and outlive a test: put back the values the app
     * starts with, and empty the download and saved-status folders.
     */
    static void resetSettings() {
        for (String folder : new String[]{Utility.folder_path_11, Utility.folder_saved_path_11}) {
            File[] files = new File(folder).listFiles();
            for (int i = 0; files != null && i < files.length; i++) {
                files[i].delete();
            }
        }
        Utility.response = null;
        Utility.cnt_click = 0;
        Utility.first_view = 1;
        Utility.last_view = 6;
        Utility.share_app_url = null;
        Utility.more_app_url = null;
        Utility.privacy_url = null;
        Utility.app_version = "1";
        Utility.notice_message = null;
        Utility.click_url = null;
        Utility.ad_type_full = "AdMob";
        Utility.ad_type_banner = "AdMob";
        Utility.ad_type_native = "AdMob";
        Utility.ad_type_full_option = "StartApp";
        Utility.ad_type_banner_option = "StartApp";
        Utility.ad_type_native_option = "StartApp";
        Utility.start_native = "StartApp";
        Utility.main_native_1 = "NO";
        Utility.main_native_2 = "StartApp";
        Utility.main_native_3 = "NO";
        Utility.search_native = "NO";
        Utility.gallery_native = "AppLovin";
        Utility.in_back_ads_main = false;
        Utility.is_full_ads_click_time = false;
        Utility.is_video_player_time_open = true;
        Utility.img_url_native = null;
        Utility.img_url_banner = null;
        Utility.img_url_banner_2 = null;
        Utility.is_banner_change = false;
        Utility.img_url_native_click = null;
        Utility.img_url_banner_click = null;
    }

    static void offline() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
    }

    /**
     * Runs the main looper, its clock stepping 10 ms a turn, until the condition holds, while
     * background threads do their part.
     */
    static void idleUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("condition not met in 10 s");
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** A server on 127.0.0.1 and a free port answering each path with the given bytes. */
    static HttpServer serve(String path, byte[] body, String type) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.start();
        route(server, path, body, type);
        return server;
    }

    static void route(HttpServer server, String path, byte[] body, String type) {
        server.createContext(path, exchange -> {
            exchange.getResponseHeaders().add("Content-Type", type);
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
    }

    static String base(HttpServer server) {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }
}
