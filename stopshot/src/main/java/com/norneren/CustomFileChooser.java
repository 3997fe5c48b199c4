package com.norneren;

import javax.swing.JFileChooser;
import javax.swing.filechooser.FileNameExtensionFilter;

/**
 * A file chooser for files of one extension: it lists only those files (and folders), with no
 * "all files" choice.
 */
public class CustomFileChooser extends JFileChooser
{
    public CustomFileChooser(String extension)
    {
        setAcceptAllFileFilterUsed(false);
        setFileFilter(new FileNameExtensionFilter("*." + extension, extension));
    }
}
