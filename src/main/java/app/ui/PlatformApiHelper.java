/*
 * Moves a ProjectorStreamService into the foreground with the given notification, declaring the
 * media-projection foreground service type.
 */
package app.ui;

import android.app.Notification;
import android.content.pm.ServiceInfo;

import com.norrador.supertool.service.ProjectorStreamService;

/**
 * Static wrappers around newer platform APIs.
 */
public abstract class PlatformApiHelper {

    public static void startForegroundCompat(ProjectorStreamService service, Notification notification) {
        // The three-argument startForeground overload requires API level 29 or higher.
        service.startForeground(
                2001,
                notification,
                ServiceInfo.FOREGROUND_SERVICE_TYPE_MEDIA_PROJECTION);
    }
}
