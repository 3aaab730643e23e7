/*
 * Maps the local file system onto the entity tree. getRoot builds a synthetic top level, and
 * exploreDir fills a directory, shortcut, zip archive or Quick Picks node with typed child
 * entities. The remaining methods rename, delete, copy and create directories, reporting to an
 * IProcessInfoListener. Delete and copy first walk the whole tree into a FilesList through
 * appendFilesList, then work from its file list and its deepest-first directory list, scaling
 * progress against the summed file length.
 */
package org.evbetia.fileManager.contentManagers;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.evbetia.fileManager.archives.ZipArchiveManager;
import org.evbetia.fileManager.entities.EntityComparator;
import org.evbetia.fileManager.entities.EntityFactory;
import org.evbetia.fileManager.entities.IDirEntity;
import org.evbetia.fileManager.entities.IEntity;
import org.evbetia.fileManager.entityTypes.EntityTypeContainer;
import org.evbetia.fileManager.entityTypes.IEntityType;
import org.evbetia.fileManager.utils.LnkParser;
import org.evbetia.fileManager.utils.Settings;
import org.evbetia.fileManager.utils.Tools;

public class ContentManager implements IContentManager {
	/**
	 * Shared singleton that supplies the entity type for disks, directories, shortcuts, GUI
	 * entries and each file.
	 */
	private EntityTypeContainer myFileTypeContainer = EntityTypeContainer.getInstance();
	/**
	 * Orders the children of every explored directory before they are stored.
	 */
	private EntityComparator<IEntity> myComparator = new EntityComparator<IEntity>();
	private Logger myLogger = Logger.getLogger("org.evbetia.fileManager");

	/**
	 * Depending on the platform, you can include any number of
	 * special directories here.
	 */
	@Override
	public IDirEntity getRoot() {
		IDirEntity result = EntityFactory.createGlobalRootDirEntity();

		File[] fileSystemRoots = File.listRoots();

		ArrayList<IEntity> children = new ArrayList<IEntity>(fileSystemRoots.length);
		for (int i = 0; i < fileSystemRoots.length; i++) {
			children.add(i, EntityFactory.createDiskEntity(
					fileSystemRoots[i], result, myFileTypeContainer.getDiskType()));
		}

		File[] specialRoots = {
				// The platform independent way to get user home directory.
				new File(System.getProperty("user.home") + File.separator + "Desktop")
		};
		children.ensureCapacity(children.size() + specialRoots.length);
		for (int i = 0; i < specialRoots.length; i++) {
			if (specialRoots[i].exists()) {
				// Inserting at index i rather than appending puts the Desktop ahead of the disks.
				children.add(i, EntityFactory.createDirEntity(
						specialRoots[i], result, myFileTypeContainer.getDirectoryType()));
			}
		}

		File[] guiRoots = {
				new File("About Armchair"),
				new File("Quick Picks"),
				new File("Settings"),
				new File("Exit")
		};
		children.ensureCapacity(children.size() + guiRoots.length);
		for (int i = 0; i < guiRoots.length; i++) {
			// Each GUI entry is also inserted at the front, so the final order is About Armchair,
			// Quick Picks, Settings, Exit, the Desktop if it exists, then the disks.
			children.add(i, EntityFactory.createGuiEntity(
					guiRoots[i], result, myFileTypeContainer.getGuiType()));
		}

		result.setChildren(children);
		return result;
	}

	/**
	 * Explores the children of the directory, an archive or a shortcut.
	 */
	@Override
	public void exploreDir(IDirEntity dir) {
		// Zip archives are delegated to ZipArchiveManager; other archive types and compressed
		// entities get no children set here.
		if (dir.isArchiveEntity()) {
			if (dir.getType().getName().equals("zip")) {
				ZipArchiveManager.getInstance().exploreArchive(
						dir
						);
			}
		} else if ( ! dir.isCompressedEntity() ){
			File[] files = null;
			// GUI entries other than Quick Picks, and an empty Quick Picks list, leave files null
			// and so end up with an empty child list.
			if (dir.isGuiEntity()) {
				if (dir.getShortName().equals("Quick Picks")) {
					String[] fList = Settings.getQuickPicks().toArray( new String[ 0 ] );
					if (fList.length != 0) {
						files = new File[fList.length];
						for (int i = 0; i < files.length; i++) {
							files[i] = new File(fList[i]);
							// Missing quick picks become null slots, which the building loop below
							// skips.
							if (!files[i].exists()) {
								files[i] = null;
							}
						}
					}
				}
			}
			else {
				if (dir.getShortName().endsWith(".lnk")) {
					try {
						LnkParser lp = new LnkParser(dir.getFile());
						String realFile = lp.getRealFilename();
						// An empty target leaves files null, so the shortcut gets no children.
						if (! realFile.isEmpty())
						{
							files = new File[ 1 ];
							files[ 0 ] = new File(realFile);
							if (!files[ 0 ].exists()) {
								// Thrown so a missing target goes through the same alert and log
								// path as a parse failure.
								throw ( new Exception( "Target of shortcut does not exist." ) );
							}
						}
					} catch (Exception e) {
						Tools.getTools().timedAlertMessage(
								"Shortcut " + dir.getFullName() + " could not be resolved. " +
										e.getMessage());
						files = null;
						Logger logger = Logger.getLogger("org.evbetia.fileManager");
						logger.log( Level.SEVERE, "Link error: " + e.getMessage(), e );
					}
				} else {
					// listFiles returns null for a non-directory or on an I/O error, and the null
					// check below turns that into an empty child list.
					files = dir.getFile().listFiles();
				}
			}
			if (files == null) {
				dir.setChildren(new ArrayList<IEntity>(0));
			} else {
				ArrayList<IEntity> children = new ArrayList<IEntity>(files.length);
				for (int i = 0; i < files.length; i++) {
					if (files[i] == null) {
						continue;
					}

					if (files[i].isDirectory()) {
						// A directory equal to a file-system root, such as a shortcut or quick
						// pick pointing at a drive, becomes a disk entity instead of a plain
						// directory.
						File[] fileSystemRoots = File.listRoots();
						boolean linkToDisk = false;
						for (int j = 0; j < fileSystemRoots.length; j++) {
							if (fileSystemRoots[j].equals(files[i])) {
								linkToDisk = true;
								break;
							}
						}
						if (linkToDisk) {
							children.add(EntityFactory.createDiskEntity(
									files[i], dir, myFileTypeContainer.getDiskType()));
						} else {
							children.add(EntityFactory.createDirEntity(
									files[i], dir, myFileTypeContainer.getDirectoryType()));
						}
					} else {
						if (files[i].getName().endsWith(".lnk")) {
							children.add(EntityFactory.createLnkEntity(
									files[i], dir, myFileTypeContainer.getLnkType()));
						} else {
							// The looked-up type decides whether the file becomes an archive
							// entity that exploreDir can open later or a plain file entity.
							IEntityType type =
									myFileTypeContainer.getFileType(files[i]);

							if (type.isArchive()) {
								children.add(EntityFactory.createArchiveEntity(
										files[i], dir, type));
							} else {
								children.add(EntityFactory.createFileEntity(
										files[i], dir, type));
							}
						}
					}
				}
				Collections.sort(children, myComparator);
				dir.setChildren(children);
			}
		}
	}

	/**
	 * Recursively collects the given file or directory tree into the list.
	 */
	private static void appendFilesList( FilesList filesList, File file ) {
		// Each directory is recorded before its contents, and addDirectory prepends, so the
		// finished list has every subdirectory ahead of its parent.
		if ( file.isDirectory() ) {
			filesList.addDirectory( file );
			File[] children = file.listFiles();
			if (children != null) {
				for (int i = 0; i < children.length; i++) {
					appendFilesList( filesList, children[i] );
				}
			}
		} else {
			filesList.addFile( file );
		}
	}

	@Override
	public boolean renMove(
			IEntity entity,
			String newName,
			final IProcessInfoListener listener) {
		File sourceFile = entity.getFile();
		// newName is the whole destination path, not just a new file name; a relative one resolves
		// against the working directory.
		File destFile = new File(newName);
		if (!sourceFile.renameTo(destFile)) {
			listener.showMessage("Can't rename/move: \"" +
					sourceFile.getAbsolutePath() + "\" " +
					"to \"" +
					newName + "\"!");
			return false;
		}
		return true;
	}

	@Override
	public void delete(
			IEntity entity,
			final IProcessInfoListener listener) {
		File file = entity.getFile();
		if (file.exists()) {
			listener.progressChanged(0);

			StringBuffer buffer = new StringBuffer();

			FilesList filesList = new FilesList();
			appendFilesList( filesList, file );

			// Floored at 1 so a tree of empty files does not divide by zero; with files of 300 and
			// 700 bytes, progress reads 30 then 100.
			long totalLength = filesList.getTotalLength() != 0 ? filesList.getTotalLength() : 1;
			long processedLength = 0;
			// Order is important: process files first and then directories.
			for (File f : filesList.getFiles()) {
				processedLength += f.length();
				listener.processingNewFile(f.getName());
				if (!f.delete()) {
					buffer.append("Can't delete \"" + f.getAbsolutePath() + "\"");
				}
				listener.progressChanged(
						(int) (processedLength * 100.0 / totalLength));
			}
			listener.progressChanged(100);

			// Directories come deepest first, so each one's subdirectories have already been
			// removed when it is deleted.
			for (File f : filesList.getDirectories()) {
				if (!f.delete()) {
					buffer.append("Can't delete \"" + f.getAbsolutePath() + "\"");
				}
			}

			String message = buffer.toString();
			if (message.length() > 0) {
				listener.showMessage(message);
			}
		} else {
			listener.showMessage("\"" + file.getAbsolutePath() + "\" doesn't exist!");
		}
	}

	/**
	 * Copies a single file, reporting progress relative to the given total length.
	 * Returns false if an I/O error occurred.
	 */
	public boolean copyFile(
			File sourceFile,
			File destinationFile,
            long totalLength,
            long copiedLength,
			final IProcessInfoListener listener) {

		InputStream is = null;
		OutputStream os = null;

        if( myLogger.isLoggable( Level.FINER ) ) {
        	myLogger.finer( "Copy file: \"" +
        			sourceFile.getAbsolutePath() + "\" to \"" +
        			destinationFile.getAbsolutePath() + "\"." );
        }

        try {
			// A copy onto the source itself would truncate the source before it is read.
			if (destinationFile.exists() && Files.isSameFile(sourceFile.toPath(), destinationFile.toPath())) {
				throw new IOException("The copy would be the file itself.");
			}
			is = new FileInputStream(sourceFile);
			os = new FileOutputStream(destinationFile);

			byte[] b = new byte[10240];
			int c = 0;
			// copied keeps the starting offset so the log can report just this file's bytes.
			long copied = copiedLength;
			while ( ( c = is.read( b ) ) >= 0 ) {
				os.write( b, 0, c );
				// copiedLength is the caller's value passed by copy, so this running sum stays
				// local. With a total of 1000 and an offset of 400, a 600-byte file ends at 100
				// percent.
				copiedLength += c;
				listener.progressChanged(
						(int) ( copiedLength * 100.0 / totalLength ) );

			}
            if( myLogger.isLoggable( Level.FINER ) ) {
            	myLogger.finer( "copied length = " + ( copiedLength - copied ) + " from " +
            			sourceFile.length() );
            }
		} catch (IOException e) {
            if( myLogger.isLoggable( Level.FINER ) ) {
            	myLogger.finer( "Can't copy - IOException: " + e.getMessage() );
            }
			listener.showMessage("Can't copy \"" + sourceFile.getAbsolutePath() +
					"\"\n" +
					"IOException: " + e.getMessage());
			return false;
		} finally {
			// Close failures are ignored, so the result depends only on opening, reading and
			// writing.
			if (is != null) {
				try {
					is.close();
				} catch (IOException e) {}
			}
			if (os != null) {
				try {
					os.close();
				} catch (IOException e) {}
			}
		}
		return true;
	}

	@Override
	public void copy(
			IEntity entity,
			String substring,
			String replacement,
			final IProcessInfoListener listener) {
		File file = entity.getFile();

		if( myLogger.isLoggable( Level.FINE ) ) {
			myLogger.fine( "Copying entity. entity=[" + entity.getFullName() + "]; substring=[" +
				substring + "]; replacement=[" + replacement + "]." );
        }

		if (file.exists()) {
			FilesList filesList = new FilesList();
			appendFilesList( filesList, file );
			// Directories are created first, then files are copied into them.
			for (File f : filesList.getDirectories()) {
				String srcName = f.getAbsolutePath();
				// String.replace swaps every occurrence of substring in the absolute path; for
				// example, /home/a/x with /home/a replaced by /backup/a gives /backup/a/x.
				String destName = srcName.replace(substring, replacement);
	            if( myLogger.isLoggable( Level.FINER ) ) {
	    			myLogger.finer("Creating directory: \"" + destName + "\"");
	            }
	            File dir = new File(destName);
	            if (!dir.exists()) {
		            // mkdirs also creates missing parents; a failure aborts the whole copy before
		            // any file is written.
		            if (!dir.mkdirs()) {
						myLogger.warning("Can't create directory: \"" + destName + "\"!");
						listener.showMessage("Can't create directory: \"" + destName + "\"!");
						return;
		            }
	            }
			}

			listener.progressChanged(0);

			long totalLength = filesList.getTotalLength() != 0 ? filesList.getTotalLength() : 1;
			long copiedLength = 0;
			for (File f : filesList.getFiles()) {
				String srcName = f.getAbsolutePath();
				String destName = srcName.replace(substring, replacement);
				File destFile = new File(destName);

				listener.processingNewFile(f.getName());
				// copyFile has already shown its error, so the remaining files are abandoned.
				if (!copyFile(f, destFile, totalLength, copiedLength, listener)) {
					return;
				}
				// The offset advances by the source length, so the next file's progress starts
				// where this one ended.
				copiedLength += f.length();
			}
		} else {
			myLogger.warning("[" + file.getAbsolutePath() + "] doesn't exist!");
			listener.showMessage("\"" + file.getAbsolutePath() + "\" doesn't exist!");
		}
	}
	@Override
	public boolean createDirectory(
			IDirEntity parentDirectory,
			String name,
			IProcessInfoListener processInfoListener)
	{
		File dir = new File(parentDirectory.getFile(), name);
		// mkdir creates one level only, so it fails when the parent is missing or the name already
		// exists.
		if (!dir.mkdir()) {
			processInfoListener.showMessage("Directory \"" +
					dir.getAbsolutePath() + "\" wasn't created!");
			return false;
		}
		return true;
	}
}
