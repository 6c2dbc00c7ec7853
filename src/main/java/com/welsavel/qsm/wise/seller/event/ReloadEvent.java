/*
 * Marker event with no fields; its type alone carries the meaning.
 */
package com.welsavel.qsm.wise.seller.event;

public class ReloadEvent {
}
