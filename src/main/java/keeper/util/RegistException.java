/*
 * Checked exception thrown when an event name or Event is null.
 */
package keeper.util;

public class RegistException extends Exception {

	private static final long serialVersionUID = 1L;
	
	public RegistException(){
		super();
	}
	
	public RegistException(String message){
		super(message);
	}

}
