/*
 * Performs one reflective call on a fixed target object. PrepareMethodCall copies the arguments
 * and their types, SetReturnDataType records the wanted return type, and InvokeMethod asks the
 * CBeanHandler for a matching CMethodInfo before invoking its Method.
 */
package com.altevio.BeanHandler;

import java.lang.reflect.InvocationTargetException;

class CInvoker {
    private CBeanHandler m_handler;
    private Object m_objThis;

    private String m_methodID;

    private Object m_params[];
    private Class  m_paramTypes[];
    private Class  m_returnType;

    /**
     * Set only when invoke returns normally; it stays false after any failure.
     */
    private boolean m_bCallComplete;

    public CInvoker(CBeanHandler handler, Object objThis, String methodID) {
        m_handler = handler;
        m_objThis = objThis;
        m_methodID = methodID;
        
        m_params = null;
        m_paramTypes = null;
        m_returnType = null;
        m_bCallComplete = false;
    }

    public boolean isCallComplete() {
        return m_bCallComplete;
    }

    /**
     * Both arrays are copied, so later changes by the caller don't alter the prepared call;
     * unequal lengths throw ErrParameter.
     */
    public void PrepareMethodCall(Object[] params, Class[] paramTypes) throws MetaObjectException {
        if (params.length != paramTypes.length) {
            throw new ErrParameter (ErrorStrings.s_BadParamNumber);
        }

        m_params = new Object[params.length];
        m_paramTypes = new Class[paramTypes.length];

        for (int i = 0; i < params.length; i++) {
            m_params[i] = params[i];
            m_paramTypes[i] = paramTypes[i];
        }
    }

    public void SetReturnDataType(Class type) throws MetaObjectException {
        m_returnType = type;
    }

    public Object InvokeMethod() throws MetaObjectException {
        try {
            Object res = null;
            CMethodInfo info;

            info = m_handler.getMethodInfoFromMethodID(m_methodID, m_paramTypes, m_returnType);

            if (info == null) {
                throw new ErrMethodCall (ErrorStrings.s_BadMethodID + m_methodID);
            }
            
            res = info.getMethod().invoke(m_objThis, m_params);
            m_bCallComplete = true;
            return res;
        } catch (InvocationTargetException ite) {
            throw new ErrMethodCall (ErrorStrings.s_BeanException + ite.getTargetException().toString());
        } catch (Throwable t) {
            // The ErrMethodCall raised for an unknown method ID is also caught here, so its
            // message reaches the caller behind the s_MethodException prefix.
            throw new ErrMethodCall (ErrorStrings.s_MethodException + t.toString());
        }
    }
}
