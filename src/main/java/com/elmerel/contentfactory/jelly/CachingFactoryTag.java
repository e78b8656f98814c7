package com.elmerel.contentfactory.jelly;

import com.elmerel.contentfactory.ContentFactory;
import com.elmerel.contentfactory.factories.CachingFactory;

import org.apache.commons.jelly.JellyTagException;
import org.apache.commons.jelly.TagSupport;
import org.apache.commons.jelly.XMLOutput;

/**
 * A Jelly tag for creating a CachingFactory.  
 * A {@link #addFactory(ContentFactory) factory} may be set on
 * the caching factory by nesting tags.
 */
public class CachingFactoryTag extends TagSupport implements FactoryParent {
	/**
	 * Constructs a new CachingFactoryTag.
	 * 
	 */
	public CachingFactoryTag() {
		super();
	}

	/**
	 * Sets the name of the variable in which the factory is stored.
	 * 
	 * @param var name of the variable in which the factory is stored
	 */
	public void setVar(String var) {
		_var = var;
	}
	
	/**
	 * Sets the scope of the variable in which the factory is stored,
	 * e.g. session, application.
	 * 
	 * @param scope scope of the variable in which the factory is stored
	 */
	public void setScope(String scope) {
		_scope = scope;
	}

	/**
	 * Names the returned cache's url cache name.
	 * 
	 * @param cacheName url cache name.
	 */
	public void setCacheName(String cacheName) {
		_cacheName = cacheName;
	}
	
	/**
	 * Sets the ttl to use when checking for cache expiration.
	 * 
	 * @param ttl
	 */
	public void setTtl(long ttl) {
		_ttl = ttl;
	}
	
	/**
	 * When a child factory calls back to this parent tag, the provided
	 * factory is set on the caching factory.
	 * 
	 * @param factory factory to set on the caching factory
	 */
	public void addFactory(ContentFactory factory) {
		_factory.setFactory(factory);
	}

	/**
	 * Called during tag evaluation.
	 * 
	 * @param output provided by Jelly.
	 * @exception JellyTagException on failure
	 */
	public void doTag(XMLOutput output) throws JellyTagException {
		_factory = new CachingFactory();
		if(null != _cacheName) {
			_factory.setCacheName(_cacheName);
		}
		
		if(-1 != _ttl) {
			_factory.setTtl(_ttl);
		}
		
		//allow any embedded factories to call back to this tag
		invokeBody(output);
		
		//add the necessary properties to the var or to the parent
		if(null != _var) {
			if(null != _scope) {
				context.setVariable(_var, _scope, _factory);
			}
			else {
				context.setVariable(_var, _factory);
			}
		}
		else if(null == _var) {
			FactoryParent fparent = (FactoryParent)findAncestorWithClass(FactoryParent.class);
			if(null == fparent) {
				throw new JellyTagException("Either a var attribute or FactoryParent ancestor must be provided");
			}
			else {
				fparent.addFactory(_factory);
			}
		}
	}
	

	private String _var = null;
	private String _scope = null;
	private CachingFactory _factory = null;
	private String _cacheName = null;
	private long _ttl = -1;

}
