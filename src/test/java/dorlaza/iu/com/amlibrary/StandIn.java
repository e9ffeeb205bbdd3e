package dorlaza.iu.com.amlibrary;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;

import dorlaza.iu.com.amlibrary.client.HostAppCommunicator;
import dorlaza.iu.com.amlibrary.client.IUConfigManager;
import dorlaza.iu.com.amlibrary.config.AppConfigManager;
import dorlaza.iu.com.amlibrary.config.IDManager;
import dorlaza.iu.com.amlibrary.db.DBSingleton;
import dorlaza.iu.com.amlibrary.db.DorlazaDB;
import dorlaza.iu.com.amlibrary.jobmanagement.IUJobFactory;

import org.junit.rules.ExternalResource;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import stubs.ads.AdServer;

/**
 * The ad library's tests on the ad server stand-in: the server, the jobs run as the Oreo job
 * plugin runs them (off the main thread), and what the host is told.
 */
public final class StandIn {
    public static AdServer server;
    private static final ExecutorService worker = Executors.newSingleThreadExecutor();

    public static Application context() {
        return RuntimeEnvironment.getApplication();
    }

    /** Starts the server on the port the library's iu_server_url names. */
    public static void start() throws Exception {
        server = AdServer.start(AdServer.DEFAULT_PORT);
    }

    public static void stop() {
        server.stop();
    }

    /** The server around a test class, as a JUnit class rule. */
    public static class Running extends ExternalResource {
        @Override
        protected void before() throws Exception {
            start();
        }

        @Override
        protected void after() {
            stop();
        }
    }

    /** DBSingleton keeps its database for the process; each test starts from an empty one. */
    public static void resetDatabase() throws Exception {
        Field field = DBSingleton.class.getDeclaredField("db");
        field.setAccessible(true);
        DorlazaDB db = (DorlazaDB) field.get(DBSingleton.getInstance());
        if (db != null) db.close();
        field.set(DBSingleton.getInstance(), null);
    }

    /** Runs work off the main thread, as the library's services do, and waits for it. */
    public static <T> T off(Callable<T> work) throws Exception {
        T result = worker.submit(work).get();
        shadowOf(Looper.getMainLooper()).idle();
        return result;
    }

    /**
     * Runs a job of IUJobFactory as a timer or the library would start it, and waits for the work
     * it hands on to AsyncTask's pool (a fetch).
     */
    public static void job(String name, String action, Bundle extras) throws Exception {
        off(() -> {
            IUJobFactory.getJobPlugin(context()).startJob(context(), name, action, extras);
            return null;
        });
        for (int quiet = 0; quiet < 3; quiet = libraryOnPool() ? 0 : quiet + 1) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
    }

    private static boolean libraryOnPool() {
        for (Map.Entry<Thread, StackTraceElement[]> thread : Thread.getAllStackTraces().entrySet()) {
            for (StackTraceElement frame : thread.getValue()) {
                if (thread.getKey().getName().startsWith("AsyncTask") && frame.getClassName().startsWith("dorlaza.")) return true;
            }
        }
        return false;
    }

    /** The start-up's config and id, with the organization the server knows the device by. */
    public static void register(String organization) throws Exception {
        off(() -> {
            new IUConfigManager(context()).processConfiguration();
            AppConfigManager.setPrefString(context(), "PREF_ORGANIZATION", organization);
            IDManager.generateId(context());
            return null;
        });
        job("REGISTER", "REGISTER", null);
    }

    /** The statuses HostAppCommunicator sent to the host, oldest first, with their extras. */
    public static List<Intent> statuses() {
        List<Intent> statuses = new ArrayList<>();
        for (Intent intent : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
            if ((context().getPackageName() + HostAppCommunicator.ACTION_AD_STATUS).equals(intent.getAction())) {
                statuses.add(intent);
            }
        }
        return statuses;
    }

    public static List<String> statusNames() {
        List<String> names = new ArrayList<>();
        for (Intent intent : statuses()) names.add(intent.getStringExtra(HostAppCommunicator.EXTRA_STATUS));
        return names;
    }

    public static JobInfo pendingJob(int id) {
        JobScheduler scheduler = (JobScheduler) context().getSystemService(Context.JOB_SCHEDULER_SERVICE);
        return scheduler.getPendingJob(id);
    }

    /** Waits up to 20 s for work the library hands to other threads, running the main looper. */
    public static void waitUntil(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 200 && !condition.call(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(100);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }
}
