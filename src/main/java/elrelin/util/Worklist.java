/*
 * Holds pending items without duplicates, like a stack: add puts items at the front and getFirst
 * takes from the front, so the newest item is handled first.
 */
package elrelin.util;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;

public class Worklist {
	private ArrayList data;

	public Worklist() {
		data = new ArrayList();
	}

	public int size() {
		return data.size();
	}

	public boolean add(Object t) {
		// A rejected duplicate keeps its old position; the contains check scans the whole list.
		if (data.contains(t)) {
			return false;
		}
		data.add(0, t);
		return true;
	}

	public Object getFirst() {
		if (data.size() > 0) {
			return data.remove(0);
		} else {
			return null;
		}
	}
	
	public boolean isEmpty() {
		if(data.size() == 0)
			return true;
		else
			return false;

	}

	public boolean addAll(Collection c) {
		boolean ret = false;
		for (Iterator it = c.iterator(); it.hasNext();) {
			// The result is true if any element was newly added.
			ret |= add(it.next());
		}
		return ret;
	}
	
	public Object clone(){
		Worklist ret = new Worklist();
		ret.data = (ArrayList)data.clone();
		return ret;
	}

	public boolean equals(Object other) {
		if (other instanceof Worklist) {
			// Equality ignores order. hashCode uses the size, which agrees with this because the
			// lists hold no duplicates.
			return (new HashSet(data)).equals(new HashSet(((Worklist) other).data));
		} else {
			return false;
		}
	}

	public int hashCode() {
		return data.size();
	}

	public String toString() {
		return "{" + data + "}";
	}
}
