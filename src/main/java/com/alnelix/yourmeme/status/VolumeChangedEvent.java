package com.alnelix.yourmeme.status;

/**
 * An event that has no properties.
 */
public class VolumeChangedEvent {

}
