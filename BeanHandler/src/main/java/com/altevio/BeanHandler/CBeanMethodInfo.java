/*
 * Describes one callable method for reflective invocation, optionally paired with a JavaBeans
 * MethodDescriptor whose parameter descriptors can supply readable names. Both constructors pass
 * the method's name, return-type text and parameter count up to CMethodInfo and keep the Method
 * itself for getMethod, getParamClass and getReturnClass.
 */
package com.altevio.BeanHandler;

import java.beans.MethodDescriptor;
import java.beans.ParameterDescriptor;
import java.lang.reflect.Method;

class CBeanMethodInfo extends CMethodInfo {
    MethodDescriptor m_methodDescriptor;
    Method m_method;

    public CBeanMethodInfo(String id, MethodDescriptor methodDescriptor) {
        super(id, methodDescriptor.getMethod().getName(), methodDescriptor.getMethod().getReturnType().toString(), methodDescriptor.getMethod().getParameterTypes().length);
        m_methodDescriptor = methodDescriptor;
        m_method = methodDescriptor.getMethod();
    }

    public CBeanMethodInfo(String id, Method method) {
        super(id, method.getName(), method.getReturnType().toString(), method.getParameterTypes().length);
        m_methodDescriptor = null;
        m_method = method;
    }

    public Method getMethod() {
        return m_method;
    }

    /**
     * Index i is zero-based and must be below the parameter count. The name prefers the
     * descriptor's display name, then its plain name, then a one-based label, so i 0 gives
     * "parameter 1". The type text comes from Class.toString, such as "int" or "class
     * java.lang.String".
     */
    public CParamInfo getParamInfo(int i) {
        CParamInfo pi = new CParamInfo();

        if (m_methodDescriptor == null || m_methodDescriptor.getParameterDescriptors() == null) {
            pi.m_strParamName = new StringBuffer("parameter ").append(i + 1).toString();
        } else {
            ParameterDescriptor desc = m_methodDescriptor.getParameterDescriptors()[i];
            if (desc.getDisplayName() != null)
                pi.m_strParamName = desc.getDisplayName();
            else if (desc.getName() != null)
                pi.m_strParamName = desc.getName();
            else
                pi.m_strParamName = new StringBuffer("parameter ").append(i + 1).toString();
        }
        pi.m_strParamType = m_method.getParameterTypes()[i].toString();
        return pi;
    }


    public Class getParamClass(int i) {
        return m_method.getParameterTypes()[i];
    }

    public Class getReturnClass() {
        return m_method.getReturnType();
    }
}
