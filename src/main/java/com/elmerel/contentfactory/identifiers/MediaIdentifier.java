/*
 * Bean-style identifier holding a path and an integer binary id on top of URLIdentifier. The
 * no-argument constructor lets bean tools create an instance and fill it through the setters, and
 * the class adds no equals or hashCode of its own.
 */
package com.elmerel.contentfactory.identifiers;

public class MediaIdentifier extends URLIdentifier
{

    public MediaIdentifier()
    {
        //Bean constructor
    }
    
    public MediaIdentifier(String path, int binaryId)
    {
        setPath(path);
        setId(binaryId);
    }
    
    public void setPath(String path)
    {
        _path = path;
    }
    
    public String getPath()
    {
        return _path;
    }
    
    public void setId(int id)
    {
        _id = id;
    }
    
    public int getId()
    {
        return _id;
    }
    
    private String _path;
    private int _id;
}
