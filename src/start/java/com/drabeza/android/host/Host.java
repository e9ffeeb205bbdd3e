package com.drabeza.android.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.DownloadManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.app.job.JobInfo;
import android.app.job.JobWorkItem;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RemoteViews;
import android.widget.TextView;

import androidx.core.app.JobIntentService;
import androidx.core.content.FileProvider;

import de.greenrobot.event.EventBus;

import dorlaza.iu.com.amlibrary.activities.AdContainerActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.ContentHandler;
import java.net.URL;
import java.net.URLConnection;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Robolectric as the app's host: delivers an intent as the system would (an activity launched, a
 * broadcast sent to the manifest's receivers, a service started), then follows what the app starts
 * (activities, services, enqueued jobs) and prints each screen with a PNG screenshot under
 * target/screens.
 */
public class Host {

    public static final List<Activity> screens = new ArrayList<>();
    /** The screens' controllers: a screen that has finished is paused, stopped and destroyed. */
    private static final List<ActivityController<? extends Activity>> controllers = new ArrayList<>();
    /** Started activities no component of the app takes (a browser's, the SMS composer's, ...). */
    public static final List<Intent> outside = new ArrayList<>();
    private static int shot;
    private static int notificationsShown;
    private static Application providersOf;
    /** The widgets placed on the home screen: id and provider. */
    public static final List<Object[]> widgets = new ArrayList<>();
    private static int nextWidgetId = 1;

    static {
        // As on a device, URL.getContent() hands back the stream for any type: the JVM's own
        // handlers would decode images into AWT objects.
        try {
            URLConnection.setContentHandlerFactory(mime -> new ContentHandler() {
                @Override
                public Object getContent(URLConnection connection) throws IOException {
                    return connection.getInputStream();
                }
            });
        } catch (Error alreadySet) {
            // set by an earlier sandbox's Host
        }
    }

    public static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** The manifest's MAIN/LAUNCHER activity of this package. */
    public static Intent launcherIntent() {
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(app().getPackageName());
        List<ResolveInfo> found = app().getPackageManager().queryIntentActivities(intent, 0);
        if (found.isEmpty()) throw new IllegalStateException("the manifest has no launcher activity");
        return intent.setComponent(new ComponentName(app(), found.get(0).activityInfo.name));
    }

    /**
     * Makes the host's storage and downloads look as a device's do: the public directories
     * (Download, ...) lie under the external storage root, download ids start at 1, and the
     * permissions the manifest asks for are granted (at install, or by the user at run time).
     */
    public static void asDevice() throws Exception {
        ShadowEnvironment.setExternalStoragePublicDirectory(Environment.getExternalStorageDirectory().toPath());
        Field counter = ShadowDownloadManager.class.getDeclaredField("queueCounter");
        counter.setAccessible(true);
        counter.setLong(null, Math.max(0, counter.getLong(null)));
        shadowOf(app()).grantPermissions(app().getPackageManager().getPackageInfo(app().getPackageName(),
                PackageManager.GET_PERMISSIONS).requestedPermissions);
    }

    /** The system's download manager finishing a download: the file is fetched to its destination and DOWNLOAD_COMPLETE sent. */
    public static void completeDownload(long id) throws Exception {
        DownloadManager.Request request = shadowOf((DownloadManager) app().getSystemService(Context.DOWNLOAD_SERVICE)).getRequest(id);
        File destination = new File(shadowOf(request).getDestination().getPath());
        destination.getParentFile().mkdirs();
        try (InputStream in = new URL(shadowOf(request).getUri().toString()).openStream()) {
            Files.copy(in, destination.toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
        shadowOf(request).setStatus(DownloadManager.STATUS_SUCCESSFUL);
        deliver(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));
    }

    /**
     * Starts the process as the system does: a fresh default EventBus (Robolectric keeps static
     * state from test to test, a device starts each process anew) and the manifest's content
     * providers.
     */
    public static void startProviders() throws Exception {
        if (providersOf == app()) return;
        providersOf = app();
        Field bus = EventBus.class.getDeclaredField("defaultInstance");
        bus.setAccessible(true);
        bus.set(null, null);
        screens.clear();
        controllers.clear();
        outside.clear();
        widgets.clear();
        shot = 0;
        notificationsShown = 0;
        // A new process holds no file-provider paths; in one JVM FileProvider would keep those of
        // the first test's files dirs, where Robolectric gives each test new ones.
        Field paths = FileProvider.class.getDeclaredField("sCache");
        paths.setAccessible(true);
        ((Map<?, ?>) paths.get(null)).clear();
        // Nor job enqueuers, which would hand work to the last test's job scheduler.
        Field enqueuers = JobIntentService.class.getDeclaredField("sClassWorkEnqueuer");
        enqueuers.setAccessible(true);
        ((Map<?, ?>) enqueuers.get(null)).clear();
        // Nor an ad container on top (a static flag of the ad library) left by the last test.
        Field top = AdContainerActivity.class.getDeclaredField("top");
        top.setAccessible(true);
        top.setBoolean(null, false);
        PackageInfo info = app().getPackageManager().getPackageInfo(app().getPackageName(), PackageManager.GET_PROVIDERS);
        for (ProviderInfo provider : info.providers) {
            Robolectric.buildContentProvider(Class.forName(provider.name).asSubclass(ContentProvider.class)).create(provider);
        }
    }

    /** Hands the intent to the component the system would, then runs until the app is quiet. */
    public static void deliver(Intent intent) throws Exception {
        startProviders();
        PackageManager pm = app().getPackageManager();
        if (!pm.queryIntentActivities(intent, 0).isEmpty()) {
            launch(intent);
        } else if (!pm.queryIntentServices(intent, 0).isEmpty()) {
            runService(intent);
        } else {
            System.out.println("== broadcast " + intent.toUri(0));
            placeWidgets(intent);
            // The system sends the broadcast, so it holds what the receivers ask of the sender.
            for (ResolveInfo receiver : pm.queryBroadcastReceivers(intent, 0)) {
                if (receiver.activityInfo.permission != null) shadowOf(app()).grantPermissions(receiver.activityInfo.permission);
            }
            app().sendBroadcast(intent);
        }
        settle();
    }

    /**
     * The home screen's part of an APPWIDGET_UPDATE sent to a provider: the widgets it names (or a
     * new one) are placed, as a user adds them, with the height given as the intent's
     * appWidgetMaxHeight extra (dp; 300 when absent) among their options.
     */
    public static void placeWidgets(Intent intent) {
        if (!AppWidgetManager.ACTION_APPWIDGET_UPDATE.equals(intent.getAction()) || intent.getComponent() == null) return;
        AppWidgetManager manager = AppWidgetManager.getInstance(app());
        int[] ids = intent.getIntArrayExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS);
        if (ids == null) {
            ids = new int[] {nextWidgetId++};
            intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, ids);
        }
        for (int id : ids) {
            if (manager.getAppWidgetInfo(id) != null) continue;
            shadowOf(manager).bindAppWidgetId(id, intent.getComponent());
            Bundle options = new Bundle();
            options.putInt(AppWidgetManager.OPTION_APPWIDGET_MAX_HEIGHT, intent.getIntExtra(AppWidgetManager.OPTION_APPWIDGET_MAX_HEIGHT, 300));
            manager.updateAppWidgetOptions(id, options);
            widgets.add(new Object[] {id, intent.getComponent()});
        }
    }

    /** The home screen's AppWidgetManager: an update for a provider reaches each of its widgets, as on a device. */
    @Implements(AppWidgetManager.class)
    public static class WidgetManager extends ShadowAppWidgetManager {
        @Implementation
        protected void updateAppWidget(ComponentName provider, RemoteViews views) {
            updateAppWidget(getAppWidgetIds(provider), views);
        }
    }

    public static Activity launch(Intent intent) throws Exception {
        ComponentName component = intent.getComponent();
        if (component == null) {
            component = new ComponentName(app(),
                    app().getPackageManager().queryIntentActivities(intent, 0).get(0).activityInfo.name);
        }
        Class<? extends Activity> type = Class.forName(component.getClassName()).asSubclass(Activity.class);
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent).setup().visible();
        controllers.add(controller);
        screens.add(controller.get());
        return controller.get();
    }

    public static void runService(Intent intent) throws Exception {
        ComponentName component = intent.getComponent();
        if (component == null) {
            List<ResolveInfo> found = app().getPackageManager().queryIntentServices(intent, 0);
            if (found.isEmpty()) {
                System.out.println("== no service in the manifest for " + intent.toUri(0));
                return;
            }
            component = new ComponentName(app(), found.get(0).serviceInfo.name);
        }
        Class<? extends Service> type = Class.forName(component.getClassName()).asSubclass(Service.class);
        System.out.println("== service " + type.getName() + " " + intent.toUri(0));
        if (JobIntentService.class.isAssignableFrom(type)) {
            Service service = Robolectric.buildService(type, intent).create().get();
            Method work = JobIntentService.class.getDeclaredMethod("onHandleWork", Intent.class);
            work.setAccessible(true);
            work.invoke(service, intent);
        } else {
            Robolectric.buildService(type, intent).create().startCommand(0, 1);
        }
    }

    /**
     * Runs the main looper, the started services, the enqueued work and the started activities
     * until nothing is left. A finished screen goes through onPause, onStop and onDestroy, as on a
     * device (Robolectric's finish() only marks it).
     */
    public static void settle() throws Exception {
        ShadowApplication shadowApp = shadowOf(app());
        int quiet = 0;
        for (int round = 0; round < 200 && quiet < 30; round++) {
            boolean busy = false;
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
            Intent next;
            while ((next = shadowApp.getNextStartedService()) != null) {
                runService(next);
                busy = true;
            }
            List<Object[]> work;
            synchronized (RecordingJobScheduler.enqueued) {
                work = new ArrayList<>(RecordingJobScheduler.enqueued);
                RecordingJobScheduler.enqueued.clear();
            }
            for (Object[] item : work) {
                Intent intent = ((JobWorkItem) item[1]).getIntent();
                runService(new Intent(intent).setComponent(((JobInfo) item[0]).getService()));
                busy = true;
            }
            while ((next = shadowApp.getNextStartedActivity()) != null) {
                if (next.getComponent() == null && app().getPackageManager().queryIntentActivities(next, 0).isEmpty()) {
                    System.out.println("== outside the app: " + next.toUri(0));
                    outside.add(next);
                    continue;
                }
                launch(next);
                busy = true;
            }
            for (ActivityController<? extends Activity> controller : controllers) {
                if (controller.get().isFinishing() && !controller.get().isDestroyed()) {
                    controller.pause().stop().destroy();
                    busy = true;
                }
            }
            if (busy) {
                quiet = 0;
            } else {
                quiet++;
                Thread.sleep(100);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
        report();
    }

    /** Prints the screens not printed yet, the toasts and the notifications posted. */
    public static void report() throws Exception {
        for (; shot < screens.size(); shot++) {
            Activity activity = screens.get(shot);
            View root = activity.getWindow().getDecorView();
            System.out.println("== screen " + (shot + 1) + ": " + activity.getClass().getName()
                    + (activity.isFinishing() ? " (finished)" : ""));
            List<String> texts = new ArrayList<>();
            texts(root, texts);
            for (String text : texts) System.out.println("   " + text);
            File file = new File("target/screens/" + (shot + 1) + "-" + activity.getClass().getSimpleName() + ".png");
            file.getParentFile().mkdirs();
            if (root.getWidth() > 0 && root.getHeight() > 0) {
                Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
                root.draw(new Canvas(bitmap));
                try (FileOutputStream out = new FileOutputStream(file)) {
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                }
                System.out.println("   screenshot " + file);
            }
        }
        AppWidgetManager widgetManager = AppWidgetManager.getInstance(app());
        for (Object[] widget : widgets) {
            int id = (Integer) widget[0];
            View view = shadowOf(widgetManager).getViewFor(id);
            System.out.println("== widget " + id + " of " + ((ComponentName) widget[1]).getShortClassName());
            if (view == null) continue;
            List<String> texts = new ArrayList<>();
            texts(view, texts);
            for (String text : texts) System.out.println("   " + text);
            float dp = app().getResources().getDisplayMetrics().density;
            int height = widgetManager.getAppWidgetOptions(id).getInt(AppWidgetManager.OPTION_APPWIDGET_MAX_HEIGHT, 300);
            view.measure(View.MeasureSpec.makeMeasureSpec((int) (320 * dp), View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec((int) (height * dp), View.MeasureSpec.EXACTLY));
            view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
            Bitmap bitmap = Bitmap.createBitmap(view.getMeasuredWidth(), view.getMeasuredHeight(), Bitmap.Config.ARGB_8888);
            view.draw(new Canvas(bitmap));
            File file = new File("target/screens/widget-" + id + ".png");
            file.getParentFile().mkdirs();
            try (FileOutputStream out = new FileOutputStream(file)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("   screenshot " + file);
        }
        if (ShadowToast.getLatestToast() != null) {
            System.out.println("== toast: " + ShadowToast.getTextOfLatestToast());
        }
        NotificationManager manager = (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
        List<Notification> posted = shadowOf(manager).getAllNotifications();
        for (; notificationsShown < posted.size(); notificationsShown++) {
            Notification n = posted.get(notificationsShown);
            System.out.println("== notification: " + n.extras.getCharSequence(Notification.EXTRA_TITLE)
                    + " | " + n.extras.getCharSequence(Notification.EXTRA_TEXT));
        }
    }

    /** The visible texts of the activity's screen, in view order. */
    public static List<String> texts(Activity activity) {
        List<String> texts = new ArrayList<>();
        texts(activity.getWindow().getDecorView(), texts);
        return texts;
    }

    private static void texts(View view, List<String> out) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text != null && text.length() > 0) out.add(text.toString());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) texts(group.getChildAt(i), out);
        }
    }
}
