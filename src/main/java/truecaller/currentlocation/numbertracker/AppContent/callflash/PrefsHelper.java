package truecaller.currentlocation.numbertracker.AppContent.callflash;

import android.Manifest;
import android.accessibilityservice.AccessibilityServiceInfo;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.view.accessibility.AccessibilityManager;

import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

import truecaller.currentlocation.numbertracker.R;

/**
 * Process-wide singleton over the app preference file. The file is opened with the first context
 * any method receives, and later contexts are ignored.
 */
public class PrefsHelper {

    private static PrefsHelper instance = new PrefsHelper();
    SharedPreferences preferences;
    SharedPreferences.Editor editor;

    private PrefsHelper() {

    }

    public static PrefsHelper getInstance() {
        return instance;
    }



    /**
     * True if any value is stored under the key, whatever its type or value.
     */
    public boolean hasPreference(String key,Context context) {
        if (preferences == null) {
            preferences = context.getSharedPreferences(context.getString(R.string.app_pref_name), Context.MODE_PRIVATE);
        }

        return preferences.contains(key);

    }

    public Boolean getBooleanPref(String key, boolean defaultValue, Context context) {
        if (preferences == null) {
            preferences = context.getSharedPreferences(context.getString(R.string.app_pref_name), Context.MODE_PRIVATE);
        }


        return preferences.getBoolean(key, defaultValue);
    }


    public int getIntPref(String key, int defaultValue, Context context) {
        if (preferences == null) {
            preferences = context.getSharedPreferences(context.getString(R.string.app_pref_name), Context.MODE_PRIVATE);
        }


        return preferences.getInt(key, defaultValue);
    }

    public final String[] cameraPermissions = new String[]{
            Manifest.permission.CAMERA


    };

    /**
     * True only if every permission is granted. An empty array gives true.
     */
    public boolean hasPermissions(String[] permissions,Context context)
    { for (String permission : permissions)
        if (ContextCompat.checkSelfPermission(context, permission)!= PackageManager.PERMISSION_GRANTED)
            return false;
        return true;
    }


    /**
     * Matches ids of enabled services of any feedback type. Below API 14 the list stays empty, so
     * this returns false.
     */
    public boolean isAccessibilityServiceEnabled(Context context, String serviceId) {
        AccessibilityManager accessibilityManager = (AccessibilityManager) context.getSystemService(Context.ACCESSIBILITY_SERVICE);

        List<AccessibilityServiceInfo> enabledServices = new ArrayList<>();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            enabledServices = accessibilityManager.getEnabledAccessibilityServiceList(AccessibilityServiceInfo.FEEDBACK_ALL_MASK);
        }

        for (AccessibilityServiceInfo enabledService : enabledServices) {
            if (serviceId.equals(enabledService.getId())) {
                return true;
            }
        }

        return false;
    }


    public boolean isServiceRunning(Context context,String serviceName) {
        try {
            // CameraBlinkFlashServices becomes <package>.AppContent.callflash.CameraBlinkFlashServices.
            // Any error counts as not running.
            serviceName = context.getPackageName().toString()+".AppContent.callflash."+serviceName;
            ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
                if (serviceName.equals(service.service.getClassName())) {
                    return true;
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        return false;
    }

    public void putBooleanPref(String key, Boolean value, Context context) {
        if (preferences == null) {
            preferences = context.getSharedPreferences(context.getString(R.string.app_pref_name), Context.MODE_PRIVATE);
        }



        // commit writes synchronously and blocks until the write finishes.
        editor = preferences.edit();
        editor.putBoolean(key, value);
        editor.commit();
    }

    public void putIntPref(String key, int value, Context context) {
        if (preferences == null) {
            preferences = context.getSharedPreferences(context.getString(R.string.app_pref_name), Context.MODE_PRIVATE);
        }


        editor = preferences.edit();
        editor.putInt(key, value);
        editor.commit();
    }


    public void startBlinkService(String actionType, Context context,String serviceName) {
        // Starts nothing on API 26 and later, or when the named service is already running.
        // Otherwise actionType goes to the service as its feature_type extra.
        if ((PrefsHelper.getInstance().isServiceRunning(context,serviceName)) || (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)) {
            // do nothing
        }else{
            context.startService(new Intent(context, CameraBlinkFlashServices.class).putExtra(context.getString(R.string.feature_type), actionType));

        }

    }

    public void stopBlinkService(Context context,String serviceName) {
        // Stops only when the service is found running.
        if (PrefsHelper.getInstance().isServiceRunning(context,serviceName)) {
            context.stopService(new Intent(context, CameraBlinkFlashServices.class));
        } else {
            // do nothing
        }

    }



}
