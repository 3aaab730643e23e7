package org.evbetia.fileManager.utils;

import java.io.File;
import java.io.FileNotFoundException;
import java.nio.charset.StandardCharsets;

/**
 * Runs the exiftool program to read one metadata tag of a picture.
 */
public class ExifToolWrapper {
    private File myExifTool;

    /**
     * @throws FileNotFoundException when there is no such program
     */
    public ExifToolWrapper(File exifTool) throws FileNotFoundException {
        if (!exifTool.canExecute()) {
            throw new FileNotFoundException(exifTool.getPath());
        }
        myExifTool = exifTool;
    }

    /**
     * @return the tag's value in the picture, "" when it has none
     */
    public String getTagValue(String picturePath, String tag) throws Exception {
        Process process = new ProcessBuilder(myExifTool.getPath(), "-s3", "-" + tag, picturePath)
                .redirectError(ProcessBuilder.Redirect.DISCARD).start();
        String value = new String(process.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        process.waitFor();
        return value.trim();
    }
}
