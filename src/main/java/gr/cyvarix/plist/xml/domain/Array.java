/*
 * Keeps a plist array's child nodes in an ArrayList and tags the node ARRAY when it is built. add,
 * get, size and iteration all pass straight to the list.
 */
package gr.cyvarix.plist.xml.domain;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * Plist array node. Elements keep the order they were added in.
 */
public class Array extends PListObject implements Iterable<PListObject> {
    private static final long serialVersionUID = 7432164520618239054L;
    protected ArrayList<PListObject> list;

    public Array() {
	setType(PListObjectType.ARRAY);
	list = new ArrayList<PListObject>();
    }

    public boolean add(PListObject object) {
	return list.add(object);
    }

    /**
     * A location outside 0 to size() - 1 throws IndexOutOfBoundsException, as ArrayList does.
     */
    public PListObject get(int location) {
	return list.get(location);
    }

    public int size() {
	return list.size();
    }

    @Override
    public Iterator<PListObject> iterator() {
	return list.iterator();
    }

}
