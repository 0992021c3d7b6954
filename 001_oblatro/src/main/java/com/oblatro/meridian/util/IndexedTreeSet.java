package com.oblatro.meridian.util;

import java.util.Collection;
import java.util.Comparator;
import java.util.Iterator;
import java.util.SortedSet;
import java.util.TreeSet;

/**
 * This is an extension of TreeSet to allow index-based retrieval of values. You
 * should be aware that retrieval with progressively higher values, in one
 * direction, will be more efficient in the case where results are fetched from
 * a transient copy of the set (the iterator will move forwards through the set
 * until it needs to return to the beginning again; when this happens, a new
 * iterator will be created by looping forwards, until the next value is
 * required).
 */
public class IndexedTreeSet extends TreeSet
{

	public static final String _revision = "$Id: IndexedTreeSet.java,v 1.5 2005-06-03 15:40:59 devuser Exp $";

	/**
	 * This cursor caches an iterator position for get(int); every mutating method sets it to null,
	 * because a modified TreeSet would make the iterator fail.
	 */
	private Iterator cursor;

	/**
	 * This is the index of the element the cursor will return next.
	 */
	private int cursorIndex;

	/**
	 * Constructor.
	 */
	public IndexedTreeSet()
	{
		super();
	}

	/**
	 * Constructor.
	 * 
	 * @param collection
	 *            the collection
	 */
	public IndexedTreeSet(Collection collection)
	{
		super(collection);
	}

	/**
	 * Constructor.
	 * 
	 * @param comparator
	 *            the comparator
	 */
	public IndexedTreeSet(Comparator comparator)
	{
		super(comparator);
	}

	/**
	 * Constructor.
	 * 
	 * @param sortedSet
	 *            the sorted set
	 */
	public IndexedTreeSet(SortedSet sortedSet)
	{
		super(sortedSet);
	}

	/**
	 * Functional add method.
	 * 
	 * @param object
	 *            the object to add to the set
	 * @return if an object was added
	 */
	public boolean add(Object object)
	{
		// Drops the cursor so the next get(int) starts a fresh iteration over the changed set.
		cursor = null;
		return super.add(object);
	}

	/**
	 * Functional remove method.
	 * 
	 * @param object
	 *            the object to remove from the set
	 * @return if an object was removed
	 */
	public boolean remove(Object object)
	{
		cursor = null;
		return super.remove(object);
	}

	/**
	 * Functional addAll method.
	 * 
	 * @param collection
	 *            the collection of objects to add
	 * @return if an object was added
	 */
	public boolean addAll(Collection collection)
	{
		cursor = null;
		return super.addAll(collection);
	}

	/**
	 * Functional retainAll method.
	 * 
	 * @param collection
	 *            the collection of objects that need to be retained
	 * @return if the set changed
	 */
	public boolean retainAll(Collection collection)
	{
		cursor = null;
		return super.retainAll(collection);
	}

	/**
	 * Functional removeAll method.
	 * 
	 * @param collection
	 *            the collection of objects that need to be removed
	 * @return if an object was removed
	 */
	public boolean removeAll(Collection collection)
	{
		cursor = null;
		return super.removeAll(collection);
	}

	/**
	 * Functional clear method.
	 */
	public void clear()
	{
		cursor = null;
		super.clear();
	}

	/**
	 * Gets the object at a specified index.
	 * 
	 * @param index
	 *            the index of the object
	 * @return the object if found
	 */
	public Object get(int index)
	{
		Object result = null;
		boolean found = false;

		// Detect the situation where the current cursor is useless, and so
		// should be recreated:

		if ((cursor == null) || (!cursor.hasNext()) || (index < cursorIndex))
		{
			resetCursor();
		}

		// Find the required element in the set and return it:

		while (cursor.hasNext())
		{
			result = cursor.next();

			// The post-increment leaves cursorIndex one past the element returned, so a call for
			// index+1 continues without restarting.
			if (cursorIndex++ == index)
			{
				found = true;
				break;
			}
		}

		// Not found: the cursor is exhausted, so recreate it and return null.

		if (found)
		{
			return result;
		}
		else
		{
			// An index outside 0..size-1, including a negative one, returns null and resets the
			// cursor.
			resetCursor();
			return null;
		}
	}

	/**
	 * Gets the index of an object in the set.
	 * 
	 * @param object
	 *            the object to find in the set
	 * @return the index of the object is found, -1 otherwise
	 */
	public int getIndex(Object object)
	{
		// This is a linear scan with equals, independent of the cursor used by get(int).
		Iterator iter = iterator();
		int x = 0;

		while (iter.hasNext())
		{
			if (iter.next().equals(object))
			{
				return x;
			}
			else
			{
				x += 1;
			}
		}

		return -1;
	}

	/**
	 * Recreates the iterator and resets the index.
	 */
	private void resetCursor()
	{
		cursor = iterator
				();
		cursorIndex = 0;
	}
}
