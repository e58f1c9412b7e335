package elrelin.util;

import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

/**
 * Utility class for Collection Intersection operations.
 * 
 */
public class CollectionUtilities {

	/**
	 * Returns true if a non-empty intersection exists between the two collections.
	 */
	public static boolean intersects(Collection c1, Collection c2) {
		// Walks c2 and queries c1, so c1 should be the collection with the cheaper contains; an
		// empty collection on either side gives false.
		Iterator iter = c2.iterator();
		while(iter.hasNext()) {
			Object obj = iter.next();
			if (c1.contains(obj)) return true;
		}
		return false;
	}
	
	/**
	 * Result is a new mutable HashSet holding the elements of c2 that c1 contains.
	 */
	public static Set intersection(Collection c1, Collection c2) {
		Set intersection = new HashSet();
		Iterator iter = c2.iterator();
		while(iter.hasNext()) {
			Object obj = iter.next();
			if (c1.contains(obj)) intersection.add(obj);
		}
		return intersection;
	}
	
}
