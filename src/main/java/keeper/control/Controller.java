/*
 * Wakes the requests parked on a named event by handing the listener to the current Event and
 * notifying the servlet they wait on.
 */
package keeper.control;

import javax.servlet.http.HttpServlet;

import keeper.event.Event;
import keeper.event.EventListener;
import keeper.util.NameRegister;
import keeper.util.RegistException;

public class Controller {

	public static boolean action(EventListener listener,String eventName){
		
		NameRegister reg = NameRegister.getInstance();
		
		HttpServlet servlet = null;
		Event e = null;
		
		try {
			
			 // Removes the current Event and advances the name's counter, so later GETs register a
			 // fresh one; null means nobody is waiting.
			 e = reg.getEvent(eventName, true);
			 if(e == null){
				 return false;
			 }
			 
			 e.setListener(listener);
			 servlet = e.getServlet();
			 e.setProcess(true);
			 
			 synchronized (servlet) {		 
				 servlet.notifyAll();
			  }
			 
		} catch (RegistException ex) {
			ex.printStackTrace();
		}
		
		if(servlet != null && e != null){	
			e =null; // 消除引用
			return true;
		}else{
			return false;
		}
	}
}
