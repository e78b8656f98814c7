/*
 * Bean-style identifier holding a path and an integer binary id on top of URLIdentifier. The
 * no-argument constructor lets bean tools create an instance and fill it through the setters. It
 * never sets a URL, so equality, hash and cache key come from the path and the id.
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
    
    public boolean equals(Object o)
    {
        boolean equals = false;
        if (o instanceof MediaIdentifier)
        {
            MediaIdentifier that = (MediaIdentifier) o;
            equals = getId() == that.getId()
                && (null == getPath() ? null == that.getPath() : getPath().equals(that.getPath()));
        }
        return equals;
    }
    
    public int hashCode()
    {
        return "MediaIdentifier".hashCode() ^ (null == getPath() ? 0 : getPath().hashCode()) ^ getId();
    }
    
    public String cacheKey()
    {
        // URLIdentifier's string is the unset URL, the same for every media, so the key is the
        // ebcid: URL, which holds the path and the id.
        try
        {
            return Cid2UrlConverter.convert(this);
        }
        catch (Exception e)
        {
            return super.cacheKey();
        }
    }
    
    private String _path;
    private int _id;
}
