/*
 * Display name and type text of one parameter, from getParamInfo.
 */
package com.altevio.BeanHandler;

class CParamInfo {
    public String m_strParamName;
    public String m_strParamType;
}
