/*
 * Checked exception that carries only a message text, with no cause attached.
 */
package dorlaza.iu.com.amlibrary.common;

/**
 * IU exception
 */
public class IUException extends Exception {

	public IUException(String text) {
		super(text);
	}

}
