/*
 * Holds one pending event: the servlet whose monitor waiting requests block on, the listener that
 * will answer them, and a processed flag that Controller sets before it notifies.
 */
package keeper.event;

import javax.servlet.http.HttpServlet;

public class Event {

	private String eventName;
	private HttpServlet servlet;
	private EventListener listener;
	/**
	 * Starts false; doGet keeps waiting until it becomes true.
	 */
	private boolean isProcess;
	
	public Event(String eventName,HttpServlet servlet) {
		this.eventName = eventName;
		this.servlet = servlet;
		this.isProcess = false;
		this.listener = null;
	}
	
	public String getEventName() {
		return eventName;
	}
	public void setEventName(String eventName) {
		this.eventName = eventName;
	}
	public HttpServlet getServlet() {
		return servlet;
	}
	public void setServlet(HttpServlet servlet) {
		this.servlet = servlet;
	}
	public EventListener getListener() {
		return listener;
	}
	public void setListener(EventListener listener) {
		this.listener = listener;
	}

	public boolean isProcess() {
		return isProcess;
	}

	public void setProcess(boolean isProcess) {
		this.isProcess = isProcess;
	}
	
	
}
