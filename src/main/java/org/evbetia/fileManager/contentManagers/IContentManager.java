/*
 * Declares the file operations on the entity tree: building the root, filling a directory's
 * children, and rename or move, copy, delete and directory creation, which report progress and
 * errors through an IProcessInfoListener.
 */
package org.evbetia.fileManager.contentManagers;

import org.evbetia.fileManager.entities.IDirEntity;
import org.evbetia.fileManager.entities.IEntity;

public interface IContentManager {

	IDirEntity getRoot();

	void exploreDir(
			IDirEntity dir);

	boolean renMove(
			IEntity entity,
			String newName,
			final IProcessInfoListener progressListener);

	void copy(
			IEntity entity,
			String substring,
			String replacement,
			final IProcessInfoListener progressListener);

	void delete(
			IEntity entity,
			final IProcessInfoListener progressListener);

	/**
	 * Creates directory in the given parent directory.
	 * Returns true if succeeded, false - otherwise.
	 */
	boolean createDirectory(
			IDirEntity parentDirectory,
			String name,
			final IProcessInfoListener processInfoListener);
}
