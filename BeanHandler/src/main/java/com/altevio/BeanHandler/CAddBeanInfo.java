/*
 * One class found in a jar, as filled by CSelectBeanDialog.
 */
package com.altevio.BeanHandler;

class CAddBeanInfo {
    public String m_strClassName;
    public String m_strJarPath;
    public String m_strJarName;
    public boolean m_bIsBean;
}
