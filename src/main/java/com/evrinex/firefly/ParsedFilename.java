package com.evrinex.firefly;

/**
 * ParsedFilename holds the parsed parts of a filename
 */
public class ParsedFilename
{
    /** The absolute path of the file, exclusive of the file name and its extension */
    public String path;
    
    /** The file name, without its extension */
    public String name;
    
    /** The file extension */
    public String extension;
}
