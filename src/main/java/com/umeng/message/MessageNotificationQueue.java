/*
 * Keeps one shared first-in, first-out list of notification items: addLast appends, pollFirst
 * takes the oldest.
 */
package com.umeng.message;

import android.annotation.TargetApi;

import com.umeng.message.entity.UNotificationItem;

import java.util.LinkedList;

/**
 * 消息栏通知队列
 */

public class MessageNotificationQueue {

	private static MessageNotificationQueue instance = null;

	private LinkedList items = new LinkedList();

	private MessageNotificationQueue() {

	}

	/**
	 * Creates the single instance on first call; synchronized so concurrent first calls share one
	 * object.
	 */
	public static synchronized MessageNotificationQueue getInstance() {
		if (instance == null)
			instance = new MessageNotificationQueue();
		return instance;
	}

	public void addLast(UNotificationItem item) {
		this.items.addLast(item);
	}

	@TargetApi(9)
	public UNotificationItem pollFirst() {
		// Returns null when empty; the cast is needed because the list is raw-typed.
		return (UNotificationItem) this.items.pollFirst();
	}

	public void remove(UNotificationItem item) {
		// Removes only the first equal item; does nothing if absent.
		this.items.remove(item);
	}

	public int size() {
		return this.items.size();
	}

}
