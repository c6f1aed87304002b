package com.evrinex.firefly;

import java.io.File;

public class FilenameUtils
{
	// Splits a file into its parent path, base name and extension.

	static ParsedFilename Parse( File file ) {

		ParsedFilename  filename = new ParsedFilename();
		
		// Pick up path info
        filename.path = file.getParent();
        if ( filename.path == null )
            filename.path = "";
        else if ( filename.path.charAt( filename.path.length()-1 ) != File.separatorChar ) 
            filename.path += File.separator;

        // Pick up name & Extension
        String  name    = file.getName();
    	int     dotPos  = name.lastIndexOf( '.' );
    	
    	// A dot at position 0, as in ".hidden", is not taken as an extension, so the whole name is
    	// kept and the extension is empty.
    	if ( dotPos > 0 ) {
      		filename.name       = name.substring( 0, dotPos );
      		filename.extension  = name.substring( dotPos );	
        } else {
    		filename.name = name;    
    		filename.extension = "";
        }

    	return filename;
	}
}
