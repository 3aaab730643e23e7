package org.evbetia.fileManager.contentManagers;

/**
 * Receives progress and status notifications from content operations.
 */
public interface IProcessInfoListener {
	/**
	 * Reports the current progress in percent.
	 */
	public void progressChanged(int newProgress);
	/**
	 * Reports the name of the file that is being processed now.
	 */
	public void processingNewFile(String fileName);
	/**
	 * Shows a user message. delete may pass several failures joined into one string.
	 */
	public void showMessage(String message);
}
