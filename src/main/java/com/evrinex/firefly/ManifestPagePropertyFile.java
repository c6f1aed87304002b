/*
 * Reads a JSON property file with Gson's JsonReader to pick out a simulation result name, its
 * maximum and minimum strings, and two flags. The getters then split those strings into a legend
 * name, test type, number and unit. The expected shape is a top-level object whose first key is
 * "properties". Inside it, an entry with an empty key holds _SimFile, _SimResultName and
 * _SimReverseColorMap, and a later "Min/Max <result name>" entry holds single-string "Maximum:"
 * and "Minimum:" arrays. parse must succeed before the getters that read mSimMax or mSimResultName
 * are called.
 */
package com.evrinex.firefly;

import com.google.gson.stream.JsonReader;

import java.io.FileReader;
import java.io.IOException;


public class ManifestPagePropertyFile {

    private static final String TAG = ManifestPagePropertyFile.class.getSimpleName();
    

    private String mSimMax;
    private String mSimMin;
    private String mSimResultName;
    private boolean mIsSimFile;
    private boolean mIsReverseColorMap;

    /**
     * Cuts at the first '(' and keeps any space before it. For example, "Stress (von Mises)" gives
     * "Stress ".
     */
    public String getLegendName() {
        
        final int index = mSimResultName.indexOf('(');
        if (index != -1)
            return mSimResultName.substring(0,index);
        return mSimResultName;
    }
    
    /**
     * Keeps the text before the first space, so "12.5 MPa" gives "12.5".
     */
    public String getSimMax() {
        final int index = mSimMax.indexOf(' ');
        if (index != -1)
            return mSimMax.substring(0,index);
        return mSimMax;
    }
    
    /**
     * Checks for null because "Minimum:" may be absent while parse still reports success.
     */
    public String getSimMin() {
        if (mSimMin == null)
            return null;
        final int index = mSimMin.indexOf(' ');
        if (index != -1) 
            return mSimMin.substring(0,index);
        return mSimMin;
    }
    
    /**
     * Returns from the first '(' to the end, parenthesis included: "Stress (von Mises)" gives
     * "(von Mises)". Without a '(' it returns an empty string.
     */
    public String getSimTestType() {
        
        int index = mSimResultName.indexOf('(');
        if (index != -1)
            return mSimResultName.substring(index,mSimResultName.length());
        return "";
    }
    
    /**
     * Takes everything after the first space of the maximum and wraps it in parentheses. "12.5
     * MPa" gives "(MPa)", "1 N m" gives "(N m)", and "12.5 " gives an empty string because the
     * space is the last character.
     */
    public String getSimUnit() {
        final int index = mSimMax.indexOf(' ');
        // going to assume that the unit will come after the first space
        if (index != -1 && index < mSimMax.length()-1)
        {
            String unit = mSimMax.substring(index+1, mSimMax.length());
            if (unit.length() > 0)
                return unit = String.format("(%s)", unit);
        }
        return "";
    }
    
    public boolean isReverseColorMap() {
        
        return mIsReverseColorMap;
    }
    
    public boolean isSimFile() {
        
        return mIsSimFile;
    }
    
    /**
     * Returns true only if "Maximum:" was read. A file that cannot be opened returns false, and a
     * parse error ends reading while keeping the fields already set. Only close can throw the
     * declared IOException.
     */
    public boolean parse(String propertyFile) throws IOException {
        
        boolean isSuccess = false;
        // The key is completed when _SimResultName is read, so the empty-key entry must come
        // before the Min/Max entry. Otherwise the Min/Max entry fails to match and is skipped.
        String min_maxString = "Min/Max ";
    
        FileReader reader = null;
        
        try {
            reader = new FileReader(propertyFile);
        } catch (Exception e) {
            
            return isSuccess;
        }
        
        JsonReader jsonReader = new JsonReader(reader);
        try {
            
            jsonReader.beginObject();
            // Only the first top-level name is examined. If it is not "properties", the endObject
            // below throws on the remaining member, and the catch ends parsing.
            String name = jsonReader.nextName();
            if (name.equals("properties"))
            {
                jsonReader.beginObject();
                while (jsonReader.hasNext())
                {
                    String key = jsonReader.nextName();
                    
                    if (key.equals(""))
                    {
                        jsonReader.beginObject();
                        while (jsonReader.hasNext())
                        {
                            String innerName = jsonReader.nextName();
                            
                            if (innerName.equals("_SimFile"))
                            {
                                mIsSimFile = jsonReader.nextBoolean();
                            }
                            else if (innerName.equals("_SimResultName"))
                            {
                                mSimResultName = jsonReader.nextString();
                                min_maxString = min_maxString.concat(mSimResultName);
                                
                            }
                            else if (innerName.equals("_SimReverseColorMap"))
                            {
                                mIsReverseColorMap = jsonReader.nextBoolean();
                            }
                            else
                            {
                                jsonReader.skipValue();
                            }
                        }
                        jsonReader.endObject();
                    }
                    else if (key.equals(min_maxString))
                    {
                        jsonReader.beginObject();
                        while (jsonReader.hasNext())
                        {
                            String maxmin = jsonReader.nextName();
                            
                            if (maxmin.equals("Maximum:"))
                            {
                                jsonReader.beginArray();
                                // Reads only the first array element. An array with two values
                                // makes endArray throw before isSuccess is set, so parse returns
                                // false.
                                mSimMax = jsonReader.nextString();
                                jsonReader.endArray();
                                isSuccess = true;
                            }
                            else if (maxmin.equals("Minimum:"))
                            {
                                jsonReader.beginArray();
                                mSimMin = jsonReader.nextString();
                                jsonReader.endArray();
                            }
                            else
                            {
                                jsonReader.skipValue();
                            }
                        }
                        jsonReader.endObject();
                    }
                    else
                    {
                        jsonReader.skipValue();
                    }
                }
                jsonReader.endObject();
                
            }
            jsonReader.endObject();
        } catch (Exception e) {
            
            // Any parse error lands here, so the return value reflects only what was read before
            // the failure.
            String msg = e.getMessage();
        } finally {
            // Closing the JsonReader also closes the FileReader it wraps.
            jsonReader.close();
        }
        
        return isSuccess;
    }
}
