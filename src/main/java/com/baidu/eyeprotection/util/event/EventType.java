/*
 * Event keys; ServiceMsgNotify carries a label, while TestEvent1 leaves label null.
 */
package com.baidu.eyeprotection.util.event;

public enum EventType {
	TestEvent1,
	ServiceMsgNotify("ServiceNotify");
	
	
	private String label;
	
	EventType() {
	}
	EventType(String label) {
		this.label = label;
	}
}
