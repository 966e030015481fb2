package com.baidu.eyeprotection.util.event;

import java.util.HashMap;

import rx.subjects.PublishSubject;
import rx.subjects.Subject;

public class EventDispatcher {
	private static final HashMap<EventType, Subject<EventType, EventType>> listeners = new HashMap<EventType, Subject<EventType, EventType>>();
	private static final Subject<EventType, EventType> globalObserver = PublishSubject.create();
	
	
	/**
	 * Observers of this specific event are notified first. The global subject then always gets the
	 * event, whether or not a per-event subject exists.
	 */
	public static void dispatch(EventType event) {
		// Dispatch to the observers registered for this event
		Subject<EventType, EventType> observers = listeners.get(event);
		if (observers != null) {
			// A subject with no observers left is dropped here, on the next dispatch of its event,
			// instead of being emitted to.
			if (observers.hasObservers())
				observers.onNext(event);
			else
				listeners.remove(event);
		}
		
		// Dispatch to all observers
		globalObserver.onNext(event);
}
}
