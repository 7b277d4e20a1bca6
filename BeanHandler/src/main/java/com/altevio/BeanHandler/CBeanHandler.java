package com.altevio.BeanHandler;

import java.beans.Beans;
import java.beans.IndexedPropertyDescriptor;
import java.beans.IntrospectionException;
import java.beans.Introspector;
import java.beans.MethodDescriptor;
import java.beans.ParameterDescriptor;
import java.beans.PropertyDescriptor;

/**
 * Drives one bean for a native caller through a state machine. It introspects a class by name, or
 * binds an instance and then runs method calls and collection walks on it. Call and collection
 * state is kept per calling thread. The bound instance is shared and reference counted.
 */
final class CBeanHandler
{

public CBeanHandler()
{
}


	/**
	 * Only meaningful while an instance is bound. BindObject sets it to one.
	 */
	private int m_iRefCount = 0;
	private ClassLoader m_loader;
	private java.lang.Class m_clsClass = null;
	/**
	 * Keys are name:descriptor, with the ID prefix removed. The table is null while nothing is
	 * bound or introspected.
	 */
	private java.util.Hashtable m_htMethods = null;
	private java.lang.Object m_objThis = null;
	/**
	 * Maps the current thread's key to its open CInvoker.
	 */
	private java.util.Hashtable m_htInvokers = null;
	private java.util.Hashtable m_htCollectors = null;

	/**
	 * Parameter type codes checked by listsMatch.
	 */
	static final int DT_VOID = 0;

	static final int DT_INT = 1;

	static final int DT_REAL = 2;

	static final int DT_STRING = 3;

	static final int DT_CHAR = 4;

	static final int DT_BOOL = 5;

	static final int DT_DATE = 6;

	static final int DT_OBJECT = 65535;

	/**
	 * These values are the column indexes of STATE_VALID.
	 */
	static final int STATE_UNINITIALIZED = 0;
	static final int STATE_INTROSPECTING = 1;
	static final int STATE_CREATED = 2;
	static final int STATE_PREPARINGMETHODCALL = 3;
	static final int STATE_METHODCALLCOMPLETE = 4;
	static final int STATE_COLLECTION = 5;
	/**
	 * These values are the row indexes of STATE_VALID.
	 */
	static final int METHOD_CREATEOBJECT = 0;

	static final int METHOD_ADDREF = 1;

	static final int METHOD_RELEASEOBJECT = 2;
	static final int METHOD_GETOBJECTREF = 3;
	static final int METHOD_BINDOBJECT = 4;
	static final int METHOD_ISAVAILABLE = 5;
	static final int METHOD_OPENINTROSPECT = 6;
	static final int METHOD_GETMETHODIDS = 7;
	static final int METHOD_GETMETHODCOUNT = 8;
	static final int METHOD_GETMETHODINFO = 9;
	static final int METHOD_GETPARAMINFO = 10;
	static final int METHOD_GETOBJECTINFO = 11;
	static final int METHOD_CLOSEINTROSPECT = 12;
	static final int METHOD_BUILDMETHODID = 13;
	static final int METHOD_OPENMETHODCALL = 14;
	static final int METHOD_PREPAREMETHODCALL = 15;
	static final int METHOD_SETRETURNDATATYPE = 16;
	static final int METHOD_INVOKEMETHOD = 17;
	static final int METHOD_CLOSEMETHODCALL = 18;
	static final int METHOD_ISCOLLECTIONOBJECT = 19;
	static final int METHOD_OPENCOLLECTION = 20;
	static final int METHOD_RESETCOLLECTION = 21;
	static final int METHOD_GETNEXTITEM = 22;
	static final int METHOD_SKIPITEMS = 23;
	static final int METHOD_GETCOLLECTIONSIZE = 24;
	static final int METHOD_CLOSECOLLECTION = 25;

	/**
	 * Only valid while nothing is bound or introspected. Any Throwable from Beans.instantiate,
	 * including an Error, triggers the direct instantiation.
	 */
	public synchronized void CreateObject(String identity) throws
		MetaObjectException
	{
		// Verify that CreateObject() may be called at this time.
		validateState (METHOD_CREATEOBJECT);

		try
		{
			try
			{
				BindObject(Beans.instantiate(getClass().getClassLoader(), identity));	
			}
			catch (Throwable ithrowable)
			{
				// Fall back to instantiating the class directly.
				BindObject(Class.forName(identity).newInstance());
			}
		}
		catch (ClassNotFoundException cnfe)
		{
			// Reached only when the fallback cannot find the class. Any other exception from
			// either attempt becomes ErrCreate.
			throw new ErrLocate(ErrorStrings.s_CantLocate + identity);
		}
		catch (Exception e)
		{
			throw new ErrCreate(ErrorStrings.s_CantCreate + identity);
		}
	}


	public synchronized void AddRef() throws
		MetaObjectException
	{
		// Verify that AddRef() may be called at this time.
		validateState (METHOD_ADDREF);

		m_iRefCount++;
	}


	/**
	 * Returns true only when the count reaches zero. At that point every table is dropped and the
	 * handler returns to STATE_UNINITIALIZED.
	 */
	public synchronized boolean ReleaseObject() throws
		MetaObjectException
	{
		// Verify that ReleaseObject() may be called at this time.
		validateState (METHOD_RELEASEOBJECT);

		// Since ReleaseObject is rejected once unbound, the count cannot go below zero through
		// this method.
		if (--m_iRefCount != 0)
		{
			return false;
		}

		m_htCollectors = null;
		m_htInvokers = null;
		clearMethodTable();
		m_objThis = null;
		m_clsClass = null;

		return true;
	}


	public java.lang.Object GetObjectRef() throws
		MetaObjectException
	{
		// Verify that GetObjectRef() may be called at this time.
		validateState (METHOD_GETOBJECTREF);

		return m_objThis;
	}


	/**
	 * Only valid in STATE_UNINITIALIZED, so a class opened for introspection must be closed before
	 * an instance is bound.
	 */
	public synchronized void BindObject(java.lang.Object obj) throws
		MetaObjectException
	{
		// Verify that BindObject() may be called at this time.
		validateState (METHOD_BINDOBJECT);

		// m_clsClass must be set before loadMethodTable reads it. A null obj throws at getClass
		// before m_clsClass changes, so the state stays uninitialized.
		m_objThis = obj;
		m_clsClass = obj.getClass();
		loadMethodTable();
		m_htInvokers = new java.util.Hashtable (32, (float) 0.75);
		m_htCollectors = new java.util.Hashtable (32, (float) 0.75);
		// A fresh bind always starts at one reference, whatever the count was before.
		m_iRefCount = 1;
	}


	/**
	 * Any failure, including errors raised while loading or initialising the class, yields false.
	 */
	public boolean IsAvailable(String strName) throws
		MetaObjectException
	{
		// Verify that IsAvailable() may be called at this time.
		validateState (METHOD_ISAVAILABLE);

		try
		{
			java.lang.Class cl = Class.forName(strName);
			return (cl != null);
		}
		catch (Throwable ithrowable)
		{
		}

		return false;
	}


	/**
	 * Rejected while already introspecting. With nothing bound, it loads the class and moves to
	 * STATE_INTROSPECTING.
	 */
	public synchronized void OpenIntrospect(String strClass) throws
		MetaObjectException
	{
		// Verify that Introspection may be started at this time.
		validateState (METHOD_OPENINTROSPECT);

		// If no class name was specified, then no further actions are required.
		int iState = getState();

		if (iState == STATE_UNINITIALIZED)
		{
			// Load the introspection table.
			try
			{
				m_clsClass = Class.forName(strClass);
				loadMethodTable();
			}
			catch (ClassNotFoundException cnfeException)
			{
				throw new ErrLocate(ErrorStrings.s_CantLocate + strClass);
			}
		}
		else if (iState != STATE_INTROSPECTING && strClass.length() != 0)
		{
			try
			{
				// With an instance bound, this only checks that the instance is of the named
				// class. The method table is left as it is.
				java.lang.Class clsObject = Class.forName(strClass);
				if (!clsObject.isInstance(m_objThis))
				{
					throw new ErrParameter(ErrorStrings.s_IdentityMismatch + strClass);
				}
			}
			catch (ClassNotFoundException cnfeException)
			{
				// The same missing class is ErrLocate when nothing is bound but ErrParameter here.
				throw new ErrParameter(ErrorStrings.s_CantLocate + strClass);
			}
		}

	}


	/**
	 * strServer is not used.
	 */
	public synchronized void OpenIntrospect(String strClass, String strServer) throws
		MetaObjectException
	{
		OpenIntrospect(strClass);
	}


	public int GetMethodCount() throws
		MetaObjectException
	{
		// Verify that GetMethodCount() may be called at this time.
		validateState (METHOD_GETMETHODCOUNT);

		return m_htMethods.size();
	}


	/**
	 * The array follows Hashtable enumeration order, not declaration order.
	 */
	public java.lang.String[] GetMethodIDs() throws
		MetaObjectException
	{
		// Verify that GetMethodIDs() may be called at this time.
		validateState (METHOD_GETMETHODIDS);

		java.util.Enumeration iter = m_htMethods.elements();
		java.lang.String[] list = new String[m_htMethods.size()];

		for (int i = 0; iter.hasMoreElements(); i++)
		{
			list[i] = ((CMethodInfo) iter.nextElement()).m_strMethodID;
		}

		return list;
	}


	public CMethodInfo GetMethodInfo(String strMethodID) throws
		MetaObjectException
	{
		// Verify that GetMethodInfo() may be called at this time.
		validateState (METHOD_GETMETHODINFO);

		return getMethodInfoFromMethodID(strMethodID);
	}


	public CParamInfo GetParamInfo(String strMethodID, int iParamIndex) throws
		MetaObjectException
	{
		// Verify that GetParamInfo() may be called at this time.
		validateState (METHOD_GETPARAMINFO);

		// An unknown ID makes getMethodInfoFromMethodID return null, and the call on it then
		// throws NullPointerException.
		return getMethodInfoFromMethodID(strMethodID).getParamInfo(iParamIndex);
	}


	/**
	 * Both arguments are ignored. The result only carries an empty server path.
	 */
	public CObjectInfo GetObjectInfo(String strClass, boolean bFullySpecified) throws
		MetaObjectException
	{
		// Verify that GetObjectInfo() may be called at this time.
		validateState (METHOD_GETOBJECTINFO);

		CObjectInfo obj = new CObjectInfo();
		obj.m_strServerPath = "";

		return obj;
	}


	/**
	 * With an instance bound this does nothing, so the bound object's method table stays loaded.
	 */
	public synchronized void CloseIntrospect() throws
		MetaObjectException
	{
		// Verify that CloseIntrospect() may be called at this time.
		validateState (METHOD_CLOSEINTROSPECT);

		// Close introspection if no instance is bound.
		if (getState() == STATE_INTROSPECTING)
		{
			m_clsClass = null;
			clearMethodTable();
		}

	}


	public String BuildMethodID(String strName, int[] iParamTypes) throws
		MetaObjectException
	{
		// Verify that BuildMethodID() may be called at this time.
		validateState (METHOD_BUILDMETHODID);

		java.util.Enumeration iter = m_htMethods.keys();
		while (iter.hasMoreElements())
		{
			String str = (String) iter.nextElement();
			// Appending ':' keeps "get" from matching "getName". Among several matching overloads,
			// the first in Hashtable order is returned. The result is null when none match.
			if (str.startsWith(strName + ':'))
			{
				CMethodInfo info = (CMethodInfo) m_htMethods.get(str);
				Class[] arParams = info.getMethod().getParameterTypes();
				if (listsMatch(arParams, iParamTypes))
				{
					return info.m_strMethodID;
				}
			}
		}

		return null;
	}


	/**
	 * Allowed from STATE_CREATED and STATE_COLLECTION. A second open on the same thread is
	 * rejected until CloseMethodCall.
	 */
	public synchronized void OpenMethodCall(String strMethodID) throws
		MetaObjectException
	{
		// Verify that OpenMethodCall() may be called at this time.
		validateState (METHOD_OPENMETHODCALL);

		putInvoker(new CInvoker(this, m_objThis, strMethodID));
	}


	public void PrepareMethodCall(java.lang.Object[] arParams, Class[] arParamTypes) throws
		MetaObjectException
	{
		// Verify that PrepareMethodCall() may be called at this time.
		validateState (METHOD_PREPAREMETHODCALL);


		getInvoker().PrepareMethodCall(arParams, arParamTypes);
	}


	public void SetReturnDataType(Class cl) throws
		MetaObjectException
	{
		// Verify that SetReturnDataType() may be called at this time.
		validateState (METHOD_SETRETURNDATATYPE);

		getInvoker().SetReturnDataType(cl);
	}


	/**
	 * Once the call completes, the thread is in STATE_METHODCALLCOMPLETE. Prepare, set-return-type
	 * and invoke are then rejected, so CloseMethodCall must come next.
	 */
	public java.lang.Object InvokeMethod() throws
		MetaObjectException
	{
		// Verify that InvokeMethod() may be called at this time.
		validateState (METHOD_INVOKEMETHOD);

		return getInvoker().InvokeMethod();
	}


	public synchronized void CloseMethodCall() throws
		MetaObjectException
	{
		// Verify that CloseMethodCall() may be called at this time.
		validateState (METHOD_CLOSEMETHODCALL);

		clearInvoker();
	}


	/**
	 * True for an open collection on this thread, an object array class, a public no-argument iterator()
	 * returning an Iterator, or elements() returning an Enumeration. Without iterator() the
	 * elements() test runs; any other failed lookup ends the checks with false.
	 */
	public boolean IsCollectionObject() throws
		MetaObjectException
	{
		// Verify that IsCollectionObject() may be called at this time.
		validateState (METHOD_ISCOLLECTIONOBJECT);

		try
		{
			if (getState() == STATE_COLLECTION)
			{
				return true;
			}

			if (m_clsClass.isArray() && !m_clsClass.getComponentType().isPrimitive())
			{
				return true;
			}

			Class[] arClasses = new Class[0];
			java.lang.reflect.Method fn = null;


			// java.util.Iterator does not exist on 1.0 and 1.1 runtimes, so the iterator() test is
			// skipped there.
			if (!System.getProperty("java.version").startsWith("1.0") && !System.getProperty("java.version").startsWith("1.1"))
			{
				Class cl = Class.forName("java.util.Iterator");
				try
				{
					fn = m_clsClass.getMethod("iterator", arClasses);
				}
				catch (NoSuchMethodException nsme)
				{
				}
				if (fn != null)
				{
					if (cl.isAssignableFrom(fn.getReturnType()))
					{
						return true;
					}
				}
			}

			Class cl = Class.forName("java.util.Enumeration");
			fn = m_clsClass.getMethod("elements", arClasses);
			if (cl.isAssignableFrom(fn.getReturnType()))
			{
				return true;
			}

		}
		catch (Throwable ithrowable)
		{
		}

		return false;
	}


	public synchronized void OpenCollection() throws
		MetaObjectException
	{
		// Verify that OpenCollection() may be called at this time.
		validateState (METHOD_OPENCOLLECTION);

		// An already open collection on this thread is kept, with its position unchanged.
		if (getCollector() == null)
		{
			putCollector(new CCollector(m_objThis));
		}

	}


	public void ResetCollection() throws
		MetaObjectException
	{
		// Verify that ResetCollection() may be called at this time.
		validateState (METHOD_RESETCOLLECTION);

		getCollector().ResetCollection();
	}


	public java.lang.Object[] GetNextItems(int iCount) throws
		MetaObjectException
	{
		// Verify that GetNextItems() may be called at this time.
		validateState (METHOD_GETNEXTITEM);

		return getCollector().GetNextItems(iCount);
	}


	public void SkipItems(int iCount) throws
		MetaObjectException
	{
		// Verify that SkipItems() may be called at this time.
		validateState (METHOD_SKIPITEMS);

		getCollector().SkipItems(iCount);
	}


	public int GetCollectionSize() throws
		MetaObjectException
	{
		// Verify that GetCollectionSize() may be called at this time.
		validateState (METHOD_GETCOLLECTIONSIZE);

		return getCollector().GetCollectionSize();
	}


	public synchronized void CloseCollection() throws
		MetaObjectException
	{
		// Verify that CloseCollection() may be called at this time.
		validateState (METHOD_CLOSECOLLECTION);

		clearCollector();
	}


	/**
	 * The state is derived from the fields, not stored, and the checks run in priority order. A
	 * thread with an open method call reports a call state even while it also has a collection
	 * open.
	 */
	private synchronized int getState()
	{
		if (m_clsClass == null)
		{
			return STATE_UNINITIALIZED;
		}
		else if (m_objThis == null)
		{
			return STATE_INTROSPECTING;
		}

		// Because the invoker is checked first, collection calls are rejected on this thread from
		// OpenMethodCall until CloseMethodCall.
		CInvoker invoker = getInvoker();
		if (invoker != null)
		{
			if (invoker.isCallComplete())
			{
				return STATE_METHODCALLCOMPLETE;
			}
			return STATE_PREPARINGMETHODCALL;
		}

		if (getCollector() != null)
		{
			return STATE_COLLECTION;
		}

		return STATE_CREATED;
	}


	/**
	 * Rows are indexed by the METHOD_* values and columns by the STATE_* values. Adding a METHOD_*
	 * constant needs a row at that exact index, and adding a state needs a column in every row.
	 */
	static final boolean[][] STATE_VALID = {
		// STATE_UNINITIALIZED
		// STATE_INTROSPECTING
		// STATE_CREATED
		// STATE_PREPARINGMETHODCALL
		// STATE_METHODCALLCOMPLETE
		// STATE_COLLECTION
		{ /* METHOD_CREATEOBJECT          */ true,false,false,false,false,false     },
		{ /* METHOD_ADDREF                */ false,false,true,true,true,true        },
		{ /* METHOD_RELEASEOBJECT         */ false,false,true,true,true,true        },
		{ /* METHOD_GETOBJECTREF          */ false,false,true,true,true,true        },
		{ /* METHOD_BINDOBJECT            */ true,false,false,false,false,false     },
		{ /* METHOD_ISAVAILABLE           */ true,true,true,true,true,true          },
		{ /* METHOD_OPENINTROSPECT        */ true,false,true,true,true,true },
		{ /* METHOD_GETMETHODIDS          */ false,true,true,true,true,true          },
		{ /* METHOD_GETMETHODCOUNT        */ false,true,true,true,true,true           },
		{ /* METHOD_GETMETHODINFO         */ false,true,true,true,true,true            },
		{ /* METHOD_GETPARAMINFO          */ false,true,true,true,true,true            },
		{ /* METHOD_GETOBJECTINFO         */ false,true,true,true,true,true           },
		{ /* METHOD_CLOSEINTROSPECT       */ false,true,true,true,true,true         },
		{ /* METHOD_BUILDMETHODID         */ false,true,true,true,true,true            },
		{ /* METHOD_OPENMETHODCALL        */ false,false,true,false,false,true            },
		{ /* METHOD_PREPAREMETHODCALL     */ false,false,false,true,false,false            },
		{ /* METHOD_SETRETURNDATATYPE     */ false,false,false,true,false,false              },
		{ /* METHOD_INVOKEMETHOD          */ false,false,false,true,false,false          },
		{ /* METHOD_CLOSEMETHODCALL       */ false,false,false,true,true,true           },
		{ /* METHOD_ISCOLLECTIONOBJECT    */ false,false,true,true,true,true        },
		{ /* METHOD_OPENCOLLECTION        */ false,false,true,true,true,true           },
		{ /* METHOD_RESETCOLLECTION       */ false,false,false,false,false,true              },
		{ /* METHOD_GETNEXTITEM           */ false,false,false,false,false,true            },
		{ /* METHOD_SKIPITEMS             */ false,false,false,false,false,true              },
		{ /* METHOD_GETCOLLECTIONSIZE     */ false,false,false,false,false,true                },
		{ /* METHOD_CLOSECOLLECTION       */ false,false,false,false,false,true                },
	};


	/**
	 * An iMethod outside 0..25 throws ArrayIndexOutOfBoundsException instead of ErrBadState.
	 */
	public void validateState(int iMethod) throws MetaObjectException
	{
		if (!STATE_VALID[iMethod][getState()])
		{
			throw new ErrBadState(ErrorStrings.s_BadState);
		}
	}


	private synchronized void putInvoker(CInvoker invoker)
	{
		m_htInvokers.put(getCurrentThread(), invoker);
	}


	/**
	 * The table is null before BindObject and after the final ReleaseObject. Removing from it then
	 * does nothing.
	 */
	private synchronized void clearInvoker()
	{
		try
		{
			m_htInvokers.remove(getCurrentThread());
		}
		catch (NullPointerException npe)
		{
		}
	}


	/**
	 * A null table means no call is open.
	 */
	private synchronized CInvoker getInvoker()
	{
		try
		{
			return (CInvoker) m_htInvokers.get(getCurrentThread());
		}
		catch (NullPointerException npe)
		{
			return null;
		}
	}


	private synchronized void putCollector(CCollector collector)
	{
		m_htCollectors.put(getCurrentThread(), collector);
	}


	private synchronized void clearCollector()
	{
		try
		{
			m_htCollectors.remove(getCurrentThread());
		}
		catch (NullPointerException npe)
		{
		}
	}


	private synchronized CCollector getCollector()
	{
		try
		{
			return (CCollector) m_htCollectors.get(getCurrentThread());
		}
		catch (NullPointerException npe)
		{
			return null;
		}
	}


	/**
	 * IDs have the form prefix:name:descriptor, for example "Invoke:size:()I" for int size(). A
	 * null method gives null, which marks a property without that accessor.
	 */
	private String getMethodIDFromMethod(java.lang.reflect.Method m)
	{
		return getMethodIDFromMethod(m, "Invoke");
	}


	private String getMethodIDFromMethod(java.lang.reflect.Method m, String strPrefix)
	{
		if (m == null)
		{
			return null;
		}

		return strPrefix + ":" + m.getName() + ":" + getSignatureFromMethod(m);
	}


	private static String getSignatureFromMethod(java.lang.reflect.Method m)
	{
		String sig = "(";
		Class[] params = m.getParameterTypes();
		for (int i = 0; i < params.length; ++i)
		{
			sig += getSpecifierFromClass(params[i]);
		}
		sig += ")";
		sig += getSpecifierFromClass(m.getReturnType());
		return sig;
	}


	/**
	 * Produces JVM descriptor text. For example, String[] gives "[Ljava/lang/String;" and long
	 * gives "J".
	 */
	private static String getSpecifierFromClass(java.lang.Class c)
	{
		String specifier;

		if ((c == Boolean.TYPE))
		{
			specifier = "Z";
		}
		else if ((c == Character.TYPE))
		{
			specifier = "C";
		}
		else if ((c == Byte.TYPE))
		{
			specifier = "B";
		}
		else if ((c == Short.TYPE))
		{
			specifier = "S";
		}
		else if ((c == Integer.TYPE))
		{
			specifier = "I";
		}
		else if ((c == Long.TYPE))
		{
			specifier = "J";
		}
		else if ((c == Float.TYPE))
		{
			specifier = "F";
		}
		else if ((c == Double.TYPE))
		{
			specifier = "D";
		}
		else if ((c == Void.TYPE))
		{
			specifier = "V";
		}
		else if (c.isArray())
		{
			specifier = "[";
			specifier = specifier + getSpecifierFromClass(c.getComponentType());
		}
		else
		{
			specifier = "L";
			specifier = specifier + c.getName().replace('.', '/');
			specifier = specifier + ";";
		}

		return specifier;
	}


	/**
	 * An unprefixed ID, a null ID or a cleared table all give null.
	 */
	private CMethodInfo getMethodInfoFromMethodID(String strMethodID)
	{
		try
		{
			if (strMethodID.startsWith("Invoke:") || strMethodID.startsWith("Get:") || strMethodID.startsWith("Set:"))
			{
				// The prefix only has to be one of the three. It does not have to match the stored
				// entry, so "Set:x:(I)V" finds whatever is stored under "x:(I)V".
				return (CMethodInfo) m_htMethods.get(strMethodID.substring(strMethodID.indexOf(':') + 1));
			}
		}
		catch (Throwable ithrowable)
		{
		}

		return null;
	}


	/**
	 * Lookup runs in three tiers: the exact ID, then the ID with its signature rebuilt from
	 * arClasses and cl, then a scan by name, parameter count and widening. The ID must hold a
	 * prefix, a name and a further ':'. For example, "Invoke:add:(I)V" becomes "Invoke:add:" plus
	 * the rebuilt signature.
	 */
	public CMethodInfo getMethodInfoFromMethodID(String strMethodID, Class[] arClasses, Class cl)
	{
		// First use the given method signature to determine the method info.
		CMethodInfo meth = getMethodInfoFromMethodID(strMethodID);
		if (meth != null)
		{
			return meth;
		}

		// Build the method signature from the parameter and return type arguments.
		String strSignature = "(";
		for (int i = 0; i < arClasses.length; ++i)
		{
			strSignature += getSpecifierFromClass(arClasses[i]);
		}
		strSignature += ")";
		strSignature += getSpecifierFromClass(cl);

		// Append the signature to the argument added string portion of the given method name.
		String strNewMethodID = strMethodID.substring(0, strMethodID.lastIndexOf(':') + 1);
		strNewMethodID += strSignature;

		// Now use the new string to determine the method info.
		meth = getMethodInfoFromMethodID(strNewMethodID);
		if (meth != null)
		{
			return meth;
		}

		// Get the method name from the given string.
		String strMethodName = strMethodID.substring(strMethodID.indexOf(':') + 1, strMethodID.lastIndexOf(':'));

		// Iterate through the table of methods and look for a match.
		for (java.util.Enumeration e = m_htMethods.elements(); e.hasMoreElements();)
		{
			meth = (CMethodInfo) e.nextElement();

			// Hashtable order decides which of several fitting overloads is returned.
			if (strMethodName.equals(meth.m_strMethodName) && arClasses.length == meth.m_iParamCount &&
				hasWideningConversion(meth, arClasses, cl))
			{
				return meth;
			}
		}

		return null;
	}


	/**
	 * Directions differ on purpose. The method's return type must widen to the requested cl, while
	 * each supplied argument type must widen to the method's parameter type.
	 */
	boolean hasWideningConversion(CMethodInfo meth, Class[] arClasses, Class cl)
	{
		if (!hasWideningConversion(meth.getReturnClass(), cl))
		{
			return false;
		}

		for (int i = 0; i < arClasses.length; ++i)
		{
			if (!hasWideningConversion(arClasses[i], meth.getParamClass(i)))
			{
				return false;
			}
		}

		return true;
	}


	/**
	 * Primitives follow the Java widening rules, for example byte to long or char to int, but byte
	 * to char is not accepted. A primitive and a reference type never match here, since no boxing
	 * is applied, so int to Integer is false.
	 */
	boolean hasWideningConversion(java.lang.Class clFrom, java.lang.Class clTo)
	{
		if (clFrom.isPrimitive() && clTo.isPrimitive())
		{
			if (clFrom == clTo)
			{
				return true;
			}
			else if (clFrom == Byte.TYPE && (clTo == Short.TYPE || clTo == Integer.TYPE || clTo == Long.TYPE ||
        clTo == Float.TYPE || clTo == Double.TYPE))
			{
				return true;
			}
			else if (clFrom == Short.TYPE && (clTo == Integer.TYPE || clTo == Long.TYPE || clTo == Float.TYPE ||
        clTo == Double.TYPE))
			{
				return true;
			}
			else if (clFrom == Character.TYPE && (clTo == Integer.TYPE || clTo == Long.TYPE || clTo == Float.TYPE ||
        clTo == Double.TYPE))
			{
				return true;
			}
			else if (clFrom == Integer.TYPE && (clTo == Long.TYPE || clTo == Float.TYPE || clTo == Double.TYPE))
			{
				return true;
			}
			else if (clFrom == Long.TYPE && (clTo == Float.TYPE || clTo == Double.TYPE))
			{
				return true;
			}
			else if (clFrom == Float.TYPE && clTo == Double.TYPE)
			{
				return true;
			}

			return false;
		}

		if (clTo.isAssignableFrom(clFrom))
		{
			return true;
		}

		return false;
	}


	/**
	 * The table key drops the "Invoke:", "Get:" or "Set:" prefix, so
	 * "Get:getName:()Ljava/lang/String;" and "Invoke:getName:()Ljava/lang/String;" share the key
	 * "getName:()Ljava/lang/String;". The later put wins.
	 */
	private void addMethodInfoToMethodTable(CMethodInfo meth)
	{
		String strKey = meth.m_strMethodID.substring(meth.m_strMethodID.indexOf(':') + 1);
		m_htMethods.put(strKey, meth);
	}


	private void loadMethodTable()
	{
		// Create a hashtable to contain the method info objects.
		m_htMethods = new java.util.Hashtable (m_clsClass.getMethods().length, (float) 0.5);
		// Initial capacity is the public method count, with load factor 0.5. BeanInfo is used
		// first, and plain reflection only when introspection fails.
		try
		{
			// First try to collect the methods from the beaninfo object.
			addMethodsFromBean(Introspector.getBeanInfo(m_clsClass));
		}
		catch (IntrospectionException e)
		{
			// Next try to collect the methods from the class.
			addMethodsFromClass(m_clsClass);
		}

	}


	private MethodDescriptor getMethodDescriptorFromGetter(PropertyDescriptor prop)
	{
		if (prop instanceof IndexedPropertyDescriptor)
		{
			// Set up argument descriptors to pass to the method descriptor constructor.
			ParameterDescriptor[] arArgs = new ParameterDescriptor[1];
			arArgs[0] = new ParameterDescriptor();
			arArgs[0].setName("index");
			arArgs[0].setDisplayName("index");

			return new MethodDescriptor(prop.getReadMethod(), arArgs);
		}

		return new MethodDescriptor(prop.getReadMethod());
	}


	private MethodDescriptor getMethodDescriptorFromSetter(PropertyDescriptor prop)
	{
		if (prop instanceof IndexedPropertyDescriptor)
		{
			// Set up argument descriptors to pass to the method descriptor constructor.
			ParameterDescriptor[] arArgs = new ParameterDescriptor[2];
			arArgs[0] = new ParameterDescriptor();
			arArgs[0].setName("index");
			arArgs[0].setDisplayName("index");
			arArgs[1] = new ParameterDescriptor();
			arArgs[1].setName(prop.getName());
			arArgs[1].setDisplayName(prop.getDisplayName());

			return new MethodDescriptor(prop.getWriteMethod(), arArgs);
		}

		ParameterDescriptor[] arArgs = new ParameterDescriptor[1];
		arArgs[0] = new ParameterDescriptor();
		arArgs[0].setName(prop.getName());
		arArgs[0].setDisplayName(prop.getDisplayName());

		return new MethodDescriptor(prop.getWriteMethod(), arArgs);
	}


	/**
	 * Plain methods go in first and property accessors second. A bean read or write method
	 * therefore ends up stored under its "Get:" or "Set:" entry, replacing its "Invoke:" entry.
	 */
	private void addMethodsFromBean(java.beans.BeanInfo bi)
	{
		// Get the methods and properties.
		MethodDescriptor[] methods = bi.getMethodDescriptors();
		PropertyDescriptor[] props = bi.getPropertyDescriptors();
		java.util.Hashtable prophash = new java.util.Hashtable (methods.length * 2, (float) 0.75);

		// Add the module's methods to the method table.
		for (int i = 0; i < methods.length; ++i)
		{
			// If the method is not public or is hidden, then do not add it.
			if (methods[i].isHidden() || !java.lang.reflect.Modifier.isPublic(methods[i].getMethod().getModifiers()))
			{
				continue;
			}

			// Generate the method ID from the method object.
			String strMethodID = getMethodIDFromMethod(methods[i].getMethod());

			// Add the method descriptor to the method table.
			addMethodInfoToMethodTable(new CBeanMethodInfo(strMethodID, methods[i]));
		}

		// Add the property getters and setters to the method table.
		for (int i = 0; i < props.length; ++i)
		{
			// Get the method ID for the read and write methods.
			String strMethodIDGetter = getMethodIDFromMethod(props[i].getReadMethod(), "Get");
			String strMethodIDSetter = getMethodIDFromMethod(props[i].getWriteMethod(), "Set");

			// If the read method is non-null, then add the property getter to the method table.
			if (strMethodIDGetter != null)
			{
				// Get the getter descriptor, then add the property getter to the method table.
				MethodDescriptor getter = getMethodDescriptorFromGetter(props[i]);
				addMethodInfoToMethodTable(new CBeanMethodInfo(strMethodIDGetter, getter));
			}

			// If the write method is non-null, then add the property setter to the method table.
			if (strMethodIDSetter != null)
			{
				// Get the setter descriptor, then add the property setter to the method table.
				MethodDescriptor setter = getMethodDescriptorFromSetter(props[i]);
				addMethodInfoToMethodTable(new CBeanMethodInfo(strMethodIDSetter, setter));
			}

		}

	}


	private void addMethodsFromClass(java.lang.Class clClass)
	{
		// Add the module's methods to the method table.
		java.lang.reflect.Method[] methods = clClass.getMethods();
		for (int i = 0; i < methods.length; ++i)
		{
			// If the method is not public, then do not add it.
			if (!java.lang.reflect.Modifier.isPublic(methods[i].getModifiers()))
			{
				continue;
			}

			// Generate the method ID from the method object.
			String strMethodID = getMethodIDFromMethod(methods[i]);

			// Add the method descriptor to the method table.
			addMethodInfoToMethodTable(new CClassMethodInfo(strMethodID, methods[i]));
		}

	}


	private void clearMethodTable()
	{
		m_htMethods = null;
	}


	/**
	 * Keys the per-thread tables. When the native library is not linked, the thread's hash code is
	 * used instead.
	 */
	private static Integer getCurrentThread()
	{
		try
		{
			return getCurrentThreadID();
		}
		catch (UnsatisfiedLinkError ule)
		{
			return new Integer(Thread.currentThread().hashCode());
		}
	}


		private static native java.lang.Integer getCurrentThreadID();

	/**
	 * Matches declared parameter types against DT_* codes. A length mismatch, a DT_VOID entry or
	 * any lookup failure gives false.
	 */
	private static boolean listsMatch(Class[] arClasses, int[] arTypes)
	{
		try
		{
			if (arClasses.length != arTypes.length)
			{
				return false;
			}

			for (int i = 0; i < arClasses.length; ++i)
			{
				// DT_OBJECT and unknown codes skip the check, so any parameter type is accepted
				// for them.
				switch (arTypes[i])
				{
				case DT_VOID:
					return false;
				case DT_INT:
					// The check is whether the parameter type accepts the wrapper. For example, an
					// Object or Number parameter matches DT_INT.
					if (!arClasses[i].isAssignableFrom(Class.forName("java.lang.Byte")) && arClasses[i] != Byte.TYPE &&
						!arClasses[i].isAssignableFrom(Class.forName("java.lang.Short")) && arClasses[i] != Short.TYPE &&
						!arClasses[i].isAssignableFrom(Class.forName("java.lang.Integer")) && arClasses[i] != Integer.TYPE &&
						!arClasses[i].isAssignableFrom(Class.forName("java.lang.Long")) &&
						arClasses[i] != Long.TYPE)
					{
						return false;
					}

					break;
				case DT_REAL:
					if (!arClasses[i].isAssignableFrom(Class.forName("java.lang.Float")) && arClasses[i] != Float.TYPE &&
						!arClasses[i].isAssignableFrom(Class.forName("java.lang.Double")) &&
						arClasses[i] != Double.TYPE)
					{
						return false;
					}

					break;
				case DT_STRING:
					if (!arClasses[i].isAssignableFrom(Class.forName("java.lang.String")))
					{
						return false;
					}

					break;
				case DT_CHAR:
					if (!arClasses[i].isAssignableFrom(Class.forName("java.lang.Character")) &&
						arClasses[i] != Character.TYPE)
					{
						return false;
					}

					break;
				case DT_BOOL:
					if (!arClasses[i].isAssignableFrom(Class.forName("java.lang.Boolean")) && arClasses[i] != Boolean.TYPE)
					{
						return false;
					}

					break;
				case DT_DATE:
					if (!arClasses[i].isAssignableFrom(Class.forName("java.util.Date")))
					{
						return false;
					}

					break;
				}

			}

		}
		catch (Throwable ithrowable)
		{
			return false;
		}

		return true;
	}

}
