/*
 * Unchecked exception for illegal family operations, such as mixing method contexts.
 */
package elrelin.analysis.pointerinterference.families;

public class FamilyException extends RuntimeException {

	public FamilyException(String message) {
		super(message);
	}

}
