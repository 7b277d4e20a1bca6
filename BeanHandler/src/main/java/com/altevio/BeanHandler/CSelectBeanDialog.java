/*
 * Lists the classes inside a jar named by a URI string. When the jar holds a manifest, only its
 * entries are used, each kept if marked Java-Bean true or naming a .class file; otherwise every
 * .class entry in the archive is listed as a non-bean. Each result records the dotted class name,
 * the jar's file name and its path with a leading slash dropped and slashes turned into colons.
 * Failures are swallowed and give an empty array.
 */
package com.altevio.BeanHandler;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.net.URI;
import java.util.Enumeration;
import java.util.Vector;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class CSelectBeanDialog {

    /**
     * Reads entries in archive order and returns a Manifest built from the first one whose name
     * Manifest.isManifestName accepts; null means none was found or reading failed.
     */
    private static Manifest LoadManifestFromJar(File the_jar) {
        try (ZipInputStream zip = new ZipInputStream(new FileInputStream(the_jar))) {
            ZipEntry entry = null;

            while (true) {
                // get next entry.
                entry = zip.getNextEntry();

                if (entry == null) {
                    break;
                } else if (Manifest.isManifestName(entry.getName())) {
                    // This should be the file.
                    ByteArrayOutputStream baos = new ByteArrayOutputStream();
                    byte[] buf = new byte[16384];
                    int len;

                    // ZipInputStream.read returns -1 at the end of the current entry, so only the
                    // manifest's own bytes are gathered.
                    len = zip.read(buf);
                    while (len >= 0) {
                        baos.write(buf, 0, len);
                        len = zip.read(buf);
                    }
                    buf = baos.toByteArray();
                    return new Manifest(buf);
                }
            }
        } catch (Throwable t) {
            // unreadable jar; treated as having no manifest.
        }

        return null;
    }


    /**
     * Examples: Name "com/x/Foo.ser" with Java-Bean "True" gives bean "com.x.Foo";
     * "com/x/Bar.class" without the flag gives non-bean "com.x.Bar"; "docs/a.txt" without it gives
     * null, as does a section with no Name.
     */
    private static CAddBeanInfo MessageHeaderToCAddBeanInfo(MessageHeader header) {
        String name = header.findValue("Name");
        String isBeanString = header.findValue("Java-Bean");
        CAddBeanInfo cabi = null;

        if (name == null) {
            return null;
        }

        if (isBeanString != null && isBeanString.equalsIgnoreCase("True")) {
            cabi = new CAddBeanInfo();
            if (name.endsWith(".class")) {
                name = name.substring(0, name.length() - 6);
            } else if (name.endsWith(".ser")) {
                name = name.substring(0, name.length() - 4);
            }
            cabi.m_bIsBean = true;
        } else if (name.endsWith(".class")) {
            cabi = new CAddBeanInfo();
            name = name.substring(0, name.length() - 6);
            cabi.m_bIsBean = false;
        } else {
            return null;
        }

        cabi.m_strClassName = name.replace('/', '.');
        return cabi;
    }


    /**
     * Jar fields are the same for every entry: a path "/lib/beans.jar" yields name "beans.jar" and
     * path "lib:beans.jar".
     */
    private static CAddBeanInfo[] ManifestToCAddBeanInfoArray(File the_jar, Manifest mf) {
        CAddBeanInfo[] beans;
        Vector vbeans = new Vector();

        // Parse out all of the beans in the manifest.
        Enumeration iter = mf.entries();
        while (iter.hasMoreElements()) {
            MessageHeader header = (MessageHeader) iter.nextElement();
            CAddBeanInfo cabi = MessageHeaderToCAddBeanInfo(header);
            if (cabi != null) {
                String path = the_jar.getPath();
                if (path.charAt(0) == '/') {
                    path = path.substring(1);
                }
                cabi.m_strJarName = the_jar.getName();
                cabi.m_strJarPath = path.replace('/', ':');
                vbeans.addElement(cabi);
            }
        }

        beans = new CAddBeanInfo[vbeans.size()];
        vbeans.copyInto(beans);
        return beans;
    }


    /**
     * Only .class entries count, and they are never flagged as beans: "/a/b/C.class" loses suffix
     * and slash to become "a.b.C".
     */
    private static CAddBeanInfo ZipEntryToCAddBeanInfo(ZipEntry zipEntry) {
        String name = zipEntry.getName();

        if (!name.endsWith(".class")) {
            return null;
        }

        name = name.substring(0, name.length() - 6);
        CAddBeanInfo cabi = new CAddBeanInfo();

        if (name.charAt(0) == '/') {
            name = name.substring(1, name.length());
        }

        cabi.m_strClassName = name.replace('/', '.');
        cabi.m_bIsBean = false;
        return cabi;
    }


    /**
     * A read failure anywhere in the scan returns an empty array, dropping entries already
     * collected.
     */
    private static CAddBeanInfo[] JarToCAddBeanInfoArray(File the_jar) {
        CAddBeanInfo[] beans = null;
        Vector vbeans = new Vector();

        // no manifest in the jar.
        try (ZipInputStream zip = new ZipInputStream(new FileInputStream(the_jar))) {
            ZipEntry zipEntry = null;

            while ((zipEntry = zip.getNextEntry()) != null) {
                CAddBeanInfo cabi = ZipEntryToCAddBeanInfo(zipEntry);
                if (cabi != null) {
                    String path = the_jar.getPath();
                    if (path.charAt(0) == '/') {
                        path = path.substring(1);
                    }
                    cabi.m_strJarName = the_jar.getName();
                    cabi.m_strJarPath = path.replace('/', ':');
                    vbeans.addElement(cabi);
                }
            }

            beans = new CAddBeanInfo[vbeans.size()];
            vbeans.copyInto(beans);

        } catch (Throwable t) {
            beans = new CAddBeanInfo[0];
        }

        return beans;
    }


    /**
     * Only the URI's path part is used, so "file:/lib/x.jar" opens "/lib/x.jar". A manifest with
     * no usable entries still takes the manifest branch, giving an empty result without scanning
     * the classes.
     */
    public static CAddBeanInfo[] GetClassesFromJar(String the_jar_str) {
        try {
            URI the_jar_uri = new URI(the_jar_str);
            File the_jar = new File(the_jar_uri.getPath());
            Manifest mf = LoadManifestFromJar(the_jar);
            if (mf != null) {
                return ManifestToCAddBeanInfoArray(the_jar, mf);
            } else {
                return JarToCAddBeanInfoArray(the_jar);
            }
        } catch (Throwable t) {
            return new CAddBeanInfo[0];
        }
    }
}
