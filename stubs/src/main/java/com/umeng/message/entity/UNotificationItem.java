// Stand-in for the Umeng notification item that MessageNotificationQueue holds.
package com.umeng.message.entity;

public class UNotificationItem {
}
