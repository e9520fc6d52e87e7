package gr.cyvarix.plist.xml.domain;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;

/**
 * Plist array node. The List methods all go to an internal ArrayList, so elements keep the
 * order they were added in.
 */
public class Array extends PListObject implements List<PListObject> {
    private static final long serialVersionUID = 7432164520618239054L;
    protected ArrayList<PListObject> list;

    public Array() {
	setType(PListObjectType.ARRAY);
	list = new ArrayList<PListObject>();
    }

    @Override
    public boolean add(PListObject object) {
	return list.add(object);
    }

    @Override
    public void add(int location, PListObject object) {
	list.add(location, object);
    }

    @Override
    public boolean addAll(Collection<? extends PListObject> collection) {
	return list.addAll(collection);
    }

    @Override
    public boolean addAll(int location, Collection<? extends PListObject> collection) {
	return list.addAll(location, collection);
    }

    @Override
    public void clear() {
	list.clear();
    }

    @Override
    public boolean contains(Object object) {
	return list.contains(object);
    }

    @Override
    public boolean containsAll(Collection<?> collection) {
	return list.containsAll(collection);
    }

    @Override
    public PListObject get(int location) {
	return list.get(location);
    }

    @Override
    public int indexOf(Object object) {
	return list.indexOf(object);
    }

    @Override
    public boolean isEmpty() {
	return list.isEmpty();
    }

    @Override
    public Iterator<PListObject> iterator() {
	return list.iterator();
    }

    @Override
    public int lastIndexOf(Object object) {
	return list.lastIndexOf(object);
    }

    @Override
    public ListIterator<PListObject> listIterator() {
	return list.listIterator();
    }

    @Override
    public ListIterator<PListObject> listIterator(int location) {
	return list.listIterator(location);
    }

    @Override
    public PListObject remove(int location) {
	return list.remove(location);
    }

    @Override
    public boolean remove(Object object) {
	return list.remove(object);
    }

    @Override
    public boolean removeAll(Collection<?> collection) {
	return list.removeAll(collection);
    }

    @Override
    public boolean retainAll(Collection<?> collection) {
	return list.retainAll(collection);
    }

    @Override
    public PListObject set(int location, PListObject object) {
	return list.set(location, object);
    }

    @Override
    public int size() {
	return list.size();
    }

    @Override
    public List<PListObject> subList(int start, int end) {
	return list.subList(start, end);
    }

    @Override
    public Object[] toArray() {
	return list.toArray();
    }

    @Override
    public <T> T[] toArray(T[] array) {
	return list.toArray(array);
    }

}
