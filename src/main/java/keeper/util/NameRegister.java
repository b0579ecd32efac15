/*
 * Process-wide registry of pending events, kept in one synchronized map that holds two entries per
 * trimmed name: a generation counter under event_count_<name> and that generation's Event under
 * event_<name><count>. Keeper looks up or registers the current generation's Event, and Controller
 * removes it and advances the counter.
 */
package keeper.util;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import keeper.event.Event;

public class NameRegister {

	private static String EVENT_PREFIX = "event_";
	private static String EVENT_COUNT_PREFIX = "event_count_";
	private static NameRegister register;
	private Map eventMap = Collections.synchronizedMap(new HashMap());
	
	private NameRegister(){
		
	}
	
	public static synchronized NameRegister getInstance(){
		if(register == null){
			register = new NameRegister();
		}
		return register;
	}
	
	/**
	 * Removes the current Event even when isControl is false; only isControl advances the counter,
	 * wrapping to 0 at 10000000. Example: name chat at count 3 removes event_chat3 and sets the
	 * counter to 4.
	 */
	public synchronized Event getEvent(String eventName,boolean isControl) throws RegistException{
		if(eventName == null){
			throw new RegistException(" event name null ");
		}
		
		Integer count = (Integer) eventMap.get(EVENT_COUNT_PREFIX+eventName.trim());
		
		if(count == null){
			count = 0;
			eventMap.put(EVENT_COUNT_PREFIX+eventName.trim(), count);
		}		
		Object obj = eventMap.remove(EVENT_PREFIX+eventName.trim()+count);
		
		if(isControl){
			count++;
			if(count >= 10000000){
				count =0;
			}
			eventMap.put(EVENT_COUNT_PREFIX+eventName.trim(), count);
		}
		
		return (Event)obj;		
	}
	
	/**
	 * Not synchronized itself; Keeper calls it inside synchronized(reg), the same lock.
	 */
	public Event getEvent(String eventName) throws RegistException{
		
		if(eventName == null){
			throw new RegistException(" event name null ");
		}
		Integer count = (Integer) eventMap.get(EVENT_COUNT_PREFIX+eventName.trim());
		
		if(count == null){
			count = 0;
			eventMap.put(EVENT_COUNT_PREFIX+eventName.trim(), count);
		}		
		Object obj = eventMap.get(EVENT_PREFIX+eventName.trim()+count);		
		
		return (Event)obj;
		
	}
	
	
	public synchronized void registeEvent(String eventName,Event eventType) throws RegistException{
		if(eventName == null){
			throw new RegistException(" registe event name null ");
		}
		if(eventType == null){
			throw new RegistException(" registe event type null ");
		}
		
		Integer count = (Integer) eventMap.get(EVENT_COUNT_PREFIX+eventName.trim());
		
		if(count ==null){
			count = 0;
			eventMap.put(EVENT_COUNT_PREFIX+eventName.trim(), count);
		}
		eventMap.put(EVENT_PREFIX+eventName.trim()+count, eventType);
	}
	
}
