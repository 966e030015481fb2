package com.baidu.eyeprotection.util.event;

import java.util.HashMap;

import reactive.channels.EventChannel;
import reactive.channels.EventChannels;

public class EventDispatcher {
	private static final HashMap<EventType, EventChannel<EventType, EventType>> listeners = new HashMap<EventType, EventChannel<EventType, EventType>>();
	private static final EventChannel<EventType, EventType> globalObserver = EventChannels.create();
	
	
	/**
	 * Receivers of this specific event are notified first. The global channel then always gets the
	 * event, whether or not a per-event channel exists.
	 */
	public static void dispatch(EventType event) {
		// Dispatch to the observers registered for this event
		EventChannel<EventType, EventType> observers = listeners.get(event);
		if (observers != null) {
			// A channel with no receivers left is dropped here, on the next dispatch of its event,
			// instead of being emitted to.
			if (observers.hasReceivers())
				observers.emit(event);
			else
				listeners.remove(event);
		}
		
		// Dispatch to all observers
		globalObserver.emit(event);
}
}
