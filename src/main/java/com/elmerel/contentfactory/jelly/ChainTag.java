package com.elmerel.contentfactory.jelly;

import com.elmerel.contentfactory.ContentFactory;
import com.elmerel.contentfactory.factories.ContentFactoryChain;

import org.apache.commons.jelly.JellyTagException;
import org.apache.commons.jelly.TagSupport;
import org.apache.commons.jelly.XMLOutput;

/**
 * A Jelly tag for creating a chain factory.  The factories in the
 * chain may be specified
 * {@link #addFactory(ContentFactory) as nested tags}.
 */
public class ChainTag extends TagSupport implements FactoryParent {
	/**
	 * Constructs a new ChainTag.
	 */
	public ChainTag() {}

	/**
	 * Sets the name of the variable in which the created chain factory is stored.
	 * 
	 * @param var name of the variable in which the chain factory is stored
	 */
	public void setVar(String var) {
		_var = var;
	}
	
	/**
	 * Sets the scope of the variable in which the factory is stored. Valid values are
	 * session, application, request, and page.
	 * 
	 * @param scope scope of the variable in which the factory is stored
	 */
	public void setScope(String scope) {
		_scope = scope;
	}
	
	/**
	 * When a child factory calls back to this parent tag, the provided
	 * factory is passed to the chain.
	 * 
	 * @param factory factory to add to to the chain
	 */
	public void addFactory(ContentFactory factory) {
		_chain.addFactory(factory);
	}

	/**
	 * Called during tag evaluation.
	 * 
	 * @param output XMLOutput
	 * @exception JellyTagException if neither a var attribute nor a FactoryParent
	 * ancestor is available, or if evaluating the body fails.
	 */
	public void doTag(XMLOutput output) throws JellyTagException {
		_chain = new ContentFactoryChain();
		
		//allow any embedded factories to call back to this tag
		invokeBody(output);
		
		//add the necessary properties to the var or to the parent
		if(null != _var) {
			if(null != _scope) {
				context.setVariable(_var, _scope, _chain);
			}
			else {
				context.setVariable(_var, _chain);
			}
		}
		else if(null == _var) {
			FactoryParent fparent = (FactoryParent)findAncestorWithClass(FactoryParent.class);
			if(null == fparent) {
				throw new JellyTagException("Either a var attribute or FactoryParent ancestor must be provided");
			}
			else {
				fparent.addFactory(_chain);
			}
		}
		
	}

	private String _var = null;
	private String _scope = null;
	private ContentFactoryChain _chain = null;

}
