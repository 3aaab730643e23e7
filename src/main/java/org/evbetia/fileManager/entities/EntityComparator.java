/*
 * Orders entities with every non-file entry before the files, and sorts each group by toString
 * ignoring case, e.g. a directory "b" precedes a file "A".
 */
package org.evbetia.fileManager.entities;

import java.util.Comparator;

public class EntityComparator<T> implements Comparator<T> {
    @Override
    public int compare(final T o1, final T o2) {

        // Any argument that is not an IEntity throws ClassCastException.
        final IEntity e1 = (IEntity) o1;
        final IEntity e2 = (IEntity) o2;

        if(e1.isFileEntity()) {
            if(e2.isFileEntity()) {
                return e1.toString().compareToIgnoreCase(e2.toString());
            } else {
                return 1;
            }
        } else if(e2.isFileEntity()) {
            return -1;
        } else {
            return e1.toString().compareToIgnoreCase(e2.toString());
        }
    }
}
