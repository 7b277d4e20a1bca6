/*
 * Plain-reflection variant of CMethodInfo with no descriptor, so parameters never get real names.
 */
package com.altevio.BeanHandler;

import java.lang.reflect.Method;

class CClassMethodInfo extends CMethodInfo {
    Method m_method;

    public CClassMethodInfo(String id, Method method) {
        super(id, method.getName(), method.getReturnType().toString(), method.getParameterTypes().length);
        m_method = method;
    }

    public Method getMethod() {
        return m_method;
    }

    /**
     * Labels are one-based, so i 2 yields "parameter 3"; the type text comes from Class.toString.
     */
    public CParamInfo getParamInfo(int i) {
        CParamInfo pi = new CParamInfo();

        pi.m_strParamName = new StringBuffer("parameter ").append(i + 1).toString();
        pi.m_strParamType = m_method.getParameterTypes()[i].toString();

        return pi;
    }


    /**
     * An index outside the parameter list throws ArrayIndexOutOfBoundsException from the
     * parameter-type array.
     */
    public Class getParamClass(int i) {
        return m_method.getParameterTypes()[i];
    }

    public Class getReturnClass() {
        return m_method.getReturnType();
    }
}
