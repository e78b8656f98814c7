package com.elmerel.contentfactory;

/**
 * Signals that no channel is registered for a content identifier.
 */
public class ChannelNotAvailableException extends ContentFactoryException {

	public ChannelNotAvailableException(String channelName) {
		super("Channel not available: " + channelName);
	}
}
