/*
 * Callback that writes the response for each request an event releases.
 */
package keeper.event;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public interface EventListener {

	public void process(HttpServletRequest request, HttpServletResponse response);
	
}
