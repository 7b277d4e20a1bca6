/*
 * Common record for a resolved method: ID, name, return-type text and parameter count are fixed at
 * construction, while subclasses supply the Method and per-parameter details by zero-based index.
 */
package com.altevio.BeanHandler;

import java.lang.reflect.Method;

abstract class CMethodInfo {
    public String m_strMethodID;
    public String m_strMethodName;
    public String m_strReturnType;
    public int m_iParamCount;

    public CMethodInfo(String methodID, String methodName, String returnType, int iParamCount) {
        m_strMethodID = methodID;
        m_strMethodName = methodName;
        m_strReturnType = returnType;
        m_iParamCount = iParamCount;
    }

    public abstract Method getMethod();

    public abstract CParamInfo getParamInfo(int i); 

    public abstract Class getParamClass(int i);

    public abstract Class getReturnClass(); 
}
