/*
 * Empty marker interface that every event handler class here implements.
 */
package com.raldazo.sheng.appconfig.connection;

public interface EventCallbackBase {
}
