package cn.jpush.android.api;

import java.io.Serializable;

/**
 * Stand-in for JPush's NotificationMessage (JPush SDK, not served by any registry): a notification
 * that arrived from the push server; notificationExtras is the JSON of its custom fields.
 */
public class NotificationMessage implements Serializable {

    public String notificationTitle;
    public String notificationContent;
    public String notificationExtras;
}
