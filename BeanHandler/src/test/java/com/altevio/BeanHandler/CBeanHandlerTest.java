/*
 * Drives CBeanHandler against Counter, a small bean with a name property, two add overloads and a
 * failing method, and against plain Vector, array and Hashtable objects. The tests pin down the
 * lifecycle the handler enforces. An object is created or bound, may be introspected, is called
 * through an open, prepare, invoke and close sequence, may be walked as a collection, and is
 * released by reference count. Method IDs join a kind, the method name and a JVM descriptor with
 * colons; Get, Set and Invoke are the kinds seen here. Calls made out of that order throw
 * ErrBadState.
 */
package com.altevio.BeanHandler;

import static org.junit.Assert.*;

import java.util.Arrays;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;
import org.junit.Test;

public class CBeanHandlerTest {

    /**
     * Bean under test: add(long) and add(String) share a name so that overload choice can be
     * checked, and fail() lets an exception escape from the invoked method.
     */
    public static class Counter {
        private String name = "";
        private long total;

        public String getName() { return name; }
        public void setName(String name) { this.name = name; }
        public long add(long n) { return total += n; }
        public String add(String s) { return name += s; }
        public void fail() { throw new IllegalStateException("broken"); }
    }

    private static final String COUNTER = Counter.class.getName();

    /**
     * Runs one full method call; CloseMethodCall sits in finally so a call that throws still
     * leaves the handler ready for the next one, which invokeMethod relies on after its failing
     * calls.
     */
    private static Object call(CBeanHandler h, String id, Object[] args, Class[] types, Class ret) throws Exception {
        h.OpenMethodCall(id);
        try {
            h.PrepareMethodCall(args, types);
            h.SetReturnDataType(ret);
            return h.InvokeMethod();
        } finally {
            h.CloseMethodCall();
        }
    }

    @Test
    public void createBindAndCountReferences() throws Exception {
        CBeanHandler h = new CBeanHandler();
        h.CreateObject(COUNTER);
        assertTrue(h.GetObjectRef() instanceof Counter);
        // AddRef raises the count to two, so the first release reports false and only the second
        // frees the object, after which GetObjectRef is refused.
        h.AddRef();
        assertFalse(h.ReleaseObject());
        assertTrue(h.ReleaseObject());
        assertThrows(ErrBadState.class, () -> h.GetObjectRef());

        Vector v = new Vector();
        // BindObject adopts an existing instance instead of creating one, and the same reference
        // comes back.
        h.BindObject(v);
        assertSame(v, h.GetObjectRef());
        assertTrue(h.ReleaseObject());

        assertThrows(ErrLocate.class, () -> h.CreateObject("no.such.Bean"));
        assertTrue(h.IsAvailable("java.util.Vector"));
        assertFalse(h.IsAvailable("no.such.Bean"));
    }

    @Test
    public void introspectClass() throws Exception {
        CBeanHandler h = new CBeanHandler();
        h.OpenIntrospect(COUNTER);
        List ids = Arrays.asList(h.GetMethodIDs());
        assertEquals(h.GetMethodCount(), ids.size());
        // The getter and setter are tagged Get and Set while add is an ordinary Invoke; the part
        // after the second colon is the JVM descriptor, J standing for long.
        assertTrue(ids.contains("Get:getName:()Ljava/lang/String;"));
        assertTrue(ids.contains("Set:setName:(Ljava/lang/String;)V"));
        assertTrue(ids.contains("Invoke:add:(J)J"));

        CMethodInfo info = h.GetMethodInfo("Invoke:add:(J)J");
        assertEquals("add", info.m_strMethodName);
        assertEquals("long", info.m_strReturnType);
        assertEquals(1, info.m_iParamCount);
        // A setter's parameter takes the property's name, while other parameters are numbered from
        // 1 as "parameter N".
        assertEquals("name", h.GetParamInfo("Set:setName:(Ljava/lang/String;)V", 0).m_strParamName);
        CParamInfo param = h.GetParamInfo("Invoke:add:(J)J", 0);
        assertEquals("parameter 1", param.m_strParamName);
        assertEquals("long", param.m_strParamType);
        assertEquals("", h.GetObjectInfo(COUNTER, true).m_strServerPath);

        h.CloseIntrospect();
        assertThrows(ErrBadState.class, () -> h.GetMethodCount());
        assertThrows(ErrLocate.class, () -> h.OpenIntrospect("no.such.Bean"));
    }

    @Test
    public void introspectBoundBeanChecksItsClass() throws Exception {
        CBeanHandler h = new CBeanHandler();
        h.BindObject(new Counter());
        h.OpenIntrospect(COUNTER);
        assertTrue(h.GetMethodCount() > 0);
        // With a bean bound, introspection is accepted only for the bean's own class; any other
        // class name is a parameter error.
        assertThrows(ErrParameter.class, () -> h.OpenIntrospect("java.util.Vector"));
        h.CloseIntrospect();
        // Method details stay readable after CloseIntrospect while the bean is still bound.
        assertNotNull(h.GetMethodInfo("Invoke:add:(J)J"));
    }

    @Test
    public void buildMethodIDPicksOverload() throws Exception {
        CBeanHandler h = new CBeanHandler();
        h.OpenIntrospect(COUNTER);
        // DT_INT selects the long overload and DT_STRING the String one; a type with no matching
        // overload, a wrong argument count or a partial name gives null rather than an error.
        assertEquals("Invoke:add:(J)J", h.BuildMethodID("add", new int[] { CBeanHandler.DT_INT }));
        assertEquals("Invoke:add:(Ljava/lang/String;)Ljava/lang/String;",
                     h.BuildMethodID("add", new int[] { CBeanHandler.DT_STRING }));
        assertNull(h.BuildMethodID("add", new int[] { CBeanHandler.DT_BOOL }));
        assertNull(h.BuildMethodID("add", new int[] { CBeanHandler.DT_INT, CBeanHandler.DT_INT }));
        assertNull(h.BuildMethodID("ad", new int[] { CBeanHandler.DT_INT }));
    }

    @Test
    public void invokeMethod() throws Exception {
        CBeanHandler h = new CBeanHandler();
        h.CreateObject(COUNTER);
        // total starts at 0, so adding 5 returns 5 and the later int 3 brings it to 8; add("ab")
        // appends to the empty name, which getName then returns.
        assertEquals(5L, call(h, "Invoke:add:(J)J", new Object[] { 5L }, new Class[] { long.class }, long.class));
        // the signature is rebuilt from the parameter and return types
        assertEquals("ab", call(h, "Invoke:add:", new Object[] { "ab" }, new Class[] { String.class }, String.class));
        // an int argument widens to the long parameter
        assertEquals(8L, call(h, "Invoke:add:", new Object[] { 3 }, new Class[] { int.class }, long.class));
        assertEquals("ab", call(h, "Get:getName:()Ljava/lang/String;", new Object[0], new Class[0], String.class));

        // An exception thrown inside the bean surfaces as ErrMethodCall carrying its message; a
        // boolean that cannot become long also fails at call time, while a type array shorter than
        // the arguments is caught earlier as ErrParameter.
        MetaObjectException e = assertThrows(ErrMethodCall.class,
            () -> call(h, "Invoke:fail:()V", new Object[0], new Class[0], void.class));
        assertTrue(e.getMessage().contains("broken"));
        assertThrows(ErrMethodCall.class,
            () -> call(h, "Invoke:add:", new Object[] { true }, new Class[] { boolean.class }, long.class));
        assertThrows(ErrParameter.class,
            () -> call(h, "Invoke:add:(J)J", new Object[] { 1L }, new Class[0], long.class));
    }

    @Test
    public void walkCollection() throws Exception {
        CBeanHandler h = new CBeanHandler();
        // GetNextItems returns at most the requested count and an empty array once the items run
        // out; ResetCollection rewinds to the first item, and skipping past the end is a parameter
        // error.
        h.BindObject(new Vector(Arrays.asList("x", "y", "z")));
        assertTrue(h.IsCollectionObject());
        h.OpenCollection();
        assertEquals(3, h.GetCollectionSize());
        assertArrayEquals(new Object[] { "x", "y" }, h.GetNextItems(2));
        assertArrayEquals(new Object[] { "z" }, h.GetNextItems(2));
        assertArrayEquals(new Object[0], h.GetNextItems(2));
        h.ResetCollection();
        assertArrayEquals(new Object[] { "x", "y", "z" }, h.GetNextItems(5));
        h.ResetCollection();
        h.SkipItems(2);
        assertArrayEquals(new Object[] { "z" }, h.GetNextItems(1));
        assertThrows(ErrParameter.class, () -> h.SkipItems(1));
        h.CloseCollection();
        h.ReleaseObject();

        // Object arrays count as collections, and a Hashtable yields its values rather than its
        // keys.
        h.BindObject(new String[] { "a", "b" });
        assertTrue(h.IsCollectionObject());
        h.OpenCollection();
        assertArrayEquals(new Object[] { "a", "b" }, h.GetNextItems(3));
        h.CloseCollection();
        h.ReleaseObject();

        Hashtable table = new Hashtable();
        table.put("k", "v");
        h.BindObject(table);
        assertTrue(h.IsCollectionObject());
        h.OpenCollection();
        assertArrayEquals(new Object[] { "v" }, h.GetNextItems(3));
        h.CloseCollection();
        h.ReleaseObject();

        // A primitive array and an ordinary bean are not collections, and opening one as a
        // collection throws ErrNoCollection.
        h.BindObject(new int[] { 1, 2 });
        assertFalse(h.IsCollectionObject());
        h.ReleaseObject();
        h.BindObject(new Counter());
        assertFalse(h.IsCollectionObject());
        assertThrows(ErrNoCollection.class, () -> h.OpenCollection());
    }

    @Test
    public void callsOutOfSequenceAreRefused() throws Exception {
        CBeanHandler h = new CBeanHandler();
        // Without an object, AddRef and OpenMethodCall are refused; during introspection a nested
        // OpenIntrospect and BindObject are refused too.
        assertThrows(ErrBadState.class, () -> h.AddRef());
        assertThrows(ErrBadState.class, () -> h.OpenMethodCall("Invoke:add:(J)J"));
        h.OpenIntrospect(COUNTER);
        assertThrows(ErrBadState.class, () -> h.OpenIntrospect(COUNTER, ""));
        assertThrows(ErrBadState.class, () -> h.BindObject(new Counter()));
        h.CloseIntrospect();
        h.CreateObject(COUNTER);
        // A second object cannot be created while one is held, items need an open collection, and
        // invoking needs an open method call.
        assertThrows(ErrBadState.class, () -> h.CreateObject(COUNTER));
        assertThrows(ErrBadState.class, () -> h.GetNextItems(1));
        assertThrows(ErrBadState.class, () -> h.InvokeMethod());

        h.OpenMethodCall("Invoke:add:(J)J");
        // Within one call, opening again, invoking twice and closing twice are each refused, so
        // every step runs once and in order.
        assertThrows(ErrBadState.class, () -> h.OpenMethodCall("Invoke:add:(J)J"));
        h.PrepareMethodCall(new Object[] { 1L }, new Class[] { long.class });
        h.InvokeMethod();
        assertThrows(ErrBadState.class, () -> h.InvokeMethod());
        h.CloseMethodCall();
        assertThrows(ErrBadState.class, () -> h.CloseMethodCall());
    }
}
