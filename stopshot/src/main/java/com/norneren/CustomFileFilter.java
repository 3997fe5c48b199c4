package com.norneren;

import java.io.File;
import javax.swing.filechooser.FileFilter;

/**
 * The filter the File > Open and Save dialogs use: folders and settings files (.txt).
 */
public class CustomFileFilter extends FileFilter
{
    @Override
    public boolean accept(File f)
    {
        return f.isDirectory() || f.getName().toLowerCase().endsWith(".txt");
    }

    @Override
    public String getDescription()
    {
        return "StopShot settings (*.txt)";
    }
}
