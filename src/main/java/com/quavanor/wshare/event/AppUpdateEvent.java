/*
 * Empty marker event whose type alone is the message.
 */
package com.quavanor.wshare.event;

public class AppUpdateEvent {
}
