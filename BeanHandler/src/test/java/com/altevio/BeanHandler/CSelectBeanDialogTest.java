/*
 * Builds jar and zip files in a temporary folder and checks what
 * CSelectBeanDialog.GetClassesFromJar lists from them: class names in dotted form, whether the
 * manifest marks each as a bean, and the jar's name and path.
 */
package com.altevio.BeanHandler;

import static org.junit.Assert.*;

import java.io.File;
import java.io.FileOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class CSelectBeanDialogTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Writes each entry name with the content at the same index as UTF-8 bytes, so both arrays
     * must have the same length.
     */
    private File zip(String name, String[] entries, String[] contents) throws Exception {
        File file = new File(tmp.getRoot(), name);
        ZipOutputStream out = new ZipOutputStream(new FileOutputStream(file));
        for (int i = 0; i < entries.length; i++) {
            out.putNextEntry(new ZipEntry(entries[i]));
            out.write(contents[i].getBytes("UTF-8"));
            out.closeEntry();
        }
        out.close();
        return file;
    }

    @Test
    public void beansFromManifest() throws Exception {
        String bean = "com/example/widgets/with/a/rather/long/package/name/ColourfulWidget.class";
        // The Name line is longer than 72 characters, so it is split at 72 with a continuation
        // line that starts with one space; the lower-case "java-bean" key and
        // "meta-inf/manifest.mf" entry check that both match without case.
        String nameLine = "Name: " + bean;
        String manifest = "Manifest-Version: 1.0\r\nCreated-By: test\r\n\r\n"
            + nameLine.substring(0, 72) + "\r\n " + nameLine.substring(72) + "\r\njava-bean: True\r\n\r\n"
            + "Name: com/example/Helper.class\r\n\r\n"
            + "Name: images/icon.png\r\nJava-Bean: False\r\n";
        File jar = zip("beans dir.jar", new String[] { "com/example/Helper.class", "meta-inf/manifest.mf" },
                       new String[] { "", manifest });

        // The widget is named only in the manifest, with no entry of its own in the zip, yet it
        // comes first; Helper is listed once though named in both places, and the png is not
        // listed.
        CAddBeanInfo[] found = CSelectBeanDialog.GetClassesFromJar(jar.toURI().toString());
        assertEquals(2, found.length);
        assertEquals("com.example.widgets.with.a.rather.long.package.name.ColourfulWidget", found[0].m_strClassName);
        assertTrue(found[0].m_bIsBean);
        assertEquals("com.example.Helper", found[1].m_strClassName);
        assertFalse(found[1].m_bIsBean);
        // File.toURI encodes the space in the file name as %20, yet the jar name comes back with
        // the space; the path drops its first character and uses colons as separators.
        assertEquals("beans dir.jar", found[1].m_strJarName);
        assertEquals(jar.getPath().substring(1).replace('/', ':'), found[1].m_strJarPath);
    }

    @Test
    public void classesWithoutManifest() throws Exception {
        File jar = zip("plain.zip", new String[] { "a/b/C.class", "readme.txt" }, new String[] { "", "hi" });
        CAddBeanInfo[] found = CSelectBeanDialog.GetClassesFromJar(jar.toURI().toString());
        assertEquals(1, found.length);
        assertEquals("a.b.C", found[0].m_strClassName);
        assertFalse(found[0].m_bIsBean);

        // A file that does not exist gives an empty array rather than an exception.
        assertEquals(0, CSelectBeanDialog.GetClassesFromJar(new File(tmp.getRoot(), "none.jar").toURI().toString()).length);
    }
}
