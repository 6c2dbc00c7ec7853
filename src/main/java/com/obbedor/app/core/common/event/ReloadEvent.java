/*
 * An empty class with no fields or methods, so an instance carries no data beyond its type.
 */
package com.obbedor.app.core.common.event;

public class ReloadEvent {
}
