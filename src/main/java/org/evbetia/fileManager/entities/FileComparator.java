/*
 * Orders path strings with non-files first and files after, comparing each group by name ignoring
 * case.
 */
package org.evbetia.fileManager.entities;

import java.io.File;
import java.util.Comparator;

public class FileComparator<T> implements Comparator<T> {
    @Override
    public int compare(final T o1, final T o2) {

        // Arguments must be Strings; isFile queries the filesystem, so missing paths sort among
        // directories.
        final File e1 = new File((String) o1);
        final File e2 = new File((String) o2);

        String e1Name = e1.getName();
        String e2Name = e2.getName();

        // A root path has an empty name, so its whole path is compared instead.
        if (e1Name.length() == 0) {
            e1Name = e1.toString();
        }

        if (e2Name.length() == 0) {
            e2Name = e2.toString();
        }

        if(e1.isFile()) {
            if(e2.isFile()) {
                return e1Name.compareToIgnoreCase(e2Name);
            } else {
                return 1;
            }
        } else if(e2.isFile()) {
            return -1;
        } else {
            return e1Name.compareToIgnoreCase(e2Name);
        }
    }
}
