package org.evbetia.fileManager.entityTypes;

import javax.swing.Icon;

/**
 * This is an interface for the types of files that can be used by the system.  We have
 * the class manage its name, description and simple information like the icon to be used
 * for the type.
 */
public interface IEntityType {
    public String getName();
    public String getDescription();
    public boolean isArchive();
    public boolean isExecutable();
    public Icon getIcon();
    /**
     * ImageFullViewer calls this to build the component that shows an entity of this type.
     */
    public IEntityViewer getViewer();

}
