/*
 * Hands Controller.action a listener that writes the msg parameter as UTF-8 plain text to whatever
 * response it is given, keyed by the event parameter. The caller then gets back the text "true" or
 * "false", which is what action returned.
 */
package keeper.example;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import keeper.control.Controller;
import keeper.event.EventListener;

/**
 * Example caller: GET /send?event=NAME&msg=TEXT writes TEXT to every request waiting on NAME
 */
public class Send extends HttpServlet {
	private static final long serialVersionUID = 1L;

	protected void doGet(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {

		// Kept final so the anonymous listener can still read it later, when the Controller calls
		// process.
		final String msg = request.getParameter("msg");
		boolean sent = Controller.action(new EventListener() {
			public void process(HttpServletRequest req, HttpServletResponse res) {
				try {
					res.setContentType("text/plain; charset=UTF-8");
					res.getWriter().write(msg);
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}, request.getParameter("event"));
		response.getWriter().write(String.valueOf(sent));
	}
}
