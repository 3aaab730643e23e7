package org.evbetia.fileManager.contentManagers;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * This collection class is used in ContentManager class for deleting
 * and copying directories.
 * It gives the memory of both: number of files being processed and their
 * total length. So this class has extension relative to a simple ArrayList.
 * This is a helper class (module) of the ContentManager.
 */
class FilesList {
	private ArrayList< File > myFiles = new ArrayList< File >();
	private ArrayList< File > myDirectories = new ArrayList< File >();
	/**
	 * This is the sum of file lengths as they were when added. Later size changes are not tracked.
	 */
	private long myTotalLength = 0;

	public FilesList() {}

	public void addFile( File file ) {
		myFiles.add( file );
		myTotalLength += file.length();
	}
	// Directories are prepended, so nested ones come before their parents.
	public void addDirectory( File dir ) {
		// For example, adding a and then a/b gives [a/b, a].
		myDirectories.add( 0, dir );
	}
	public void addFilesList( FilesList list )
	{
		myFiles.addAll( list.myFiles );
		// The other list's directories are appended after this list's own, without reordering.
		myDirectories.addAll( list.myDirectories );
		myTotalLength += list.myTotalLength;
	}

	public long getTotalLength()
	{
		return ( myTotalLength );
	}
	public int getFilesNumber()
	{
		return ( myFiles.size() );
	}
	public int getDirsNumber()
	{
		return ( myDirectories.size() );
	}
	/**
	 * These are read-only views of the internal lists, and they reflect later additions.
	 */
	public List< File > getFiles()
	{
		return ( Collections.unmodifiableList( myFiles ) );
	}
	public List< File > getDirectories()
	{
		return ( Collections.unmodifiableList( myDirectories ) );
	}
}
