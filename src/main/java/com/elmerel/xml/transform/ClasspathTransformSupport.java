package com.elmerel.xml.transform;

import java.io.StringReader;
import java.io.StringWriter;
import java.net.URL;
import java.util.Iterator;
import java.util.Map;

import javax.xml.transform.OutputKeys;
import javax.xml.transform.Source;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.stream.StreamResult;
import javax.xml.transform.stream.StreamSource;

/**
 * Runs XSL stylesheets that are loaded as classpath resources.
 */
public class ClasspathTransformSupport {

	public TransformResult transformXml(String xslClasspathLocation, String xml, Map params)
		throws TransformerException {
		return transformXml(xslClasspathLocation, new StreamSource(new StringReader(xml)), params);
	}

	/**
	 * Transforms the source with the stylesheet, passing each entry of params
	 * to the stylesheet as a parameter.
	 */
	public TransformResult transformXml(String xslClasspathLocation, Source xml, Map params)
		throws TransformerException {
		URL xsl = getClass().getClassLoader().getResource(xslClasspathLocation);
		if (null == xsl) {
			throw new TransformerException("stylesheet not found: " + xslClasspathLocation);
		}
		Transformer transformer = TransformerFactory.newInstance().newTransformer(
			new StreamSource(xsl.toExternalForm()));
		for (Iterator it = params.entrySet().iterator(); it.hasNext();) {
			Map.Entry param = (Map.Entry) it.next();
			transformer.setParameter(param.getKey().toString(), param.getValue());
		}
		StringWriter out = new StringWriter();
		transformer.transform(xml, new StreamResult(out));
		String result = out.toString();
		// Without an explicit xsl:output method, XSLT writes html when the result's root element is
		// <html>: the declaration, comments, processing instructions and DOCTYPE before it are skipped.
		String method = (String) transformer.getOutputProperties().get(OutputKeys.METHOD);
		if (null == method) {
			String root = result.replaceFirst("^(?s)(\\s|<\\?.*?\\?>|<!--.*?-->|<!DOCTYPE[^>]*>)*", "");
			method = root.regionMatches(true, 0, "<html", 0, 5) ? "html" : "xml";
		}
		return new TransformResult(result, new OutputFormat(method));
	}
}
