/*
 * Abstract base for identifiers keyed by an integer assembly id, with an optional source library
 * string carried alongside it. Two instances are equal only when their runtime class names match
 * and their assembly ids match; the source library string plays no part in equals or hashCode.
 */
package com.elmerel.contentfactory.identifiers;

public abstract class BaseAssemblyContentIdentifier extends BaseContentIdentifier implements AssemblyContentIdentifier
{
	public BaseAssemblyContentIdentifier()
	{
		// -1 is the id used when none is given.
		this(-1);
	}
	
	public BaseAssemblyContentIdentifier(int id)
	{
		setAssemblyId(id);
	}
	
	public int getAssemblyId()
	{
		return _assemblyId;
	}
	
	public void setAssemblyId(int id)
	{
		_assemblyId = id;
	}
	
	public void setSourceLibraryAsString(String sourceLibrary)
	{
		_sourceLibraryString = sourceLibrary;
	}

	public String getSourceLibraryAsString()
	{
		return _sourceLibraryString;
	}

	///////////////////////////////////////////////////////////////////////
	// From: Object
	///////////////////////////////////////////////////////////////////////
	
	public boolean equals(Object o)
	{
		if (o == null)
			return false;

		if (o instanceof AssemblyContentIdentifier)
		{
			// Comparing exact class names rather than relying on instanceof keeps two different
			// subclasses with the same id unequal in both directions.
			if (o.getClass().getName().equals(this.getClass().getName()))
				return this.getAssemblyId() == ((AssemblyContentIdentifier)o).getAssemblyId();
		}
		return false;
	}
	
	public int hashCode()
	{
		// Example: id 5 gives 5 plus ten times the class name's hash; the multiply may wrap around
		// in int arithmetic.
		return getAssemblyId() + getClass().getName().hashCode() * 10;
	}
	
	private int _assemblyId;
	private String _sourceLibraryString = null;
	private static final long serialVersionUID = -935509894140903489L;
}
