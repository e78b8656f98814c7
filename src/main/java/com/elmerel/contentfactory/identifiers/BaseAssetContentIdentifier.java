/*
 * Abstract base for identifiers keyed by an integer asset id, defaulting to -1; two instances are
 * equal only when their runtime class names match and their asset ids match.
 */
package com.elmerel.contentfactory.identifiers;

public abstract class BaseAssetContentIdentifier extends BaseContentIdentifier implements AssetContentIdentifier
{
	public BaseAssetContentIdentifier()
	{
		this(-1);
	}
	
	public BaseAssetContentIdentifier(int id)
	{
		setAssetId(id);
	}
	
	public int getAssetId()
	{
		return _assetId;
	}
	
	public void setAssetId(int id)
	{
		_assetId = id;
	}
	
	public boolean equals(Object o)
	{
		if (o == null)
			return false;

		if (o instanceof AssetContentIdentifier)
		{
			if (o.getClass().getName().equals(this.getClass().getName()))
				return this.getAssetId() == ((AssetContentIdentifier)o).getAssetId();
		}
		return false;
	}
	
	public int hashCode()
	{
		// Adds ten times the class name hash to the id, so same-id instances of different
		// subclasses usually hash apart.
		return getAssetId() + getClass().getName().hashCode() * 10;
	}
	
	private int _assetId;
}
