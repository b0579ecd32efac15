/*
 * Long-polling servlet: init writes the client script into the web root once, and each GET blocks
 * on this servlet's monitor until Controller.action marks the named event processed, then lets the
 * attached listener write the response. GETs for the same name share one Event until Controller
 * consumes it; the next GET then registers a new one.
 */
package keeper.servlet;

import java.io.File;
import java.io.IOException;

import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import keeper.event.Event;
import keeper.event.EventListener;
import keeper.util.NameRegister;
import keeper.util.RegistException;
import keeper.util.ScriptWriter;

/**
 * Servlet implementation class Keeper
 */

public class Keeper extends HttpServlet {
	private static final long serialVersionUID = 1L;

   
    public Keeper() {
        super();
       
    }

    public void init(ServletConfig config) throws ServletException {
		
		super.init(config);
		// 初始化一个javascript脚本文件提供给用户		
		String script = config.getInitParameter("ScriptName");

		// The script goes into the application's real root directory, named by the ScriptName init
		// parameter or keeper.js; an existing file is left as it is.
		String path = config.getServletContext().getRealPath("");
		if (script == null) {
			script = "keeper.js";
		}

		File f = new File(path, script);
		if (!f.exists()) {
			ScriptWriter w = new ScriptWriter();
			w.output(f);
		}
	}

	protected void doGet(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
			
		String eventName  = request.getParameter("event");
		NameRegister reg = NameRegister.getInstance();
		Event event = null;			
		
		// 注册事件对象到 事件列表
		try {
			// Holding the register's lock makes lookup plus registration atomic, so concurrent
			// GETs with one name share a single Event rather than replacing each other's.
			synchronized (reg) {
			 event = reg.getEvent(eventName);
			 if(event == null){
				 event = new Event(eventName,this);
				 reg.registeEvent(eventName, event);
			 }
			}
			 if(event.getServlet() == null){
				 event.setServlet(this);
			 }
			
		} catch (RegistException e1) {
			e1.printStackTrace();
			response.sendError(HttpServletResponse.SC_BAD_REQUEST, e1.getMessage());
			return;
		}
		
		
		synchronized (this) {			
			// 如果没有收到事件处理没有完成 就等待		   
		    while (!event.isProcess()) {
				
				try {
					this.wait();
				} catch (InterruptedException e) {
					e.printStackTrace();
					Thread.currentThread().interrupt();
					return;
				}
			}			
		}
		
		// 由事件处理监听器处理响应		
		EventListener listener = event.getListener();
		if(listener !=null){
			
			listener.process(request,response);
		}		
	}
	
	protected void doPost(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
		
		super.doPost(request, response);
	}

}
