/*
 * Builds the browser-side JavaScript client as a string and writes it to a file. The constructor
 * fills the buffer and output writes it; initScript can be called again to rebuild the buffer.
 */
package keeper.util;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class ScriptWriter {

	private StringBuilder sb;

	public ScriptWriter() {
		initScript();
	}

	public void initScript() {

		sb = new StringBuilder(2046);
		sb.append("/**");
		sb.append("\n this program referrence the ");
		sb.append("\n XMLHttpRequest Object Pool ");
		sb.append("\n @author author <author@mail.example> ");
		sb.append("\n @link http://pool.example/?p=85 ");
		sb.append("\n @Copyright pool.example ");
		sb.append("\n modify by editor@mail.example ");
		sb.append("\n **/ ");

		sb.append("\n");
		// The script defines a global Keeper object with a pool of XMLHttpRequest objects, reusing
		// idle ones and creating new ones, with ActiveX fallbacks where XMLHttpRequest is absent.
		sb.append("var Keeper={_objPool:[],");
		sb.append("_getInstance:function(){for(var $=0;$<this._objPool.length;$++)");
		sb.append("{if(this._objPool[$].readyState==4)this._objPool[$].readyState==0;");
		sb.append("if(this._objPool[$].readyState==0)return this._objPool[$]}this._objPool[this._objPool.length]=this._createObj();");
		sb.append("return this._objPool[this._objPool.length-1]},_createObj:function(){if(window.XMLHttpRequest)");
		sb.append("var A=new XMLHttpRequest();else{var $=['MSXML2.XMLHTTP.5.0','MSXML2.XMLHTTP.4.0','MSXML2.XMLHTTP.3.0','MSXML2.XMLHTTP','Microsoft.XMLHTTP'];");
		sb.append("for(var B=0;B<$.length;B++){try{A=new ActiveXObject($[B]);break}catch(_){}}}");
		sb.append("if(A.readyState==null){A.readyState=0;A.addEventListener('load',function()");
		sb.append("{A.readyState=4;if(typeof A.onreadystatechange=='function')A.onreadystatechange()},false)}return A},");
		sb.append("_sendReq:function(method,url,data,callback,eventName,encoding)");
		sb.append("{var objXMLHttp=this._getInstance();with(objXMLHttp)");
		// A random query value goes on every URL so the browser never answers a poll from its
		// cache.
		sb.append("{try{if(url.indexOf('?')>0)url+='&randnum='+Math.random();");
		sb.append("else url+='?randnum='+Math.random();open(method,url,true);");
		sb.append("var encode='application/x-www-form-urlencoded; charset='+encoding;");
		sb.append("setRequestHeader('Content-Type',encode);send(data);onreadystatechange=function()");
		sb.append("{if(objXMLHttp.readyState==4&&(objXMLHttp.status==200||objXMLHttp.status==304))");
		// On status 200 or 304 the callback runs and addListener is called again, keeping one
		// request open per event name.
		sb.append("{callback(objXMLHttp);Keeper.addListener(eventName,callback)}}}catch(e){alert(e.description)}}},");
		// Requests go to ./keeper relative to the page, passing the name as the event parameter
		// that Keeper.doGet reads.
		sb.append("addListener:function(A,_,$){if($==null)$='UTF-8';var B='./keeper?event='+A;_callback=_;");
		sb.append("this._sendReq('GET',B,'',_,A,$)},removeListener:function($){alert('unsupport method')}}");

	}

	public void output(File file) {
		try (FileOutputStream fo = new FileOutputStream(file)) {
			// getBytes uses the platform default charset; failures are only printed, so init
			// carries on without the file.
			fo.write(sb.toString().getBytes());

		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

}
