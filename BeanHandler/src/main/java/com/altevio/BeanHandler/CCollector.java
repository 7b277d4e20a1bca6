/*
 * Walks an arbitrary object as a sequence: object arrays are read directly, other objects through
 * a public no-argument iterator() or elements() method found by reflection. One Enumeration is the
 * shared cursor; the constructor and ResetCollection create it, GetNextItems and SkipItems advance
 * it, and GetCollectionSize counts on a separate Enumeration so the cursor stays where it is.
 */
package com.altevio.BeanHandler;

import java.lang.reflect.Method;
import java.util.Enumeration;
import java.util.Iterator;

class CCollector {
    private Enumeration m_enumeration;
    private Object m_objThis;

    /**
     * Cursor over an Object array that yields null once exhausted rather than throwing.
     */
    class ArrayEnumeration implements Enumeration {
        private Object[] m_array;
        private int m_index;

        public ArrayEnumeration(Object[] theArray) {
            m_array = theArray;
            m_index = 0;
        }

        public synchronized boolean hasMoreElements() {
            return (m_index < m_array.length);
        }

        public synchronized Object nextElement() {
            if (hasMoreElements())
                return m_array[m_index++];
            else
                return null;
        }
    }

    class IteratorEnumeration implements Enumeration {
        private Iterator m_iter;

        public IteratorEnumeration(Iterator theIterator) {
            m_iter = theIterator;
        }

        public boolean hasMoreElements() {
            return m_iter.hasNext();
        }

        public Object nextElement() {
            return m_iter.next();
        }
    }


    public CCollector(Object objThis) throws MetaObjectException {
        m_objThis = objThis;
        ResetCollection();
    }

    /**
     * Each reset calls iterator() or elements() again, so the walk restarts and sees the object's
     * current contents.
     */
    public void ResetCollection() throws MetaObjectException {
        m_enumeration = getEnumeration();
    }

    /**
     * If the collection runs out before count items, the result holds the items that remained, and
     * is empty only when none did. A negative count throws NegativeArraySizeException.
     */
    public Object[] GetNextItems(int count) throws MetaObjectException {
        Object[] objRet = new Object[count];
        // For example, count 5 with two items left returns a length-2 array, and the next call
        // returns length 0.
        for (int i = 0; i < count; i++)
            if (m_enumeration.hasMoreElements())
                objRet[i] = m_enumeration.nextElement();
            else
                return java.util.Arrays.copyOf(objRet, i);
        return objRet;
    }

    /**
     * Zero or negative counts skip nothing. Running out part way throws ErrParameter, but the
     * items already passed stay consumed.
     */
    public void SkipItems(int count) throws MetaObjectException {
        while (count > 0) {
            if (m_enumeration.hasMoreElements())
                m_enumeration.nextElement();
            else
                throw new ErrParameter (ErrorStrings.s_BadCount);
            count--;
        }
    }

    /**
     * Costs a full walk on every call; a three-item list gives 3 whether or not items were already
     * read through the cursor.
     */
    public int GetCollectionSize() throws MetaObjectException {
        int size = 0;
        Enumeration e = getEnumeration();
        while (e.hasMoreElements()) {
            size++;
            e.nextElement();
        }
        return size;
    }

    private Enumeration getEnumeration() throws MetaObjectException
    {
        Class theClass = m_objThis.getClass();

        // Primitive arrays such as int[] can't be cast to Object[], so they fall through to the
        // reflective lookup, which finds no iterator() or elements() on them and ends in
        // ErrNoCollection.
        if (theClass.isArray() && !theClass.getComponentType().isPrimitive()) {
            return new ArrayEnumeration((Object[]) m_objThis);
        }

        try {
            Class[] theParams = new Class[0];
            Method theIterMethod = null;

            // Prefer iterator() where the runtime has java.util.Iterator,
            // otherwise fall back to elements().
            if (!System.getProperty("java.version").startsWith("1.0") && !System.getProperty("java.version").startsWith("1.1")) {
                Class clsIterator = Class.forName("java.util.Iterator");

                try {
                    theIterMethod = theClass.getMethod("iterator", theParams);
                } catch (NoSuchMethodException nsme) {
                }

                // A public iterator() whose return type isn't an Iterator is ignored and
                // elements() is tried instead.
                if (theIterMethod != null && clsIterator.isAssignableFrom(theIterMethod.getReturnType())) {
                    return new IteratorEnumeration((Iterator) theIterMethod.invoke(m_objThis, theParams));
                }
            }
            Class clsEnumeration = Class.forName("java.util.Enumeration");
            // getMethod throws when elements() is absent; that lands in the catch below and ends
            // as ErrNoCollection.
            theIterMethod = theClass.getMethod("elements", theParams);
            if (clsEnumeration.isAssignableFrom(theIterMethod.getReturnType())) {
                return (Enumeration) theIterMethod.invoke(m_objThis, theParams);
            }
        } catch (Throwable E) {
        }
        // Nothing matched or a reflective step failed.
        throw new ErrNoCollection(ErrorStrings.s_NoCollection);
    }
}
