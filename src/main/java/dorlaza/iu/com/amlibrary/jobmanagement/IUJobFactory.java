/*
 * Maps job names to service classes and picks the job plugin for the device: Oreo-capable builds
 * get the JobScheduler plugin and all others get the pre-Oreo plugin. Plugins call jobToClass to
 * turn a job name into the class they run.
 */
package dorlaza.iu.com.amlibrary.jobmanagement;

import dorlaza.iu.com.amlibrary.common.AndroidPlatformHelper;
import dorlaza.iu.com.amlibrary.jobmanagement.oreo.OreoJobSchedulerPlugin;
import dorlaza.iu.com.amlibrary.jobmanagement.preoreo.PreOreoJobPlugin;
import dorlaza.iu.com.amlibrary.services.AdFetchService;
import dorlaza.iu.com.amlibrary.services.AdProcessorService;
import dorlaza.iu.com.amlibrary.services.GeoFenceHelperService;
import dorlaza.iu.com.amlibrary.services.IULocationHelperService;
import dorlaza.iu.com.amlibrary.services.RegistrationService;
import dorlaza.iu.com.amlibrary.vas.IUVasService;

import android.content.Context;

import java.util.HashMap;

/**
 * Provides the platform specific JobPlugin for use across the SDK and maps job names to their service classes.
 */
public class IUJobFactory {
    /**
     * Filled once in the static block and not written anywhere else; its keys are the job names
     * passed to IUJobPlugin.startJob.
     */
    private static HashMap<String, Class> jobToClass = new HashMap<>();
    static {
        jobToClass.put("REGISTER", RegistrationService.class);
        jobToClass.put("AD_FETCH", AdFetchService.class);
        jobToClass.put("AD_PROCESS", AdProcessorService.class);
        jobToClass.put("GEOFENCE", GeoFenceHelperService.class);
        jobToClass.put("LOCATION_HELPER", IULocationHelperService.class);
        jobToClass.put("VAS_SERVICE", IUVasService.class);
    }

    /**
     * Returns null for any name not in the map, which OreoJobSchedulerPlugin.startJob treats as
     * nothing to run.
     */
    public static Class jobToClass(String jobName){
        return jobToClass.get(jobName);
    }

    /**
     * Returns a new plugin on each call rather than a shared instance.
     */
    public static IUJobPlugin getJobPlugin(Context context){
        if(AndroidPlatformHelper.isOAndBuiltForO(context)){
            return new OreoJobSchedulerPlugin();
        }
        return new PreOreoJobPlugin();
    }
}
