package com.altevio.BeanHandler;

/**
 * Stands in for the native caller of CBeanHandler: creates the bean named on the command line,
 * calls the named method with the string arguments that follow, prints the result and, where the
 * bean is a collection, its items, then releases the bean.
 * Usage: BeanExample className methodName [stringArg ...]
 */
public class BeanExample {
    public static void main(String[] args) throws Exception {
        CBeanHandler handler = new CBeanHandler();
        handler.CreateObject(args[0]);

        int count = args.length - 2;
        int[] types = new int[count];
        Object[] params = new Object[count];
        Class[] paramTypes = new Class[count];
        for (int i = 0; i < count; i++) {
            types[i] = CBeanHandler.DT_STRING;
            params[i] = args[i + 2];
            paramTypes[i] = String.class;
        }

        String methodID = handler.BuildMethodID(args[1], types);
        System.out.println("method " + methodID);
        handler.OpenMethodCall(methodID);
        handler.PrepareMethodCall(params, paramTypes);
        handler.SetReturnDataType(Object.class);
        System.out.println("result " + handler.InvokeMethod());
        handler.CloseMethodCall();

        if (handler.IsCollectionObject()) {
            handler.OpenCollection();
            Object[] items;
            while ((items = handler.GetNextItems(10)).length > 0) {
                for (int i = 0; i < items.length; i++) {
                    System.out.println("item " + items[i]);
                }
            }
            handler.CloseCollection();
        }

        handler.ReleaseObject();
    }
}
