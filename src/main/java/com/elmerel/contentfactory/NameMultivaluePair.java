/*
 * Holds one name with an ordered list of string values, which may repeat or be null, and compares
 * pairs by name and full value list. The static getNVPNames turns a map whose values are pairs
 * into an array of their names.
 */
package com.elmerel.contentfactory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

public class NameMultivaluePair {
	
	public NameMultivaluePair() {
	}
	
	public NameMultivaluePair( String name, String value ) {
		setName(name);
		setValue(value);
	}
	
	/**
	 * A null array throws NullPointerException at values.length, and an empty array leaves the
	 * pair with no values.
	 */
	public NameMultivaluePair( String name, String values[] ) {
		setName(name);
		for(int i = 0; i < values.length; ++i ) {
			addValue(values[i]);
		}
	}
	
	public String getName() {
		return(_name);
	}
	
    /**
     * Sometimes you need to access the HashMap by case-insensitive name value.
     * Convenience function to return the name in upper case.
     */
	public String getUpperName() {
		// toUpperCase with no argument follows the default locale's rules.
		return( (null == _name) ? null : _name.toUpperCase());
	}
	
	public void setName(String n) {
		_name = n;
	}
	
	public String[] getValues() {
		// Returns a new array on each call, so changing that array does not change the pair.
		return((String[])_values.toArray(new String[_values.size()]));
	}
	
	/**
	 * Clears the list and sets the list to contain a single value.
	 */
	public void setValue(String v) {
		_values.clear();
		_values.add(v);
	}
	
	public void addValue(String v) {
		_values.add(v);
	}
	
	/**
	 * Mixes in the same two parts that equals compares, so equal pairs hash alike; value order
	 * counts in both, since list equality and list hashing are ordered.
	 */
	public int hashCode() {
		int hashCode = "NameMultivaluePair".hashCode();
		if(null != _name) {
			hashCode ^= _name.hashCode();
		}
		if(null != _values) {
			hashCode ^= _values.hashCode();
		}
		return(hashCode);
	}
	
	public boolean equals( Object obj ) {
		try {
			NameMultivaluePair that = (NameMultivaluePair)obj;
			return(this.nameIsEqual(that) && this.valuesAreEqual(that));
		} catch(ClassCastException e) {
			return(false);
		} catch(NullPointerException e) {
			return(false);
		}
	}

	private boolean nameIsEqual( NameMultivaluePair that ) {
		if(null == that) {
			return(false);
		} else if(null == this.getName()) {
			return(null == that.getName());
		} else {
			return(this.getName().equals(that.getName()));
		}
	}
	
	private boolean valuesAreEqual( NameMultivaluePair that ) {
		if(null == that) {
			return(false);
		} else if(null == this._values) {
			return(null == that._values);
		} else {
			return(this._values.equals(that._values));
		}
	}
	
	/**
	 * Names come out in the map's iteration order, which a HashMap does not fix; a map value that
	 * is not a pair throws ClassCastException.
	 */
	public static String[] getNVPNames(HashMap h) {
		String[] result = new String[h.size()];
		Iterator vals = h.values().iterator();
		for(int i = 0; vals.hasNext(); ++i) {
			NameMultivaluePair nvp = (NameMultivaluePair)vals.next();
			result[i] = nvp.getName();
		}
		return(result);
	}

	private String _name = null;
	private ArrayList _values = new ArrayList();

}
